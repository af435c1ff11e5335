/*
 * Shows shopping-cart rows, each a map from field names to values, with a delete button per row
 * and a running summary of the cart. A click on the delete button opens a confirmation dialog. If
 * the user confirms, the row is deleted from TrolleyDb by its auto_id, and only on success is it
 * removed from dataList and notifyDataSetChanged called. The overridden notifyDataSetChanged walks
 * every row, looks up each code's flags in TrolleyDb and writes totals into the views passed to
 * setTv and SetContent. dataList is the caller's list, used by reference, so edits through
 * clearDataList or removeItemData show up in it.
 */
package com.caldanor.act.trolley;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.act.R;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.SystemUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrolleyAdapter extends BaseAdapter { 

	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * Each map must hold cgt_code, cgt_name, cgt_sale, cgt_price, cgt_demand, cgt_num, cgt_total
	 * and auto_id, since getView calls toString on them and a missing key throws
	 * NullPointerException.
	 */
	private List<Map<String,Object>> dataList;
	/**
	 * Summary view; while it is null, notifyDataSetChanged still refreshes the list but skips
	 * every text update.
	 */
	private TextView tv;
	private ScrollView sv;
	/**
	 * Set through SetContent and written only inside the tv-not-null branch of
	 * notifyDataSetChanged.
	 */
	private TextView totalBar;
	
	public TrolleyAdapter (Context context,List<Map<String,Object>> data){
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
		
		Log.v("TrolleyAdapter",position+"");
		
		WinHolder holder;
		// The holder is built once per inflated row and kept as the view's tag, so a recycled view
		// skips the findViewById lookups.
		if(convertView==null){
			holder=new WinHolder();
			convertView=mInflater.inflate(R.layout.trolley_ada,null);
			holder.cgt_code=(TextView)convertView.findViewById(R.id.cgt_code);
			holder.cgt_name=(TextView)convertView.findViewById(R.id.cgt_name);
			holder.cgt_price=(TextView)convertView.findViewById(R.id.cgt_price);
			holder.cgt_demand=(TextView)convertView.findViewById(R.id.cgt_demand);
			holder.cgt_num=(TextView)convertView.findViewById(R.id.cgt_num);
			holder.cgt_total=(TextView)convertView.findViewById(R.id.cgt_total);
			holder.cgt_imgbtn=(ImageButton)convertView.findViewById(R.id.cgt_imgbtn);
			holder.cgt_imgbtn.setBackgroundResource(R.drawable.u902);
			convertView.setTag(holder);
		}else{
			holder=(WinHolder)convertView.getTag();
		}
		
		final Map<String,Object> data=dataList.get(position);
		
		holder.cgt_code.setText(data.get("cgt_code").toString());
		holder.cgt_code.setGravity(Gravity.CENTER);
		holder.cgt_name.setText(data.get("cgt_name").toString());
		
		// An empty cgt_sale shows the bare price. For example, "12.00" becomes "12元", and with
		// cgt_sale "条" it becomes "12元/条"; "12.50" keeps its decimals.
		if(data.get("cgt_sale").toString().equals("")){
			holder.cgt_price.setText(data.get("cgt_price").toString().replace(".00", "")+"元");
		}else{
			holder.cgt_price.setText(data.get("cgt_price").toString().replace(".00", "")+"元/"+data.get("cgt_sale").toString());
		}
		holder.cgt_price.setGravity(Gravity.CENTER);
		holder.cgt_demand.setText(data.get("cgt_demand").toString());
		holder.cgt_demand.setGravity(Gravity.CENTER);
		holder.cgt_num.setText(data.get("cgt_num").toString());
		holder.cgt_num.setGravity(Gravity.CENTER);
		holder.cgt_total.setText(data.get("cgt_total").toString());
		holder.cgt_total.setGravity(Gravity.CENTER);
		// The row map rides on the button's tag, and the click handler reads it back at click
		// time.
		holder.cgt_imgbtn.setTag(data);
		holder.cgt_imgbtn.setOnClickListener(new View.OnClickListener() {
			
			// Keeps the clicked row so the positive-button handler below can reach it.
			Map<String,Object> mapData;
			
			@Override
			public void onClick(View v) {
				Map<String,Object> tx=(Map<String,Object>)v.getTag();
				
				mapData=tx;
				AlertDialog.Builder dialog=new AlertDialog.Builder(ctx);
				dialog.setIcon(R.drawable.help);
				dialog.setTitle("确认信息");
				dialog.setMessage("你确认要从购物车中删除:\n"+mapData.get("cgt_name").toString());
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						TrolleyDb db=new TrolleyDb(ctx);
						boolean flag=db.delByAutoId(mapData.get("auto_id").toString());
						Log.v("TrolleyAdapter", "imgbtn onClick=========="+mapData.get("cgt_code").toString());
						// Only when the database delete succeeds are the list and totals changed;
						// on failure the row stays visible.
						if(flag){
							// List.remove drops the first map equal to this one, and the following
							// notify call redraws the rows and recomputes the totals.
							dataList.remove(mapData);
							TrolleyAdapter.this.notifyDataSetChanged();
						}						
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
			}
		});
		
		return convertView;
	}
	
	private class WinHolder{
		
		TextView cgt_code;
		TextView cgt_name;
		TextView cgt_price;
		TextView cgt_demand;
		TextView cgt_num;
		TextView cgt_total;
		TextView cgt_type;
		ImageView cgt_pic;
		ImageButton cgt_imgbtn;
	}

	/**
	 * Null flags count as unset. Example: rows ("2", "30.5", is_co_lmt "1") and ("3", "20",
	 * is_co_multi "1") give all_num 5, all_total 50.5, limit_total 2, multi_total 3.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int all_num=0;
		float all_total=0.0f;
		
		int multi_total=0;
		int limit_total=0;
		if (dataList!=null){
			int tmp_num=0;
			for (Iterator iterator =dataList.iterator(); iterator.hasNext();) {
				Map<String,?> mp=(Map<String,?>)iterator.next();
				
				String cgt_code=(String)mp.get("cgt_code");				
				TrolleyDb.CgtInfoObj cio=new TrolleyDb(ctx).getCgtInfoByCode(cgt_code);
				
				String is_co_lmt=cio.getIs_co_lmt();
				String is_co_multi=cio.getIs_co_multi();
				
				if(is_co_lmt==null) is_co_lmt="";
				
				if(is_co_multi==null) is_co_multi="";
				
				// cgt_num and cgt_total must be String values holding numbers, or the cast or
				// parse throws.
				tmp_num=Integer.parseInt((String)mp.get("cgt_num"));
				all_num+=tmp_num;
				all_total+=Float.parseFloat((String)mp.get("cgt_total"));
				
				if(is_co_multi.equals("1")){
					multi_total +=tmp_num;
				}
				
				if(is_co_lmt.equals("1")){	
					limit_total+=tmp_num;
				}				
			}
		}
		
		// At most two decimals and no trailing zeros, so 50.5 gives "50.5", 12.0 gives "12" and
		// 3.456 gives "3.46".
		DecimalFormat tmp=new DecimalFormat("###.##");
		String tmp_allTotal=tmp.format(all_total);
		
		if(tv!=null){
			
			//订单限量
			String co_max_qty=SystemUtils.marketInfo.get("co_max_qty");
			// A missing or empty limit counts as "0", which adds no limit lines.
			if (co_max_qty==null || co_max_qty.equals("")){
				co_max_qty="0";
			}
			
			String str="您已订购："+all_num+"条烟 \n总计："+tmp_allTotal+"元";
			if(!co_max_qty.equals("0")){
				Long co_max_qty_l=Long.valueOf(co_max_qty);
				// Long.valueOf throws on a non-numeric value; limits above 1073741823 show the
				// "无限制" label instead of the number.
				if(co_max_qty_l>1073741823){
					co_max_qty="无限制";
				}
				str+=("\n总限量:  "+co_max_qty+"\n限量合计："+limit_total);
			}
			
			String is_co_qty_multi=SystemUtils.marketInfo.get("is_co_qty_multi");
			if (is_co_qty_multi==null || is_co_qty_multi.equals("")){
				is_co_qty_multi="0";
			}
			// The multiple total line is added only when the market flag equals "1".
			if(is_co_qty_multi.equals("1")){
				str+="\n倍数合计："+multi_total;
			}
			
			String co_qty_multi=SystemUtils.marketInfo.get("co_qty_multi");
			
			//订单限购条数参数
			String showcontent="订单限量"+co_max_qty+" 需"+co_qty_multi+"的倍数\n";
			showcontent+="参与倍数运算"+multi_total+"条\n";
			showcontent+="参与限量运算"+limit_total+"条";
			tv.setText(showcontent);
			
			// With the example above this reads "合计：5条  50.5元".
			totalBar.setText("合计："+all_num+"条  "+tmp_allTotal+"元");
			
			// Lets the summary scroll inside tv when its text is longer than the view.
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public void SetContent(TextView content) {
		this.totalBar = content;
	}

	/**
	 * Clears the shared list in place, so the caller's list empties too, then recomputes the
	 * totals to zero.
	 */
	public void clearDataList() {
		dataList.clear();
		notifyDataSetChanged();
	}
	
	public List<? extends Map<String,?>> getDataList(){
		return dataList;
	}
	/**
	 * Replaces the reference without refreshing, so notifyDataSetChanged must follow for the rows
	 * and totals to match.
	 */
	public void setDataList(List<Map<String,Object>> dataList){
		this.dataList=dataList;
	}
	/**
	 * Removes by equality and does not notify, so notifyDataSetChanged must be called afterwards.
	 */
	public void removeItemData(Object itemData){
		dataList.remove(itemData);
	}
	
}
