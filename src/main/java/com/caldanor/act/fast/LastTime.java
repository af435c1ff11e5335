/*
 * Shows past orders one at a time and lets the user copy the checked items of the shown order into
 * the shopping cart. A worker thread loads the order list for the last three months and fetches
 * the detail of the first order if it is not stored locally. It then joins historydetail with
 * cigar for that order number into showdata and posts message 0. The handler sets the title and a
 * new FastAdapter. The two navigation buttons move index and reload. Submit, after confirmation,
 * sends every row not in the adapter's nocheackData to TrolleyCmd and then posts message 1 for a
 * toast.
 */
package com.caldanor.act.fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.R;
import com.caldanor.act.trolley.TrolleyCmd;
import com.caldanor.db.CigarDb;
import com.caldanor.db.DataCenter;
import com.caldanor.db.HistoryDetailDb;
import com.caldanor.db.HistoryListDb;
import com.caldanor.tools.SystemUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastTime extends Activity   {
	FastAdapter adapter;
    /**
     * Rows of the order being shown. Each load replaces the whole list from a worker thread, and
     * the handler reads it after message 0.
     */
    private List showdata;
     CigarDb cigarDb;
     HistoryListDb hislist;
     HistoryDetailDb hisdetail;
     
     ProgressDialog dialog;  
 	 /**
 	  * Position in hislist of the order being shown. It starts at 0, matching getCo_Num(0) in
 	  * onCreate, and showItem keeps it at or below size-1.
 	  */
 	 private int index = 0;
 	 
 	TrolleyCmd trolleycmd=new TrolleyCmd();
 	/**
 	 * Copy of the requested position, kept as a field so the anonymous worker thread can read it.
 	 */
 	int cm_num = 0;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
     // 取消主标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lasttimelist);
        
        cigarDb = new CigarDb(this);
        hislist = new HistoryListDb(this);
        hisdetail = new HistoryDetailDb(this);
        
     dialog = new ProgressDialog(this);  
        dialog.setTitle("提示");  
        dialog.setMessage("数据加载中,请稍候...");  
        dialog.setIndeterminate(true);  
        dialog.show();  
        new Thread(){  
            public void run(){
            	 Message msg = new Message();
 				 msg.what=0;
            	getData();//获取订货历史列表信息  
            	hislist.LoadData();
            	// The first entry is taken only after LoadData, which is why these calls run in
            	// this order on one thread.
            	String co_num = hislist.getCo_Num(0);
            	// The detail is fetched only when isHave reports it missing from the local store.
            	if(!hisdetail.isHave(co_num)) //判断当前记录是不是在本地库
            		LoadItemData(co_num);//获取订货历史指定单号
            	
            	String tableName = "historydetail t1,cigar t2";
    			// co_num is quoted and escaped with sqlLiteral, so a value such as O'1 becomes
    			// 'O''1' in the SQL.
    			String selection = "t1.order_cgt_code=t2.cgt_code and co_num = "+sqlLiteral(co_num);
    			showdata = hisdetail.searchBySql(tableName, selection) ;
    			handler.sendMessage(msg);
    		      
              }  
        }.start();
        
		Button update = (Button)this.findViewById(R.id.update);
		Button nextdate = (Button)this.findViewById(R.id.nextdate);
		Button submit = (Button)this.findViewById(R.id.submitdinggou);
		update.setOnClickListener(new UpdateAction());
		nextdate.setOnClickListener(new nextdateAction());
		submit.setOnClickListener(new SubmitAction());
		
		Button back =(Button) findViewById(R.market.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});	
	
    }
    
    private void LoadItemData(String co_num){
		DataCenter.LoadHistoryDeatail(this, co_num);	 
	}
    
    /**
     * String.valueOf turns null into the text "null", so a null argument becomes the quoted
     * literal 'null' and not SQL NULL.
     */
    private static String sqlLiteral(String value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
    
  //显示历史列表
    private void showItem(int i){
		// 0 moves forward (update button), anything else moves back (nextdate button). With 3
		// orders and index 2, moving forward gives 3, which is clamped back to 2 and reloads the
		// same order.
		if(i==0){
			index++;															
			if(index>hislist.getSize()-1)
			{
				index=hislist.getSize()-1;		
			}				
			LoadItemDataBynum(index);				
		}else{
			index--;
			if(index<0){
				index=0;					
			}
			LoadItemDataBynum(index);				
		}		
	}
 //查询时间段数据
   private void getData()
      {
		Calendar lastcalendar = Calendar.getInstance();        
		// Calendar.add keeps the day within the target month, so a day 31 lands on that month's
		// last day.
		lastcalendar.add(Calendar.MONTH,-3);
		
		String month = String.valueOf(lastcalendar.get(Calendar.MONTH)+1);	
		String day = String.valueOf(lastcalendar.get(Calendar.DAY_OF_MONTH));
		if(lastcalendar.get(Calendar.MONTH)+1<10)
		{
			month="0"+month;
		}
		if(lastcalendar.get(Calendar.DAY_OF_MONTH)<10)
		{
			day="0"+day;
		}
		// The dates are compact yyyyMMdd strings without separators. For example, month 3 and day
		// 5 give the year followed by "0305".
		String begin_date = String.valueOf(lastcalendar.get(Calendar.YEAR))+month+day;
    
		Calendar calendar = Calendar.getInstance();   	
		String endmonth = String.valueOf(calendar.get(Calendar.MONTH)+1);
		String endday = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if(calendar.get(Calendar.MONTH)+1<10)
		{
			endmonth="0"+endmonth;
		}
		if(calendar.get(Calendar.DAY_OF_MONTH)<10)
		{
			endday="0"+endday;
		}
		String end_date = String.valueOf(calendar.get(Calendar.YEAR))+endmonth+endday;	
		DataCenter.LoadHistroyList(this,begin_date,end_date);
   }
   
   private LastTime getLastTime(){
	  return this;
  }
	/**
	 * Runs on the main thread. Message 0 follows a load and message 1 follows a submit, and either
	 * one dismisses the current dialog.
	 */
	private Handler handler = new Handler()
	{public void handleMessage(Message msg)
		{dialog.dismiss();
			switch(msg.what){
			case 0:
				
				TextView title = (TextView) findViewById(R.market.hint); 
				// The title shows the order date of the entry at index.
				title.setText("订购("+hislist.getOrderDate(index)+")");
			 	ListView listView = (ListView) findViewById(R.id.listmode);
			 	// A fresh adapter is made on every load, so its unchecked set starts empty for
			 	// each order shown.
			 	adapter = new FastAdapter(getLastTime(),showdata);
				listView.setAdapter(adapter);
			break;
			case 1:
				Toast.makeText(getLastTime(), "卷烟信息成功添加到购物车！", Toast.LENGTH_LONG).show();
				break;
				default:break;
			}
	}
	};
	private void LoadItemDataBynum(int _cm_num){
		cm_num = _cm_num;
		// Replaces the dialog field, so the handler dismisses this new dialog when the reload
		// finishes.
		dialog = new ProgressDialog(LastTime.this);  
        dialog.setTitle("提示");  
        dialog.setMessage("数据加载中,请稍候...");  
        dialog.setIndeterminate(true);  
        dialog.show();  
		new Thread(){  
            public void run(){  
            	Message message= new Message();
            	message.what=0;            	
            	String co_num = hislist.getCo_Num(cm_num);
				if(!hisdetail.isHave(co_num)) //判断当前记录是不是在本地库
		            	LoadItemData(co_num);//获取订货历史指定单号
				String tableName = "historydetail t1,cigar t2";
    			String selection = "t1.order_cgt_code=t2.cgt_code and co_num = "+sqlLiteral(co_num);
				showdata = hisdetail.searchBySql(tableName, selection) ;
    			handler.sendMessage(message);
    			
    	
            }  
        }.start();
}
	class UpdateAction implements OnClickListener{

		@Override
		public void onClick(View v) {
			 showItem(0);
		}   
	   }
		class nextdateAction implements OnClickListener{

			@Override
			public void onClick(View v) {
				  showItem(1);
			}   
		   }
		
		/**
		* 将数据插入到Shopping-car
		* @param cgt_code
		* @param order_vfy_qty
		*/
		private void InsertToCar(String cgt_code,String order_vfy_qty){			
				// Every cigar row matching the escaped code gives one cart entry.
				List<Map<String,Object>> udata = cigarDb.searchRow("cgt_code = "+sqlLiteral(cgt_code)+" ");
				for(int i=0;i<udata.size();i++){
						Map<String,Object> p = udata.get(i);
						Map<String,Object> inmap = new HashMap<String,Object>();
						inmap.put("cgt_code", cgt_code);
						inmap.put("cgt_short_code", p.get("short_code"));
						inmap.put("cgt_name", p.get("cgt_name"));
						int qty_lmt=0;
						Object qty_lmt_obj="";
						qty_lmt_obj=p.get("qty_lmt");
						// A missing qty_lmt leaves the limit at 0. A non-numeric value makes
						// Integer.valueOf throw.
						if(qty_lmt_obj!=null)
							 qty_lmt=Integer.valueOf(qty_lmt_obj.toString());
						int order_vfy_qty_int=Integer.valueOf(order_vfy_qty);
						// The quantity is capped at the limit: a demand of 30 with a limit of 20
						// stores cgt_num 20, while cgt_demand keeps "30".
						if(order_vfy_qty_int>qty_lmt)
							order_vfy_qty_int=qty_lmt;
						inmap.put("cgt_num", order_vfy_qty_int);
						inmap.put("cgt_price", p.get("price"));
						inmap.put("cgt_demand", order_vfy_qty);
						inmap.put("cgt_retail", p.get("rtl_price"));
						inmap.put("user_id", SystemUtils.userInfo.get("user_id"));
						inmap.put("cgt_sale", p.get("um_sale_name"));
						trolleycmd.addRowToServiceAndDb(inmap,getLastTime());
				}
				
		}
		
	class SubmitAction implements OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getLastTime());
		    builder.setTitle("烟草e通");
		    builder.setMessage("您要将该期卷烟添加到购物车吗？");
		    builder.setCancelable(true);
		    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   	        public void onClick(DialogInterface adialog, int whichButton) {
		   	        	
		   	        	dialog = new ProgressDialog(getLastTime());  
		   	        	dialog.setTitle("提示");  
		   	        	dialog.setMessage("数据加载中,请稍候...");  
		   	        	dialog.setIndeterminate(true);  
		   	        	dialog.show();  
		   	    		new Thread(){  
		   	                public void run(){  
		   	                	Message msg = new Message();
		   	        		 	msg.what=1;
		   					 	// Runs off the main thread and relies on adapter having been set
		   					 	// by a finished load. Rows whose code is in nocheackData are
		   					 	// skipped.
		   					 	for(int i=0;i<showdata.size();i++)
		   					 	{ 
		   					    	Map<String,Object> object=(Map<String,Object>)showdata.get(i); 
		   					    	if(!adapter.nocheackData.containsKey(object.get("order_cgt_code")))
		   					 		{
			   							String order_cgt_code = object.get("order_cgt_code").toString();
			   							String order_vfy_qty = object.get("order_vfy_qty").toString();
		   								InsertToCar(order_cgt_code,order_vfy_qty);  
		   					    	}
		   					 	}
		   		 			    // Sent only after every selected row has been passed to
		   		 			    // TrolleyCmd. It shows the success toast and dismisses the dialog.
		   		 			    handler.sendMessage(msg);
		   	                }  
		   	            }.start();
		   	        }
		   	  });
		            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		   	        public void onClick(DialogInterface dialog, int which) {
		   	        } 
			});        
		    builder.show();
			 
			
			}
		
		}
	
}
