/*
 * Binds the current order's row maps to a ListView using the curent_indent_ada row layout.
 * getCount and getItem read straight from the list given to the constructor, which is held by
 * reference. getView reuses recycled row views through a WinHolder kept in the view tag, so the
 * four TextViews are looked up only when a row is first inflated.
 */
package com.caldanor.act.historyIndent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.act.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class IndentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;;
	// 数据
	private List<Map<String, Object>> dataList;

	/**
	 * 适配器
	 * 
	 * @param context
	 * @param data
	 */
	public IndentAdapter(Context context, List<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = data;
	}

	@Override
	public int getCount() {
		// The list is held, not copied, so the caller's changes show after notifyDataSetChanged.
		return this.dataList.size();
	}

	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows move.
		return position;
	}

	@Override
	// 每次缓存中不足，需要加载数据是都会调用
	public View getView(int position, View convertView, ViewGroup parent) {
		WinHolder holder;
		// A null convertView means there is nothing to recycle, so the row is inflated and its
		// views cached.
		if (convertView == null) {
			holder = new WinHolder();
			// 获取ListView里每个单元布局的layout
			convertView = this.mInflater.inflate(R.layout.curent_indent_ada,
					null);

			holder.cgt_name = (TextView) convertView
					.findViewById(R.id.cgt_name);
			holder.cgt_num = (TextView) convertView.findViewById(R.id.cgt_num);
			holder.cgt_price = (TextView) convertView
					.findViewById(R.id.cgt_price);
			holder.cgt_total = (TextView) convertView
					.findViewById(R.id.cgt_total);

			convertView.setTag(holder);

		} else {
			holder = (WinHolder) convertView.getTag();
		}
		Map<String, Object> data = dataList.get(position);

		// Each row map needs non-null values for all four keys, and cgt_price must parse as a
		// float.
		holder.cgt_name.setText(data.get("cgt_name").toString());
		holder.cgt_num.setText(data.get("cgt_num").toString());
		// "##0.00" keeps two decimals and at least one integer digit: "3.5" shows as "3.50", "0.5"
		// as "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");
		String price = df.format(Float.valueOf((data.get("cgt_price").toString())));
		holder.cgt_price.setText(price);
		holder.cgt_total.setText(data.get("cgt_total").toString());
		return convertView;
	}

	// 自定义控件备忘录
	private class WinHolder {
		TextView cgt_name;
		TextView cgt_num;
		TextView cgt_price;
		TextView cgt_total;
	}

}
