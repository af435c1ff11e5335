/*
 * Binds a list of favorite rows, each a map of string keys to values, to row views built from the
 * fav_list layout. getView inflates a view only when none is recycled and keeps its three
 * TextViews in a ViewHolder stored as the view's tag, so reused views skip the lookups. setData
 * only swaps the backing list, so the caller must then call notifyDataSetChanged for the list to
 * redraw.
 */
package com.caldanor.act.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.act.R;

import java.util.List;
import java.util.Map;

public class FavAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> dataList;

	public FavAdapter(Context context, List<Map<String, Object>> data) {
		ctx = context;
		mInflater = LayoutInflater.from(ctx);
		dataList = data;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Row IDs are just positions, so they change whenever the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fav_list, null);

			holder.cgt_price = (TextView) convertView.findViewById(R.id.cgtPrice);
			holder.cgt_name = (TextView) convertView.findViewById(R.id.cgtName);
			holder.cgt_code = (TextView) convertView.findViewById(R.id.cgtCode);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map must hold non-null cgt_name, price and cgt_code, since toString is called on
		// them directly.
		Map<String, Object> data = dataList.get(position);
		
		holder.cgt_name.setText(data.get("cgt_name").toString());
		
		// The unit is optional: a price of 12.5 with unit 条 shows as 12.5元/条, and with no unit as
		// 12.5元/.
		Object danwei = data.get("um_sale_name");
		if (danwei == null) {
			danwei = "";
		}
		holder.cgt_price.setText(data.get("price").toString() + "元/" + danwei.toString());
		
		holder.cgt_code.setText(data.get("cgt_code").toString());
		
		return convertView;
	}

	private class ViewHolder {
		TextView cgt_price;
		TextView cgt_name;
		TextView cgt_code;
	}

	public void setData(List<Map<String, Object>> _listData) {
		this.dataList = _listData;

	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
