/*
 * Android list adapter that draws one goods row per map in dataList, reading values by string keys
 * such as "cgt_code", "cgt_name" and "price". The constructor indexes the already-ordered entries
 * by "cgt_code" into checkedata, and getView uses that index to show either the ordered quantity
 * or the order limit. Each row's image is decoded from the app data directory at reduced size, but
 * only when the "isshowimage" setting read through SystemSetDb equals "true". setData and
 * setCheckedata swap the backing data, which shows up only when the list redraws.
 */
package com.caldanor.act.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.act.R;
import com.caldanor.db.DataCenter;
import com.caldanor.db.SystemSetDb;
import com.caldanor.tools.FileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarketAdapter extends BaseAdapter {
	private Context ctx;
	private List<Map<String, Object>> dataList;
	private LayoutInflater mInflater;
	private List<Map<String,Object>> checked;
	/**
	 * Keyed by cgt_code, with the maps from the checked list as values; getView reads "cgt_num"
	 * from them. A duplicate code keeps the last map.
	 */
	private Map<String,Object> checkedata;
	FileUtils fu = new FileUtils();
	BitmapFactory.Options options=new BitmapFactory.Options();
	public MarketAdapter(Context context, List<Map<String, Object>> _data,List<Map<String,Object>> _cheacked) {
		ctx = context;
		// setbd is declared further down; getView reads the image setting from it on every row.
		setbd = new SystemSetDb(context);
		dataList =  _data;
		checked = _cheacked;
		mInflater = LayoutInflater.from(context);
		checkedata = new HashMap<String, Object>();
		Iterator<Map<String,Object>> iter = checked.iterator();
		while(iter.hasNext()){
			Map<String,Object> map = iter.next();
			// Calling toString means every checked entry must carry a non-null cgt_code.
			checkedata.put(map.get("cgt_code").toString(), map);
			Log.i("input:", map.get("cgt_code").toString());
		}
		Log.v("apapsize:", String.valueOf(checkedata.size()));
		// A sample size of 4 decodes at a quarter of the width and height, so a 400x400 png
		// becomes 100x100, using 1/16 of the memory.
		options.inSampleSize = 4;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	SystemSetDb setbd;
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listshelf, null);
			// 图片
			holder.image = (ImageView) convertView.findViewById(R.id.ivmarttImage);
			// 提示信息
			holder.info = (TextView) convertView.findViewById(R.id.rtl_price);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			// 商品名称
			holder.title = (TextView) convertView.findViewById(R.id.mview1);
			holder.ischeack = (TextView)convertView.findViewById(R.id.isorder); 
			holder.danjia = (TextView) convertView.findViewById(R.id.widget61);//商品单价
			holder.lmt = (TextView)convertView.findViewById(R.id.lmt);//限订数量
			convertView.setTag(holder);
		} else 
			holder = (ViewHolder) convertView.getTag();
		//view上的文字
		// 商品名字
		Map<String,Object> data = dataList.get(position);
		holder.title.setText(data.get("cgt_name").toString());
		// 商品单价
		holder.danjia.setText(data.get("price").toString());
		holder.price.setText("元/"+ data.get("um_sale_name").toString()+" ");
		Log.v("Market", data.get("cgt_code").toString());
		// 商品图片
			String val = setbd.getValue("isshowimage");
			if(val.equals("true")){
				// The base path is built once and stored in the static DataCenter.ImageBasePath,
				// giving "/data/data/" plus the package name.
				if (DataCenter.ImageBasePath == null|| DataCenter.ImageBasePath.equals("")){
					String basePath = Environment.getDataDirectory().getAbsolutePath();
					DataCenter.ImageBasePath = basePath + "/data/" + ctx.getPackageName();
				}
				String file = DataCenter.ImageBasePath + "/image/"+data.get("cgt_code").toString()+".png";
				// A missing file is only logged; decodeFile then returns null and the row shows no
				// image.
				if(!fu.isFileExistNotbase(file)){
					Log.v("image",file+"do not have!");
				}
				Bitmap bm = BitmapFactory.decodeFile(file, options);  
				holder.image.setImageBitmap(bm);
			}else{
					holder.image.setImageBitmap(null);
			}
			if(!val.equals("true")){
				holder.image.setVisibility(View.GONE);
			}else{ 
				holder.image.setVisibility(View.VISIBLE);
				// Padding is set only when the image is shown and is not reset when it is hidden,
				// so a recycled row keeps it.
				holder.title.setPadding(30, 0, 0, 0);
				holder.danjia.setPadding(30, 0, 0, 0);
			}
		String is_tuijian = "";
		String tuijian = "";
		Object obc = data.get("com_cgt_is_advise");
		if(obc != null)
			is_tuijian = obc.toString();
		if(is_tuijian !=null&&is_tuijian.equals("1"))
			tuijian =  "推荐 ";
		String brd_type_name = data.get("brd_type_name").toString();
		String promote = "";
		if(data.get("promote") != null)
			promote = data.get("promote").toString();
		// With "1" as the advise flag, "新品" as the type and a non-empty promote, the label is "推荐
		// 新品  促销"; a non-empty promote also shows any other type name plus "促销".
		if(brd_type_name.equals("紧俏")||brd_type_name.equals("新品")||!promote.equals(""))
			if(!promote.equals(""))
				holder.info.setText(tuijian+brd_type_name+"  "+"促销");
			else 
				holder.info.setText(tuijian+brd_type_name);
		else holder.info.setText(tuijian+"");
		String car_num = "";
		// Rows already in the checked index show the ordered count and hide the limit; the rest do
		// the reverse.
		if(checkedata.containsKey(data.get("cgt_code").toString())){
			Map<String,Object> m = (Map<String,Object>) checkedata.get(data.get("cgt_code").toString());
			car_num = m.get("cgt_num").toString();
			holder.ischeack.setText("已订"+car_num+"条");
			holder.ischeack.setVisibility(View.VISIBLE);
			holder.lmt.setVisibility(View.INVISIBLE);
		}
		else{
			String lmtcnt = data.get("qty_lmt").toString();
			// Empty or "null" limits leave the text blank. Values above 9999 count as unlimited,
			// so "20" gives "限订20条" and "10000" gives "不限".
			if(lmtcnt != null&& !lmtcnt.equals("")&& !lmtcnt.equals("null"))
				if(Integer.parseInt(lmtcnt)>9999) 
					holder.lmt.setText("不限");
				else  
					holder.lmt.setText("限订"+Integer.parseInt(lmtcnt)+"条");
			else holder.lmt.setText("");
			holder.lmt.setVisibility(View.VISIBLE);
			holder.ischeack.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView image;
		TextView price;
		TextView title;
		TextView info;
		EditText input;
		TextView ischeack;
		TextView lmt;
		TextView danjia;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Replaces the whole index; getView casts each value to a map and reads "cgt_num".
	 */
	public void setCheckedata(Map<String, Object> checkedata) {
		this.checkedata = checkedata;
	}
	public void setData(List<Map<String,Object>> _data){//市场商品
		dataList =  _data;
	}
}
