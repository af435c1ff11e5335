/*
 * Shows the user's bank account balance. onCreate shows a progress dialog and runs the
 * "getBankAcc" request on a worker thread, which stores the parsed reply in httpUtils and posts
 * exactly one message: type 1 on success, type 2 if anything threw. The handler runs on the main
 * thread, closes the dialog, checks rtn_code and fills a two-row list with today's date and either
 * the balance or the server's message. A "0001" code instead shows an alert that marks the session
 * and sends the user to Login. The back button returns to HomePage.
 */
package com.caldanor.act.balance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.tools.HttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class myBankAcc extends Activity{

	/**
	 * Type 1 means httpUtils holds a parsed reply. Type 2 means the request or the parsing threw,
	 * so httpUtils must not be read.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;
	
	/**
	 * Set only by the worker thread, just before it sends a type 1 message, so the handler reads
	 * it only in that case.
	 */
	HttpUtils httpUtils;
	private Button back;
	
	/**
	 * Shown in onCreate and dismissed first thing in handleMessage, whatever the message type.
	 */
	ProgressDialog dialog;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bank_acc);
        
        back = ((Button) findViewById(R.bank_acc.bank_back));
        
		dialog = new ProgressDialog(this);  
        dialog.setTitle("提示");  
        dialog.setMessage("数据加载中,请稍候...");  
        dialog.setIndeterminate(true);  
        dialog.show();  
		// The network call runs off the main thread. Its result reaches the UI only through the
		// handler message.
		new Thread(){  
            public void run(){  
            	List<NameValuePair> params = new ArrayList<NameValuePair>();
        		// what is set in both branches, so the handler always gets one message and the
        		// dialog is always dismissed.
        		Message msg_listData = new Message();
        		try
        		{        			
        			// No parameters are sent with this request.
        			String res = HttpUtils.postMethodReturnString("getBankAcc", params);	        			
        			httpUtils = new HttpUtils(res);
        		
        			msg_listData.what = MESSAGETYPE_01;
        		}catch(Exception e)
        		{
        			msg_listData.what = MESSAGETYPE_02;
        		}
        		handler.sendMessage(msg_listData);
            }  
        }.start(); 
        
        
        back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoHomePage();	
			}
		});
	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler()
	{public void handleMessage(Message msg)
		{   dialog.dismiss();
			switch(msg.what){
			case MESSAGETYPE_01:
				try
				{	
			 		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			 		String msgmoney = "";
			 		Calendar calendar = Calendar.getInstance(); 
					// Calendar.MONTH counts from zero, hence the +1. Month 3 and day 5 become "03"
					// and "05", giving a yyyy-MM-dd string.
					String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
					String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
					if(calendar.get(Calendar.MONTH)+1<10){
						month="0"+month;
					}
					if(calendar.get(Calendar.DAY_OF_MONTH)<10){
						day="0"+day;
					}
					String strdate = String.valueOf(calendar.get(Calendar.YEAR))+"-"+month+"-"+day;
					String rtn_code = httpUtils.getAttribute("rtn_code");
		        	// "0000" is success: the bank_acc value is shown if it is non-empty, otherwise
		        	// the server's msg text.
		        	if(rtn_code!=null&&rtn_code.equals("0000")){
		        		if(httpUtils.getAttribute("bank_acc")!=null&&!httpUtils.getAttribute("bank_acc").equals("")){
		        			msgmoney=httpUtils.getAttribute("bank_acc");
	        			}else{
	        				msgmoney=httpUtils.getAttribute("msg");
	        			}
		        	}else if(rtn_code!=null&&rtn_code.equals("0001")){
		        		AlertDialog.Builder alert=new AlertDialog.Builder(myBankAcc.this);
		                alert.setTitle("提示信息");//在头部
		                alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");//在内容区
		                alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		             
		                    public void onClick(DialogInterface dialoginterface, int i){
		                    	// The flag is set to "1" before navigating to Login.
		                    	Login.sessionFlag="1";
		                    	gotoLogin();
		                    }
		                });
		                alert.show();
		        	}else{
		        		msgmoney=httpUtils.getAttribute("msg");
		        	}
		        	
					// Each row map uses the keys "title" and "value", which must match the
					// from-array passed to the SimpleAdapter below.
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("title", "当前日期");
					map.put("value",strdate);
					
					data.add(map); 
					Map<String,Object> map1 = new HashMap<String,Object>();
					map1.put("title", "您的余额");
					map1.put("value",msgmoney);
					data.add(map1); 
			 
		     		ListView listView = ((ListView) findViewById(R.bank_acc.listdata));			 
		     		listView.setCacheColorHint(Color.TRANSPARENT);
			        // Maps "title" and "value", in that order, onto the two text views of each
			        // bank_acc_data row.
			        SimpleAdapter adapter = new SimpleAdapter(myBankAcc.this.getThis(),data,
			        			                                    				  R.layout.bank_acc_data,
			        			                                    				  new String[]{"title","value"},
			        			                                    				  new int[]{R.bank_acc_data.title,R.bank_acc_data.titlecontent}
				       );   
			        	  listView.setAdapter(adapter);			        
	        }catch(Exception e)
	        {
	        	// Any exception while building the list gives the same network-failure toast as a
	        	// type 2 message.
	        	Toast.makeText(getThis(), "网络连接失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
	        }
			break;
			case MESSAGETYPE_02:
				Toast.makeText(getThis(), "网络连接失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				break;
			}
	}
	};
	/**
	 * Returns the activity, because inside the anonymous Handler and listeners "this" refers to
	 * the inner object.
	 */
	private myBankAcc getThis(){
	  return this;
}
	
	/**
	 * finish() closes this screen as well, so it does not remain behind HomePage.
	 */
	public void gotoHomePage(){
		Intent itent = new Intent();
		itent.setClass(myBankAcc.this, HomePage.class);
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将其实例下面的Activity都销毁				
		startActivity(itent);
		finish();  	
	}
	
	/**
	 * Used only from the "0001" alert. It closes this screen after starting Login.
	 */
	public void gotoLogin(){
		Intent itent = new Intent();
		itent.setClass(myBankAcc.this, Login.class);
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将其实例下面的Activity都销毁				
		startActivity(itent);
		finish();
	}
	
}
