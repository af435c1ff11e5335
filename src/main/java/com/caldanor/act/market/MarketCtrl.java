/*
 * Handles the cigarette actions behind the market screens: adding to favourites, showing detail
 * and description dialogs, adding to the trolley with an optional substitute list, and checking
 * order quantities against purchase limits. The two detail lookups each show a progress dialog,
 * run the server call on a new thread, store the result in an instance field, and post a message
 * to the handler, which dismisses that dialog and shows the result or a re-login prompt. The
 * static helpers read flags from SystemUtils.marketInfo or query the server. CheackOrder combines
 * the limit and multiple rules into a status code and a suggested quantity.
 */
package com.caldanor.act.market;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.act.trolley.TrolleyCmd;
import com.caldanor.db.DataCenter;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MarketCtrl {
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;
	private static final int MESSAGETYPE_03 = 3;
	private static final int MESSAGETYPE_04 = 4;
	List<Map<String,Object>> data=null;
	SimpleAdapter detailadapter;
	Context _context;
	ProgressDialog seedetailwait;
	ProgressDialog getdetailwait;
	private Context act;
	private String desc;
	private CheckBox cb;
	public MarketCtrl(){
	}

	
	/**
	 * Created with no Looper argument, so it runs on the thread that built this MarketCtrl. Types
	 * 1 and 3 come from SeeDetailInfo and dismiss seedetailwait; types 2 and 4 come from seeDesc
	 * and dismiss getdetailwait. The worker threads write data, detailadapter and desc before
	 * sending, and the cases here read them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01:
				seedetailwait.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle("卷烟详细信息");
				builder.setNeutralButton("取消", null);
				ListView listView=new ListView(_context);
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setAdapter(detailadapter);
				builder.setView(listView);
				builder.show();
				break;
			case MESSAGETYPE_02:
				getdetailwait.dismiss();
				AlertDialog.Builder bu = new AlertDialog.Builder(_context);
				bu.setTitle("卷烟介绍");
				bu.setNeutralButton("取消", null);
				TextView textView=new TextView(_context);
				textView.setMovementMethod(ScrollingMovementMethod.getInstance());
				textView.setText(desc);
				textView.setTextSize(18f);
				bu.setView(textView);
				bu.show();
				break;
			// Session expired during the detail lookup. Confirming sets Login.sessionFlag to "1"
			// and returns to Login with CLEAR_TOP.
			case MESSAGETYPE_03:
				seedetailwait.dismiss();
				AlertDialog.Builder alert = new AlertDialog.Builder(_context); 
				alert.setTitle("提示信息"); 
				alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！"); 
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
                public void onClick(DialogInterface dialog, int whichButton)   
                {   
                 Login.sessionFlag="1";
      			 Intent itent=new Intent();
      			 itent.setClass(_context, Login.class);
      			 itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			_context.startActivity(itent);
                }   
            });   
				alert.show(); 
				break;
			case MESSAGETYPE_04:
				getdetailwait.dismiss();
				AlertDialog.Builder dialog = new AlertDialog.Builder(_context); 
				dialog.setTitle("提示信息"); 
				dialog.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！"); 
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
	                public void onClick(DialogInterface dialog, int whichButton)   
	                {   
	                 Login.sessionFlag="1";
	      			 Intent itent=new Intent();
	      			 itent.setClass(_context, Login.class);
	      			 itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      			_context.startActivity(itent);
	                }   
	            });   
				dialog.show();
			default:
				break;
			}
		}
	};

	/**
	 * Runs the server call on the calling thread and reports every outcome with a toast or dialog.
	 * On "0000" the item is also saved locally unless FavoritesDb already has that code and name.
	 * "0001" brings up the re-login prompt, and any other code shows the failure toast. A missing
	 * map key, an unparsable price or a network failure lands in the catch and shows the same
	 * failure toast.
	 */
	public void addFavorites(Context context,Map<String,Object> map) {
		try{
			_context=context;
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// Sends a one-item batch: count "1" and a single set of fields suffixed _0, with the
			// name URL-encoded.
			params.add(new BasicNameValuePair("list_fav_count","1"));
			params.add(new BasicNameValuePair("cgt_code_0",map.get("cgt_code").toString()));
			params.add(new BasicNameValuePair("cgt_name_0",URLEncoder.encode(map.get("cgt_name").toString())));
			params.add(new BasicNameValuePair("seq_0","1"));
			params.add(new BasicNameValuePair("qty_0","1"));
			params.add(new BasicNameValuePair("note_0",""));
			String res=HttpUtils.postMethodReturnString("addCgtFav",params);
			HttpUtils httpUtils=new HttpUtils(res);
			String rtn_code=httpUtils.getAttribute("rtn_code");
			if(rtn_code.equals("0000")){
				FavoritesDb db=new FavoritesDb(context);
				if(!db.favoritesIsExist(map.get("cgt_code").toString(), map.get("cgt_name").toString())){
				List<Map<String,Object>> list_fav=new ArrayList<Map<String,Object>>();
				Map<String,Object> favmap=new HashMap<String, Object>();
				// "###.00" always gives two decimals but no forced leading digit: 12.5 becomes
				// "12.50" and 0.5 becomes ".50".
				DecimalFormat priceformat = new DecimalFormat("###.00");
				String price=priceformat.format((Float.parseFloat(map.get("price").toString()))); 
				favmap.put("cgt_code", map.get("cgt_code").toString());
				favmap.put("cgt_name", map.get("cgt_name").toString());
				favmap.put("price", price);
				favmap.put("rtl_price", "0");        
				list_fav.add(favmap);
				db.SaveList(list_fav);
				Toast.makeText(context, "卷烟信息已成功添加到收藏夹！", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(context, "收藏夹中已存在该卷烟！", Toast.LENGTH_LONG).show()	;
				}
			}else if(rtn_code.equals("0001")){
				 AlertDialog.Builder alert = new AlertDialog.Builder(_context); 
				 alert.setTitle("提示信息"); 
				 alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！"); 
				 alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
		                public void onClick(DialogInterface dialog, int whichButton)   
		                {   
		                 Login.sessionFlag="1";
		      			 Intent itent=new Intent();
		      			 itent.setClass(_context, Login.class);
		      			 itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      			_context.startActivity(itent);
		                }   
		            });   
				alert.show();
			}
			else
			{
				Toast.makeText(context, "添加到收藏夹出现错误！", Toast.LENGTH_LONG).show();//添加到收藏夹失败
			}
		}
		catch(Exception e){
			Toast.makeText(context, "添加到收藏夹出现错误！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The progress dialog is created and shown before the thread starts, so the handler always has
	 * it to dismiss. A null result from DataCenter is treated as an expired session (type 3).
	 */
	public void SeeDetailInfo(Context context,Map<String,Object> map){
		_context=context;
		final String cgt_code=(String) map.get("cgt_code");
		seedetailwait=new ProgressDialog(context);
		seedetailwait.setTitle("提示");
		seedetailwait.setMessage("正在获取卷烟详细信息...");
		seedetailwait.setIndeterminate(true);
		seedetailwait.show();
		new Thread() {
			public void run() {
				data=DataCenter.getCigarDetail(_context, cgt_code);
				Message msg_listData = new Message();
				if(null==data)
				{
					msg_listData.what = MESSAGETYPE_03;
				}else{
					// Each row map supplies "title" and "value", shown in R.layout.detail's two
					// text views.
					detailadapter=new SimpleAdapter(_context,data, R.layout.detail,
					new String[] {"title", "value"}, new int[] {R.id.detail_title, R.id.detail_content });
					msg_listData.what = MESSAGETYPE_01;
				}
				handler.sendMessage(msg_listData);
			}
		}.start();
	}
	/**
	 * Same pattern as SeeDetailInfo, but the description text is passed through the desc field.
	 */
	public void seeDesc(final Context context, Map<String, Object> map) {
		_context=context;
		final String cgt_code=(String) map.get("cgt_code");
		getdetailwait=new ProgressDialog(context);
		getdetailwait.setTitle("提示");
		getdetailwait.setMessage("正在获取卷烟介绍...");
		getdetailwait.setIndeterminate(true);
		getdetailwait.show();
		new Thread() {
			public void run() {
				desc=MarketCtrl.getDesc(cgt_code);
				Message msg_listData = new Message();
				// "session" is the marker getDesc returns for code "0001". Any other text, including
				// its failure message, is shown as the description.
				if(desc.equals("session"))
					msg_listData.what = MESSAGETYPE_04;
				else
					msg_listData.what = MESSAGETYPE_02;
				handler.sendMessage(msg_listData);
			}
		}.start();
		
	}
	/**
	 * The demand falls back to cgt_num when cgt_demand is absent or empty. Demand and qty_lmt must
	 * parse as integers, or NumberFormatException escapes, since nothing here catches it. The row
	 * is added before the substitute check, and the success toast shows even when the substitute
	 * dialog opens.
	 */
	public void addTroolley(Context context,Map<String, Object> map,Object superMarket) {
		Object cgt_demand=map.get("cgt_demand");
		if(cgt_demand==null||cgt_demand.equals("")){
			cgt_demand = map.get("cgt_num").toString();
		}
		int cgt_demand_n =Integer.valueOf(cgt_demand.toString());
		int qty_lmt = Integer.valueOf(map.get("qty_lmt").toString());
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("cgt_code", map.get("cgt_code"));
		inmap.put("cgt_short_code", map.get("short_code"));
		inmap.put("cgt_name", map.get("cgt_name"));
		inmap.put("cgt_num", map.get("cgt_num"));
		inmap.put("cgt_price", map.get("price"));
		inmap.put("cgt_demand", cgt_demand_n);
		inmap.put("cgt_retail", map.get("rtl_price"));
		inmap.put("user_id", SystemUtils.userInfo.get("user_id"));
		inmap.put("cgt_sale", map.get("um_sale_name"));
		inmap.put("qty_lmt", qty_lmt);
			{
				TrolleyCmd trolleycmd=new TrolleyCmd();
				trolleycmd.addRowToServiceAndDb(inmap, context);
				// is_show_replace_cgt is read as a numeric threshold. Example: with threshold 1,
				// qty_lmt 0 and demand 2, all three conditions hold and the substitute list opens.
				// The showPloy checkbox sets it to "0", which stops all later dialogs.
				String qtys=SystemUtils.marketInfo.get("is_show_replace_cgt");
				int LMT_PLOY_QTY=Integer.valueOf(qtys);
				if(LMT_PLOY_QTY>0&&cgt_demand_n>qty_lmt&&qty_lmt<=LMT_PLOY_QTY)
				{
					if(SystemUtils.marketInfo.get("is_show_replace_cgt")!=null && !SystemUtils.marketInfo.get("is_show_replace_cgt").equals("0")){
						String category=map.get("category").toString();
						showPloy(context,category,superMarket,map.get("cgt_code").toString());
					}
				}
				Toast.makeText(context, "卷烟信息成功添加到购物车！", Toast.LENGTH_LONG).show();//添加到购物车成功
			}
	}
	/**
	 * Lists the rows that TrolleyDb returns for cgt_code with type "3". MarketAction gets the
	 * dialog and superMarket and handles both taps and long presses on a row. The empty cancel
	 * listener only lets the button close the dialog.
	 */
	public void showPloy(Context context,String category,Object superMarket,String cgt_code) {
		AlertDialog builder = new AlertDialog.Builder(context).create();
		MarketAction action=new MarketAction(builder, context, superMarket);
		builder.setTitle("替代品列表");

		builder.setButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		TrolleyDb db=new TrolleyDb(context);
		List<Map<String,Object>> data=db.getInsteadRowsByType(cgt_code,"3");
		View alertDialogView=LayoutInflater.from(context).inflate(R.layout.tidaipin, null);
		ListView listView = (ListView)alertDialogView.findViewById(R.id.tidailist);
		cb = (CheckBox)alertDialogView.findViewById(R.id.isnoshowtd);
		// Checking the box writes "0" to is_show_replace_cgt, and unchecking restores "1". This is
		// the shared flag that addTroolley tests.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					SystemUtils.marketInfo.put("is_show_replace_cgt", "0");
				}else{
					SystemUtils.marketInfo.put("is_show_replace_cgt", "1");
				}
			}
			
		});
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(action);
		listView.setOnItemLongClickListener(action);
		SimpleAdapter adapter=new SimpleAdapter(context,data, R.layout.listshelf,
				new String[] {"cgt_name"}, new int[] {R.id.mview1});
		listView.setAdapter(adapter);
		builder.setView(alertDialogView);
		builder.show();
	}
	/**
	 * 
	 * Description:判断是否允许下单
	 * is_order: 0：不能， 1：可以
	 */
	public static Boolean CheackOrderTime() {
		Boolean is_order = false;
		String res = SystemUtils.marketInfo.get("is_order");
		if (res.equals("1")) is_order = true;
		else if (res.equals("0")) is_order = false;
		else is_order = false;
		return is_order;
	}
	/**
	 * Same rule for has_order: true only for "1".
	 */
	public static Boolean IsHaveOrder()
	{
		Boolean has_order = false;
		String res = SystemUtils.marketInfo.get("has_order");
		if (res.equals("1")) {
			has_order = true;
		} else if (res.equals("0")) {
			has_order = false;
		} else {
			has_order = false;
		}
		return has_order;
	}
	
	/**
	 * Returns the server's qty_lmt on "0000" and "0" for any other code. It returns "-1" when the
	 * request or parsing throws, and CheackOrder treats that as a failed lookup.
	 */
	public static String getCgtLmt(String cgt_code){
		String qty_lmt="0";
		try{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cgt_code",cgt_code));
			String res=HttpUtils.postMethodReturnString("getCgtLmt",params);
			HttpUtils httpUtils=new HttpUtils(res);
			String rtn_code=httpUtils.getAttribute("rtn_code");
			if(rtn_code.equals("0000")){
				qty_lmt=httpUtils.getAttribute("qty_lmt");
			}
		}
		catch (Exception e) {
			qty_lmt = "-1";
		}
		return qty_lmt;
	}
	/**
	 * Returns the description text on "0000" and the "session" marker on "0001". Any other code,
	 * or an exception, returns the failure text.
	 */
	private static String getDesc(String cgt_code){
		String s="获取卷烟描述失败";
		try{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cgt_code",cgt_code));
			String res=HttpUtils.postMethodReturnString("getDesc",params);
			HttpUtils httpUtils=new HttpUtils(res);
			String rtn_code=httpUtils.getAttribute("rtn_code");
			if(rtn_code.equals("0000")){
				s=httpUtils.getAttribute("desc");
			}
			else if(rtn_code.equals("0001")){
				s="session";
			}
			else
			{
				s="获取卷烟描述失败";
			}
		}
		catch(Exception e){
			
		}
		return s;
	}
	/**
	 * 
	 * Description:判断卷烟是否按照一定的倍数递增，true为按照一定的倍数递增
	 */
	public static Boolean getis_cgt_qty_mulit(){
		Boolean is_cgt_qty_mulit=false;
		return is_cgt_qty_mulit;
	}
	
	/**
	 * Falls back to 1 when cgt_qty_multi is missing or not an integer. Zero is returned as is.
	 */
	public static int cgt_qty_multi() {
		int i = 1;
		try {
			String cgt_qty_multi = SystemUtils.marketInfo.get("cgt_qty_multi");
			i = Integer.valueOf(cgt_qty_multi);
		} catch (Exception e) {
		}
		return i;
	}
	/**
	 * 
	 * Description: 获取最大的能被整除的数
	 */
	private static int getBSValue(int maxvalue,int bs){
		while(true)
		{
			if(0==maxvalue)
			{
				maxvalue=0;
				break;
			}else if(maxvalue%bs!=0)
			{
				maxvalue=maxvalue-1;
			}
			else{
				break;
			}
		}
		return maxvalue;                
	}
	/**
	 * 
	 * Description:获取购买的最大卷烟条数
	 */
	private static int getBSXLValue(int maxvalue,int xianliang,int bs){
		while(true)
		{
			if(0==maxvalue)
			{
				maxvalue=0;
				break;
			}else{
				if(maxvalue%bs!=0)
				{
					maxvalue=maxvalue-1;
				}else{
					if(maxvalue<=xianliang)
					{
						break;
					}else{
						maxvalue=maxvalue-1;
					}
				}
			}
			
		}
		return maxvalue;                
	}
	
	/**
	 * 
	 * Description:根据条件判断是否为需补采卷烟
	 * return【0】:返回状态码
	 * return【1】:返回合理的采购量
	 * return【2】:返回上线
	 */
	public static String[] CheackOrder(String cgt_code, int cgt_num,
			String qty_lmt, String is_multi) {
		// Codes: -8 when cgt_num is -1; -1 when the limit lookup failed or the quantity is over
		// the limit as a valid multiple; -2 over the limit and not a multiple; -3 over the limit
		// with multiples off. Under the limit: -4 valid multiple, -5 not a multiple, -6 multiples
		// off. -7 on any exception. res[1] is the suggested quantity and res[2] the limit string.
		String[] res = new String[3];
		if(cgt_num==-1){
			res[0] = "-8";
			res[1] = "0";
			res[2] = "0";
		}else{
			try {
				if (qty_lmt == null || qty_lmt.equals(""))
					// 如果为空则调用接口获取，否则直接用
					qty_lmt = MarketCtrl.getCgtLmt(cgt_code);
				if (qty_lmt.equals("-1")) {
					res[0] = "-1";
					res[1] = "0";
					res[2] = qty_lmt;
				} else {
					int qty_lmt_n = Integer.valueOf(qty_lmt);
					Boolean isoverCgt_Num = true;
					if (qty_lmt_n == 99999) {
						// 如果接口传来99999表示，没有限采量
						isoverCgt_Num = false;
					} else {
						isoverCgt_Num = cgt_num > qty_lmt_n ? true : false;
					}
					// 判断是否按整数倍递增
					String is_cgt_qty_mulit = SystemUtils.marketInfo
							.get("is_cgt_qty_mulit");
					Log.i("tag", is_cgt_qty_mulit);
					Boolean b_is_multi = false;
					// Multiple mode needs both the market-wide flag and the caller's is_multi to
					// equal "1". is_multi is only read when the market flag is "1".
					if (is_cgt_qty_mulit.equals("1")
							&& is_multi.equals("1")) {
						b_is_multi = true;
					} else {
						b_is_multi = false;
					}
					Boolean isqty = false;
					// A zero multiple leaves isqty false, so nothing counts as a valid multiple.
					if (cgt_qty_multi()==0) {
						isqty = false;
					} else if (cgt_num % cgt_qty_multi() == 0) {
						isqty = true;
					}
					// Example: cgt_num 23, limit "18", multiple 5, multiple mode on. 23 is over 18
					// and 23 % 5 is not 0, so the result is {"-2", "15", "18"}.
					if (isoverCgt_Num) { // 超出了限采量
						if(b_is_multi){// 如果按整数倍递增
							if(isqty){
								res[0] = "-1";
								res[1] = getBSXLValue(cgt_num,qty_lmt_n,cgt_qty_multi())+"";
								res[2] = qty_lmt;
							}else{
								res[0] = "-2";
								res[1] = getBSXLValue(cgt_num,qty_lmt_n,cgt_qty_multi())+"";
								res[2] = qty_lmt;
							}
						}else{
							res[0] = "-3";
							// Without multiple mode, the suggestion is simply the limit.
							res[1] = qty_lmt_n+"";
							res[2] = qty_lmt;
						}
					} else {// 未超出限采量
						if(b_is_multi){// 如果按整数倍递增
							if(isqty){
								res[0] = "-4";
								res[1] = cgt_num+"";
								res[2] = qty_lmt;
							}else{
								res[0] = "-5";
								// Under the limit but not a multiple, the quantity is rounded
								// down: 17 with multiple 5 suggests 15.
								res[1] = getBSValue(cgt_num,cgt_qty_multi())+"";
								res[2] = qty_lmt;
							}
						}else{
							res[0] = "-6";
							res[1] = cgt_num+"";
							res[2] = qty_lmt;
						}
					}
				}
			} catch (Exception e) {
				// Catches non-numeric limits and failures in the helpers, and echoes the requested
				// quantity unchanged.
				res[0] = "-7";
				res[1] = cgt_num+"";
				res[2] = qty_lmt;
			}
		}
		return res;
	}

	public static void main(String[] args) {

	}
		
}
