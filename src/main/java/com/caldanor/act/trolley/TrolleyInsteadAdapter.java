/*
 * Shows rows of name and price from string-valued maps. Each row layout also holds an EditText for
 * a quantity, which is found and kept in the holder, but getView writes only the name and price
 * text. The price is shown exactly as stored, with no number formatting.
 */
package com.caldanor.act.trolley;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.act.R;

import java.util.List;
import java.util.Map;

public class TrolleyInsteadAdapter extends BaseAdapter { 
	
	private LayoutInflater mInflater;
	private Context ctx;
	private List<? extends Map<String,?>> dataList;
	
	public TrolleyInsteadAdapter (Context context,List<? extends Map<String,?>> data){
		this.ctx=context;
		mInflater=LayoutInflater.from(context);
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
		// A new row is inflated only when there is no view to recycle; otherwise the three views
		// come from the stored holder.
		if(convertView==null){
			holder=new WinHolder();
			convertView=mInflater.inflate(R.layout.trolley_instead_ada,null);
			holder.cgt_name=(TextView)convertView.findViewById(R.id.cgt_name);
			holder.cgt_price=(TextView)convertView.findViewById(R.id.cgt_price);
			holder.cgt_num=(EditText)convertView.findViewById(R.id.cgt_num);
			convertView.setTag(holder);
		}else{
			holder=(WinHolder)convertView.getTag();
		}
		
		// Rows are read as String maps and must hold cgt_name and cgt_price.
		Map<String,String> data=(Map<String,String>)dataList.get(position);
		
		holder.cgt_name.setText(data.get("cgt_name").toString());
		holder.cgt_name.setGravity(Gravity.CENTER);
		holder.cgt_price.setText(data.get("cgt_price").toString());
		holder.cgt_price.setGravity(Gravity.CENTER);
		return convertView;
	}
	
	private class WinHolder{
		TextView cgt_name;
		TextView cgt_price;
		/**
		 * Quantity input for the row, looked up once per inflated view and left as the user typed
		 * it.
		 */
		EditText cgt_num;
	}

}
