/*
 * Lists products for adding to the cart, showing each map's cgt_name left-aligned and its price
 * right-aligned with two decimals. The adapter only reads the list it is given and never changes
 * it.
 */
package com.caldanor.act.trolley;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.act.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TrolleyAddAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private List<? extends Map<String,?>> dataList;
	
	public TrolleyAddAdapter(Context context,List<? extends Map<String,?>> data){
		this.mInflater=LayoutInflater.from(context);
		this.dataList=data;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WinHolder holder;
		// One holder per inflated view, stored as its tag and reused when the list recycles the
		// view.
		if(convertView==null){
			holder=new WinHolder();
			convertView=mInflater.inflate(R.layout.trolley_add_ada,null);
			holder.cgt_name=(TextView)convertView.findViewById(R.id.cgt_name);
			holder.cgt_price=(TextView)convertView.findViewById(R.id.cgt_price);
			convertView.setTag(holder);
		}else{
			holder=(WinHolder)convertView.getTag();
		}
		
		// The unchecked cast assumes map values are Objects; each row needs cgt_name and price
		// keys, or toString throws NullPointerException.
		Map<String,Object> data=(Map<String,Object>)dataList.get(position);
		holder.cgt_name.setText(data.get("cgt_name").toString());
		holder.cgt_name.setGravity(Gravity.LEFT);
		// price must parse as a float. "##0.00" keeps a leading zero and pads to two decimals, so
		// "12.5" gives "12.50", "3" gives "3.00" and "0.5" gives "0.50".
		holder.cgt_price.setText(new DecimalFormat("##0.00").format(Float.valueOf(data.get("price").toString())));
		holder.cgt_price.setGravity(Gravity.RIGHT);
		return convertView;
	}
	
	private class WinHolder{
		TextView cgt_name;
		TextView cgt_price;
	}
	

}
