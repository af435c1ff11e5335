/*
 * List adapter that renders order item rows from maps. Each row has a checkbox that is checked by
 * default. Unchecking a row puts its order_cgt_code into the public nocheackData table, and
 * re-checking removes it. LastTime reads that table to skip unchecked items when adding to the
 * cart. Rows are recycled through a ViewHolder, and each checkbox's state is restored from the
 * table every time the row is bound.
 */
package com.caldanor.act.fast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldanor.act.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FastAdapter extends BaseAdapter{

	 /**
	  * Holds the order_cgt_code strings of unchecked rows. The value "" is only a placeholder,
	  * because presence alone is tested. It is public so the activity can read the selection.
	  */
	 public  Hashtable  nocheackData = new Hashtable ();
	 private LayoutInflater Inflater;
	 private List<Map<String,Object>> dataList;
	 private String cgt_code;
	 
	 public FastAdapter(Context context,List<Map<String,Object>> data) {
	  this.Inflater=LayoutInflater.from(context);
	  // Keeps the caller's list reference, so getCount and getView always read the list's current
	  // contents.
	  this.dataList=data;
	 }
	 
	 public int getCount() {
	  return dataList.size();
	 }

	 public Object getItem(int position) {
	  return dataList.get(position);
	 }
	
	 /**
	  * The position doubles as the row id. No stable ids are taken from the data.
	  */
	 public long getItemId(int position) {
	  return position;
	 }
  
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;
	  // A view is inflated only when none is recycled. Its child views are looked up once and
	  // cached in the holder through the tag.
	  if (convertView == null) {
		  convertView = Inflater.inflate(R.layout.lasttimeitem, null);
		  holder = new ViewHolder();
		  holder.info = (TextView) convertView.findViewById(R.id.rtl_price);
		  holder.price=(TextView)convertView.findViewById(R.id.price);
		  holder.title = (TextView) convertView.findViewById(R.id.mview1);
		  holder.ischeack = (TextView) convertView.findViewById(R.id.isorder);
		  holder.num = (TextView) convertView.findViewById(R.id.dinggnum);
		  holder.checkbox = (CheckBox) convertView.findViewById(R.id.isneedtodinggou);
		  convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	// Each row map must have order_cgt_name, price, um_sale_name, brd_type_name and
	// order_cgt_code, plus qty_lmt or order_vfy_qty. A missing key throws on toString().
	Map<String,Object> data=dataList.get(position);
	  holder.title.setText(data.get("order_cgt_name").toString());
	  
		String danjia = data.get("price").toString();
		
		// A price with no decimal point gets ".00" added, so "12" shows as "12.00" while "12.5" is
		// left unchanged.
		if(danjia.indexOf(".")==-1)
			danjia = danjia+".00";
		
		holder.price.setText(danjia+"元/"+data.get("um_sale_name").toString());
	  // Rows of that one brd_type_name show the quantity limit. All other rows show the ordered
	  // quantity.
	  if(data.get("brd_type_name").toString().equals("紧俏"))
	  {
		  holder.num.setText(data.get("qty_lmt").toString());
	  }
	  else
	  {
		  holder.num.setText(data.get("order_vfy_qty").toString());
	  }
	  // detach the recycled row's listener so restoring the state does not touch another item
	  holder.checkbox.setOnCheckedChangeListener(null);
	  // The checked state comes from the table rather than the recycled view, so a scrolled row
	  // keeps its selection.
	  holder.checkbox.setChecked(!nocheackData.containsKey(data.get("order_cgt_code").toString()));
	  // The tag carries the code of the row currently bound, so the listener updates the right key
	  // after recycling.
	  holder.checkbox.setTag(data.get("order_cgt_code").toString());
	  holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked==false)
			{
				nocheackData.put(buttonView.getTag(), "");
			}
			else
			{
				nocheackData.remove(buttonView.getTag());
			}
			
		} 
		  
	   });
	  return convertView;

	}

	private class ViewHolder {
		TextView info,title,num,ischeack,price;
		CheckBox checkbox;
	}


}
