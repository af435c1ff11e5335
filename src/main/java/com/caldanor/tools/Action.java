/*
 * Handles taps, tab changes and button clicks for one Activity: it opens other screens and runs
 * the login. A touch or click on the login button shows a progress dialog and starts a worker
 * thread. That thread runs bntLoginHandler, which reads the form, calls valLogin and posts a
 * result code to handler, which runs on the thread that built this object. valLogin makes a
 * validation POST and then a login POST, and fills SystemUtils.userInfo and the static HttpUtils
 * fields. Fields set on the worker thread (file, mustupdate, the form values and profile copies)
 * are read back later by the update dialog.
 */
package com.caldanor.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.act.fast.LastTime;
import com.caldanor.act.historyIndent.CurentIndent;
import com.caldanor.act.historyIndent.HistoryIndent;
import com.caldanor.act.market.MarketTab;
import com.caldanor.act.notice.Notice;
import com.caldanor.act.systemSetup.SetTab;
import com.caldanor.act.systemSetup.SystemHelp;
import com.caldanor.act.trolley.TrolleyCmd;
import com.caldanor.act.userInformation.BasisInformation;
import com.caldanor.act.userInformation.ManageInformation;
import com.caldanor.act.userInformation.ManagementInformation;
import com.caldanor.act.userInformation.RoleStatus;
import com.caldanor.act.userInformation.UserInformationTab;
import com.caldanor.db.ConfsDb;
import com.caldanor.db.DataCenter;
import com.caldanor.db.SystemSetDb;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class Action implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener,
		TabHost.OnTabChangeListener, View.OnTouchListener, View.OnClickListener {
	
	/**
	 * Result codes passed from valLogin through bntLoginHandler to handler. Both switches use them
	 * as case labels, so each value must stay distinct.
	 */
	private static final int HTTPConnected = 1;
	private static final int HTTPConnectError = 2;
	private static final int PwdErr = 3;
	private static final int UnkonwnErr = 4;
	private static final int Update = 5;
	private static final int JQErr = 6;
	private static final int JQErr100 = 7;
	private static final int JQErr101 = 8;
	private static final int JQErr102 = 9;
	private static final int JQErr103 = 16;
	private static final int JQErr104 = 17;
	private static final int JQErr200 = 18;
	private static final int Unkounhost = 19;
	
	/**
	 * Sent as main_version in the login POST, next to main_version_type below.
	 */
	private static String main_version = "1.20110310";
	private static String main_version_type = "android";
	public static String   imageURL = "";
	public static String   NewimageVersion ;
	private static String urlStr =	"http://login.example/app/servlet/validate";
	/**
	 * When "1", valLogin makes the validation POST first and sends this value as the validate
	 * parameter. Any other value leaves rtn_codeMas at its default "1", so valLogin goes straight
	 * to the login step.
	 */
	private static String isJQ = "1";
	/**
	 * "0" picks the login branch that first fetches rand_num and cookies and hashes the password a
	 * second time. Any other value posts the once-hashed password directly.
	 */
	private  static String skip_flag="1";
	
	
	/**
	 * Shared by the grid's dialogs. The call dialog and the update dialog use local builders.
	 */
	AlertDialog.Builder builder;
	Bundle bundle;
	/**
	 * Login progress dialog. onClick or onTouch creates it before the worker starts, and handler
	 * dismisses it, so it must exist by the time a result is posted.
	 */
	ProgressDialog dialog;
	ProgressDialog pBar;
	
	/**
	 * Download address taken from the validation reply's "url" key. When it is non-empty, valLogin
	 * returns Update, and the update dialog opens it with ACTION_VIEW.
	 */
	String file = "";
	
	/**
	 * Form values stored by bntLoginHandler. The update dialog's cancel path saves them again
	 * through ConfsDb.
	 */
	String uid = "";
	String pwd = "";
	String mobile = "";
	String isnew = "";
	String notice_url = "";
	/**
	 * Profile copies filled by valLogin on success, so the update dialog's cancel path can put
	 * them back into SystemUtils.userInfo.
	 */
	String user_id = "";
	String nick_name = "";
	String user_type_name = "";
	String com_name = "";
	String phone = "";
	String lmobile = "";
	String mustupdate = "";
	
	private Activity act;
	/**
	 * Every view and system service lookup goes through this Activity.
	 */
	public Action(Activity act) {
		this.act = act;
	}

	/**
	 * Starts cls with the extra parent=homepage and leaves the current Activity open. If the start
	 * fails, the error is only logged.
	 */
	public void GotoNextActivity(Class<?> cls) {
		Intent intent = new Intent();
		try {
			intent.setClass(act, cls).putExtra("parent", "homepage");
			act.startActivity(intent);
		} catch (Exception e) {
			Log.e("action", e.getMessage());
		}
	}
	/********************************************** 调用子窗口函数  **********************************************/
	public static void GotoNextActivity(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		try {
			intent.setClass(act, cls);
			act.startActivity(intent);
		} catch (Exception e) {
			Log.e("action", e.getMessage());
		} finally {
			act.finish(); 
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Every grid tap gives a 100 ms vibration before it is routed.
		Vibrator vibrator = (Vibrator) this.act.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		try {
			// Only the home grid is handled. Taps from any other AdapterView just vibrate.
			switch (parent.getId()) {
			case R.homepage.gridview:/********************************************** 主页 **********************************************/
		        @SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent .getItemAtPosition(position);
		        // The window title becomes the tapped item's ItemText. This needs the adapter's
		        // items to be HashMaps holding that key.
		        act.setTitle((String) item.get("ItemText"));
				// The grid positions 0 to 8 must keep the order of the cases below, or taps open
				// the wrong screen.
				switch (position) {
				case 0: // 新商盟采购
					// An absent is_order key in SystemUtils.marketInfo means the market data
					// hasn't loaded yet, so a toast asks the user to retry instead of opening the
					// market.
					String is_order = SystemUtils.marketInfo.get("is_order");
					if(is_order == null){
						Toast.makeText(act, "数据尚未加载完成，请稍候再试！", Toast.LENGTH_LONG).show();
					}else{
						GotoNextActivity(MarketTab.class);
					}
					break;
				case 1: // 历史订单
					   GotoNextActivity(HistoryIndent.class);
						break;
				case 2: // 快速采购
					GotoNextActivity(LastTime.class);
					break;
				case 3: // 公告
					GotoNextActivity(Notice.class);
					break;
				case 4: // 当期订单
					String is_order_trolley = SystemUtils.marketInfo.get("is_order");
					if(is_order_trolley == null){
						Toast.makeText(act, "数据尚未加载完成，请稍候再试！", Toast.LENGTH_LONG).show();
					}else{
						// The current-order screen opens only when has_order is exactly "1". A
						// null or any other value shows an alert instead.
						String has_order = SystemUtils.marketInfo.get("has_order");
						if( has_order != null && has_order.equals("1") ){
							  GotoNextActivity(CurentIndent.class);
						}else{
							builder = new AlertDialog.Builder(act);
							builder.setTitle("提示");
							builder.setMessage("您本期还没有提交订单！");
							builder.setNeutralButton("确定", null);
							builder.show();
						}
					}
					break;
				case 5: // 系统设置
					GotoNextActivity(SetTab.class);
					break;
				case 6: // 用户信息
					GotoNextActivity(UserInformationTab.class);
					break;
				case 7: // 系统帮助
					GotoNextActivity(SystemHelp.class);
					break;
				case 8: // 退出系统
					builder = new AlertDialog.Builder(act);
					builder.setTitle("新商盟");
					builder.setMessage("您确认要退出吗？");
					builder.setCancelable(true);
	
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									// Order matters here: initFlag is reset and the trolley is
									// pushed to the service before killProcess ends the process,
									// because nothing runs after that call.
									HomePage.initFlag = 0;
									act.finish();
									new TrolleyCmd().addTrolleyToService(act);
                                    killProcess(act);
								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							});
					builder.show();
					break;
				default:
					break;
				}
				break;
			}
		} catch (Exception ex) {
			Log.v("Action.java onItemClick", ex.getMessage());
		}
	}

	/**
	 * Dialog callback for a dialog that uses this object as its listener. BUTTON1 is the older
	 * name of the positive button, and it does the same shutdown as the exit grid item but without
	 * uploading the trolley.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/******************* 真实退出系统 ********************/
		switch (which) {
		case DialogInterface.BUTTON1:
			HomePage.initFlag = 0;
			act.finish(); 
			killProcess(act);
			break;
		}

	}

	/********************************************** 切换选项卡动作 **********************************************/
	public void onUserTabChanged(String tabId) {
		if (tabId.equals("基础信息")) {
			GotoNextActivity(BasisInformation.class);
		} else if (tabId.equals("管理信息")) {
			GotoNextActivity(ManageInformation.class);
		} else if (tabId.equals("经营信息")) {
			GotoNextActivity(ManagementInformation.class);
		} else if (tabId.equals("角色状态")) {
			GotoNextActivity(RoleStatus.class);
		}
	}

	/**
	 * The TabHost callback does nothing. Tab routing goes through onUserTabChanged.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onClick(View v) {
		Vibrator vibrator = (Vibrator) this.act.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		switch (v.getId()) {
		case R.login.bntlogin:/********************************************** 登录按钮 **********************************************/
			Button button2 = (Button) this.act.findViewById(R.login.bntlogin);
			button2.setBackgroundResource(R.drawable.button_orange_pressed_bg);
			// The dialog is shown on the calling thread before the worker starts. handler
			// dismisses it when the worker posts its result.
			dialog = new ProgressDialog(this.act);
			dialog.setTitle("提示");
			dialog.setMessage("登录中,请稍候...");
			dialog.setIndeterminate(true);
			dialog.show();
			// The network login runs off the calling thread, and its outcome comes back only
			// through handler.
			new Thread() {
				public void run() {
					bntLoginHandler(null);
				}
			}.start();
			break;
			/********************************************** 客服电话 **********************************************/
		case R.homepage.tel:
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setMessage("拨打客服电话？");
			builder.setCancelable(true);
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The call confirmation starts an ACTION_CALL intent for a fixed tel:
							// number.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
							act.startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show(); 
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/********************************************** 登录按钮 **********************************************/
		Button button = (Button) this.act.findViewById(R.login.bntlogin);
		// ACTION_DOWN only changes the background. ACTION_UP restores it and starts the same login
		// as onClick.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			button.setBackgroundResource(R.drawable.button_orange_pressed_bg);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			button.setBackgroundResource(R.drawable.button_normal_bg);
			dialog = new ProgressDialog(this.act);
			dialog.setTitle("提示");
			dialog.setMessage("登录中,请稍候...");
			dialog.setIndeterminate(true);
			dialog.show();
			new Thread() {
				public void run() {
					bntLoginHandler(null);
				}
			}.start();
		}
		// Returning false leaves the touch event unconsumed, so the view's own handling of it
		// still runs.
		return false;
	}

	@SuppressWarnings("deprecation")
	public void bntLoginHandler(final View v) {
		Message msg = new Message();

		try {

			EditText user_account = (EditText) this.act.findViewById(R.login.uid);
			EditText user_password = (EditText) this.act.findViewById(R.login.pwd);
			EditText user_mobile = (EditText) this.act.findViewById(R.id.EditText01);

			uid = user_account.getText().toString();
			pwd = user_password.getText().toString();
			mobile = user_mobile.getText().toString();

			RadioGroup main_radiogroup = (RadioGroup) this.act.findViewById(R.login.chk);

			ConfsDb db = new ConfsDb( this.act );

			// The form values are passed in their raw form; valLogin trims and hashes the password
			// itself.
			int res = this.valLogin(uid, pwd, mobile);
			switch (res) {
			case HTTPConnectError:
				msg.what = HTTPConnectError;
				break;
			case HTTPConnected:
				// When the save radio button is checked, the credentials are stored with flag "1",
				// otherwise with "0". The raw password is stored, not the hashed one.
				if (main_radiogroup.getCheckedRadioButtonId() == R.login.save)
					db.savePwd(uid, pwd, "1", mobile);
				else
					db.savePwd(uid, pwd, "0", mobile);
				// On success this method navigates to HomePage itself. handler then has nothing to
				// do for HTTPConnected except dismiss the dialog.
				this.act.finish(); 
				this.GotoNextActivity(HomePage.class);
				msg.what = HTTPConnected;
				 
				break;
			case PwdErr:
				msg.what = PwdErr;
				break;
			case Update:
				msg.what = Update;
				break;
			case JQErr:
				msg.what = JQErr;
				break;
			case JQErr100:
				msg.what = JQErr100;
				break;
			case JQErr101:
				msg.what = JQErr101;
				break;
			case JQErr102:
				msg.what = JQErr102;
				break;
			case JQErr103:
				msg.what = JQErr103;
				break;
			case JQErr104:
				msg.what = JQErr104;
				break;
			case JQErr200:
				msg.what = JQErr200;
				break;
			case Unkounhost:
				msg.what = Unkounhost;
				break;
			// Any code not listed, including the initial PwdErr if it were ever returned, becomes
			// UnkonwnErr.
			default:
				msg.what = UnkonwnErr;
				break;
			}
			this.handler.sendMessage( msg );
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.v("bntLoginHandler", String.valueOf(ex.getMessage()));
			msg.what = UnkonwnErr;
			this.handler.sendMessage( msg );
		}
	}
	
	
	/**
	 * Sends an empty parameter list to "doUpdate" through HttpUtils.initHttpUtil. Only when
	 * rtn_code is "0000" does the returned map hold rand_num and msg. Otherwise, or on an
	 * exception, it comes back empty, never null.
	 */
	public HashMap<String, String> getRandNum(){

		List<NameValuePair> xsmParam = new ArrayList<NameValuePair>();
		HashMap<String, String> getRandNum_map = new HashMap<String, String>();
		try {
			String xsmGetRandNumUrl="doUpdate";
			String xsmRandNumResStr = HttpUtils.initHttpUtil( xsmGetRandNumUrl, xsmParam);
			HttpUtils h = new HttpUtils(xsmRandNumResStr);

			String xsmRandNumRtnCode = h.getAttribute("rtn_code");

			if (null != xsmRandNumRtnCode && xsmRandNumRtnCode.equals("0000")) {
				getRandNum_map.put("rand_num", h.getAttribute("rand_num"));
				getRandNum_map.put("msg", h.getAttribute("msg"));
			}			
		} catch (Exception e) {
			Log.v("getRandNum()",e.getMessage());
		}
		return getRandNum_map;
	}
	
	/**
	 * Two stages. The first POST (when isJQ is "1") returns a code, which is "1" on success or a
	 * negative code mapped to a JQErr value. On success, a second POST logs in, and its rtn_code
	 * picks Update, HTTPConnected, PwdErr or HTTPConnectError. Both replies are
	 * ampersand-separated key=value text.
	 */
	public int valLogin(String userID , String userPwd , String userMobile){
		int rtn = PwdErr;
		HashMap<String, String> map = new HashMap<String, String>();
		
		// The password is trimmed and passed through SystemUtils.hashed once. This value is what
		// both stages send, and it is the input to the second hash in the rand_num branch.
		String password = SystemUtils.hashed( userPwd.trim() );
		
		/***********************************************************移动鉴权*************************************************************/		
        try {
			// Defaults to "1" so that skipping validation (isJQ not "1") lets control fall through
			// to the login stage.
			String rtn_codeMas = "1";
			if (isJQ.equals("1")) {
				String uim = "";
				try {
			            TelephonyManager telephonyManager= (TelephonyManager)this.act.getSystemService(Context.TELEPHONY_SERVICE);
			            // The subscriber id is sent as uim. If the lookup throws, uim stays "" and
			            // the login still goes ahead.
			            uim = telephonyManager.getSubscriberId();
				} catch (Exception e) {
				}
				SystemSetDb mSystemSetDb = new SystemSetDb(act);
				String imagerversion =mSystemSetDb.getValue("imageversion");
				// Form-style body holding the user id, hashed password, mobile, app version, uim
				// and the locally stored imageversion.
				String masParam = "userid="+userID+"&pwd="+ password+ "&mobile=" + userMobile
						+ "&os=android&version=" + Constants.version + "&uim=" + uim
						+ "&imageversion=" + imagerversion;
				// Connect and read timeouts are each 30 s, so a dead server can hold the worker
				// thread for about a minute.
				java.net.URL urlMas = new java.net.URL(urlStr);
				java.net.HttpURLConnection connMas = (java.net.HttpURLConnection) urlMas
						.openConnection();
				// 连接超时30秒
				connMas.setConnectTimeout(30 * 1000);
				// 读取超时30秒
				connMas.setReadTimeout(30 * 1000);
				// 允许输入
				connMas.setDoInput(true);
				// 输出流
				connMas.setDoOutput(true);
				// 设置请求方法为post
				connMas.setRequestMethod("POST");
				java.io.OutputStream osMas = connMas.getOutputStream();
				osMas.write(masParam.getBytes());
				osMas.close();
				// 获得服务端的返回的数据
				java.io.InputStream isMas = connMas.getInputStream();
				java.io.ByteArrayOutputStream bytestreamMas = new java.io.ByteArrayOutputStream();
				int ch;
				// 取数据
				while ((ch = isMas.read()) != -1) {
					bytestreamMas.write(ch);
				}
				byte[] dataMas = bytestreamMas.toByteArray();
				bytestreamMas.close();
				isMas.close();
				connMas.disconnect();
				// Decoded with the platform default charset, whereas the login replies below are
				// decoded as UTF-8.
				String resMas = new String(dataMas);
				if (resMas == null)
					resMas = "";
				String[] dataMasMas = resMas.split("&");
				HashMap<String, String> param_map = new HashMap<String, String>();
				if (dataMasMas.length > 0) {
					for (int idx = 0; idx < dataMasMas.length; idx++) {
						String strdateMas = dataMasMas[idx];
						// Splitting with limit 2 keeps any later '=' inside the value. For
						// example, "rtn_code=1&url=" gives rtn_code "1" and url "". A part with no
						// '=' maps to "", and a repeated key keeps its last value.
						String[] dateStrMas = strdateMas.split("=", 2);
						if (dateStrMas.length > 0) {
							if (dateStrMas.length < 2) {
								param_map.put(dateStrMas[0], "");
							} else {
								param_map.put(dateStrMas[0], dateStrMas[1]);
							}
						}
					}
				}
				rtn_codeMas = param_map.get("rtn_code");
				// imageURL and NewimageVersion are static, so other classes can read them. They
				// change only when imgurl is present.
				if(param_map.get("imgurl") != null){
					imageURL = param_map.get("imgurl");
					NewimageVersion =  param_map.get("imageversion");
				}
				Object ourl = param_map.get("url");
				if(ourl != null){
					String surl = ourl.toString();
					// An empty url leaves file unchanged, so a value from an earlier attempt on
					// this object would still trigger Update.
					if(!surl.equals("")) file = surl; 
				}
				Object ms = param_map.get("mustupdate");
				if(ms != null){
					 mustupdate = ms.toString();
				 }
			}
			// A reply with no rtn_code becomes "", which falls to the generic JQErr case.
			if (rtn_codeMas == null)
				rtn_codeMas = "";
			if (rtn_codeMas.equals("1")) {
	        // 新商盟开始登陆
				if(skip_flag.equals("0")){
					/** ******** 新商盟鉴权 开始 ******* */
					String xsmLoginUrl = "doUpdate";
					String cookieString = "";
					// This branch sets the base address in HttpUtils.url. The other branch relies
					// on it already holding one.
					HttpUtils.url = "http://portal.example/cm";
					java.net.URL xsmUrl = new java.net.URL( HttpUtils.url + "/"
							+ xsmLoginUrl + ".action");
	
					java.net.HttpURLConnection xsmConn = (java.net.HttpURLConnection) xsmUrl.openConnection();
					// 连接超时32秒
					xsmConn.setConnectTimeout(30 * 1000 + 2000);
					// 读取超时30秒
					xsmConn.setReadTimeout(30 * 1000);
					// 允许输入
					xsmConn.setDoInput(true);
					// 输出流
					xsmConn.setDoOutput(true);
	
					// 收集服务端返回的cookie
					String key = "";
					// Header keys are read from index 1 until a null key is returned. For each
					// Set-Cookie, the part before the first ';' is kept and the parts are joined
					// with ';'. For example, "A=1; Path=/" and "B=2; Path=/" give "A=1;B=2;".
					for (int i = 1; (key = xsmConn.getHeaderFieldKey(i)) != null; i++) {
						if (key.equalsIgnoreCase("set-cookie")) {
							String tempString = xsmConn.getHeaderField(i);
							tempString = tempString.substring(0,tempString.indexOf(";"));
							cookieString = cookieString + tempString+ ";";
						}
					}
	
					// 获得服务端的返回的数据
					java.io.InputStream xsmIs = xsmConn.getInputStream();
					java.io.ByteArrayOutputStream xsmBytestream = new java.io.ByteArrayOutputStream();
					int ch = 0;
					// 取数据
					while ((ch = xsmIs.read()) != -1) {
						xsmBytestream.write(ch);
					}
					byte[] xsmData = xsmBytestream.toByteArray();
					xsmBytestream.close();
					String xsmRes = new String(xsmData, "utf-8");
					String[] xsmDataMas = xsmRes.split("&");
					HashMap<String, String> xsmParam_map = new HashMap<String, String>();
					if (xsmDataMas.length > 0) {
						for (int i = 0; i < xsmDataMas.length; i++) {
							String strdate = xsmDataMas[i];
							String[] dateStr = strdate.split("=", 2);
							if (dateStr.length > 0) {
								if (dateStr.length < 2) {
									xsmParam_map.put(dateStr[0], "");
								} else {
									xsmParam_map.put(dateStr[0], dateStr[1]);
								}
							}
						}
					}
					String rand_num = xsmParam_map.get("rand_num");
					// Challenge step: the once-hashed password plus the upper-cased, trimmed
					// rand_num is hashed again and sent as user_pwd.
					String xsmpw = SystemUtils.hashed( password + rand_num.toUpperCase().trim());
					/** ******** 新商盟登录 ******* */
					String xsmUrlStr = HttpUtils.url + "/doLogin.action";
					URL xsmUrl1 = new URL(xsmUrlStr);
					HttpURLConnection xsmPost1 = (HttpURLConnection) xsmUrl1.openConnection();
		
					// 连接超时30秒
					xsmPost1.setConnectTimeout(30 * 1000);
					// 读取超时30秒
					xsmPost1.setReadTimeout(30 * 1000);
					// 允许输入
					xsmPost1.setDoInput(true);
					// 输出流
					xsmPost1.setDoOutput(true);
					// The cookies gathered from the first request go with the login, tying it to
					// the session that issued rand_num.
					xsmPost1.setRequestProperty("Cookie", cookieString);
		
					// 设置请求方法为post
					xsmPost1.setRequestMethod("POST");
					String xsmUsername = userID;
					String xsmUsernameParam = "user_id="+ xsmUsername + "&user_pwd=" + xsmpw
							+ "&main_version=" + main_version
							+ "&main_version_type=" + main_version_type
							+ "&handphone=" + userMobile + "&validate="
							+ isJQ;
					xsmPost1.getOutputStream().write(xsmUsernameParam.getBytes());
					
					// 清空输出流数据
					xsmPost1.getOutputStream().flush();
					xsmPost1.getOutputStream().close();
		
					// 获得服务端的返回的数据
					java.io.InputStream xsmIs1 = xsmPost1.getInputStream();
					java.io.ByteArrayOutputStream xsmBytestream1 = new java.io.ByteArrayOutputStream();
					ch = 0;
					// 取数据
					while ((ch = xsmIs1.read()) != -1) {
						xsmBytestream1.write(ch);
					}
					byte[] xsmData1 = xsmBytestream1.toByteArray();
					xsmBytestream1.close();
					String s1 = new String(xsmData1, "utf-8");
		
					// 解析返回数据
					String[] xsmSd = s1.split("&");
					if (xsmSd.length > 0) {
						for (int i = 0; i < xsmSd.length; i++) {
							String strdate = xsmSd[i];
							String[] dateStr = strdate.split("=", 2);
							if (dateStr.length > 0) {
								// Parsed into map with the same key=value rules as the validation
								// reply.
								if (dateStr.length < 2)
									map.put(dateStr[0], "");
								else
									map.put(dateStr[0], dateStr[1]);
							}
						}
					}
				}else{
					// Used whenever skip_flag is not "0". It posts the once-hashed password with
					// no cookie and no rand_num step.
					String xsmUrlStr = HttpUtils.url + "/doLogin.action";
					URL xsmUrl1 = new URL(xsmUrlStr);
					HttpURLConnection xsmPost1 = (HttpURLConnection) xsmUrl1.openConnection();
		
					// 连接超时30秒
					xsmPost1.setConnectTimeout(30 * 1000);
					// 读取超时30秒
					xsmPost1.setReadTimeout(30 * 1000);
					// 允许输入
					xsmPost1.setDoInput(true);
					// 输出流
					xsmPost1.setDoOutput(true);
		
					// 设置请求方法为post
					xsmPost1.setRequestMethod("POST");
					String xsmUsername = userID;
					String xsmUsernameParam = "user_id="+ xsmUsername + "&user_pwd=" + password
							+ "&main_version=" + main_version
							+ "&main_version_type=" + main_version_type
							+ "&handphone=" + userMobile + "&validate="
							+ isJQ;
					xsmPost1.getOutputStream().write(xsmUsernameParam.getBytes());
					
					// 清空输出流数据
					xsmPost1.getOutputStream().flush();
					xsmPost1.getOutputStream().close();
		
					// 获得服务端的返回的数据
					java.io.InputStream xsmIs1 = xsmPost1.getInputStream();
					java.io.ByteArrayOutputStream xsmBytestream1 = new java.io.ByteArrayOutputStream();
					int ch = 0;
					// 取数据
					while ((ch = xsmIs1.read()) != -1) {
						xsmBytestream1.write(ch);
					}
					byte[] xsmData1 = xsmBytestream1.toByteArray();
					xsmBytestream1.close();
					xsmIs1.close();
					xsmPost1.disconnect();
					String s1 = new String(xsmData1, "utf-8");
		
					// 解析返回数据
					String[] xsmSd = s1.split("&");
					if (xsmSd.length > 0) {
						for (int i = 0; i < xsmSd.length; i++) {
							String strdate = xsmSd[i];
							String[] dateStr = strdate.split("=", 2);
							if (dateStr.length > 0) {
								if (dateStr.length < 2)
									map.put(dateStr[0], "");
								else
									map.put(dateStr[0], dateStr[1]);
							}
						}
					}
				}
				// map is created at the top of the method, so this test always passes and the else
				// branch below is never taken.
				if (map != null) {
					String rtn_code = map.get("rtn_code");				
					if (rtn_code != null && rtn_code.equals("0000")) {

							String ip = "http://"+ map.get("ip");// 解析处理map_ip
							if (ip.charAt(ip.length() - 1) == '/') {// 去掉后面的'/'
								ip = ip.substring(0, ip.length() - 1);
							}
							HttpUtils.SERVERURL = ip; // 给HttpUtis的URL赋值

							String session_name = map.get("session_name");
							String session_value = map.get("session_value");
							
							if (session_name == null) session_name = "";
							if (session_value == null) session_value = "";
							// HttpUtils.cookie is replaced only when session_name is non-empty.
							// Otherwise the previous cookie stays.
							if (!session_name.equals("")) {
								HttpUtils.cookie = session_name+ "="+ session_value;
							}
							
							// isnew and notice_url keep their earlier values (initially "") when
							// the reply has no isnew key.
							if(map.get("isnew") != null ){
								isnew = map.get("isnew").toString();						
								notice_url =  map.get("notice_url").toString();	
							}
							// Profile values from the reply go into the shared
							// SystemUtils.userInfo map. Missing keys store null.
							SystemUtils.userInfo.put("isnew", isnew);
							SystemUtils.userInfo.put("notice_url", notice_url);
							SystemUtils.userInfo.put("user_id", map.get("user_id"));
							SystemUtils.userInfo.put("nick_name", map.get("nick_name"));
							SystemUtils.userInfo.put("user_type_name", map.get("user_type_name"));
							SystemUtils.userInfo.put("com_name", map.get("com_name"));
							SystemUtils.userInfo.put("phone", map.get("phone"));
							SystemUtils.userInfo.put("mobile", map.get("mobile"));
							
							// The same values are copied into fields so the update dialog's cancel
							// path can put them back.
							user_id = map.get("user_id");
							nick_name = map.get("nick_name");
							user_type_name = map.get("user_type_name");
							com_name = map.get("com_name");
							phone = map.get("phone");
							lmobile = map.get("mobile");
							
							/********************************************** 更新版本路径 **********************************************/
							if(!file.equals("")){
								rtn = Update;
							}else {
								// DataCenter runs as a Runnable on its own thread, and valLogin
								// returns without waiting for it.
								DataCenter dc = new DataCenter(act);
								Thread t = new Thread(dc);
								t.start();
								rtn = HTTPConnected;
							}
					} else if (rtn_code != null && rtn_code.equals("0002")) {
						rtn = PwdErr;
					} else {
						// Any code other than "0000" or "0002", including a missing one, is
						// reported as a network failure.
						rtn = HTTPConnectError;
					}
					/** ******** 新商盟鉴权 结束 ******* */
				} else {
					rtn = HTTPConnectError;
				}
			} else {
				// Validation codes -100 to -104 and -200 map one-to-one to their JQErr constants.
				// Any other code gives plain JQErr.
				if (rtn_codeMas.equals("-100"))
					rtn = JQErr100;
				else if (rtn_codeMas.equals("-101"))
					rtn = JQErr101;
				else if (rtn_codeMas.equals("-102"))
					rtn = JQErr102;
				else if (rtn_codeMas.equals("-103"))
					rtn = JQErr103;
				else if (rtn_codeMas.equals("-104"))
					rtn = JQErr104;
				else if (rtn_codeMas.equals("-200"))
					rtn = JQErr200;
				else
					rtn = JQErr;

			}
        }
        catch (UnknownHostException ex) {
        	rtn = Unkounhost;
        	Log.v("logoin Action", String.valueOf(ex.getMessage()));
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	 rtn = UnkonwnErr;
        	 Log.v("logoin Action", String.valueOf(ex.getMessage()));
        }
		
		return rtn;
	}
  	/**
  	 * Ends the app outright. It stops the "xsm:net" mobile network feature (a failure there is
  	 * printed and ignored), restarts the package, kills its own pid and calls System.exit. Callers
  	 * therefore finish the Activity and do any other work before calling it.
  	 */
  	private void killProcess(Context mAct){
		ActivityManager am = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
		ConnectivityManager connectionManager;
		try{
			connectionManager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectionManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,"xsm:net");
		}catch(Exception e){
			e.printStackTrace();
		}
		am.restartPackage(act.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// 处理登录结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes for every result code.
			dialog.dismiss();
			// bundle is set from each message, but bntLoginHandler attaches no data.
			bundle = msg.getData();
			switch (msg.what) {
			case HTTPConnected:
				break;
			case HTTPConnectError:
				Toast.makeText(act, "网络连接失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				break;
			case PwdErr:
				Toast.makeText(act, "用户名或者密码错误！", Toast.LENGTH_SHORT).show();
				break;
			case UnkonwnErr:
				Toast.makeText(act, "未知错误，登录失败", Toast.LENGTH_SHORT).show();
				break;
			case JQErr:
				Toast.makeText(act, "鉴权失败，请稍候再试", Toast.LENGTH_LONG).show();
				break;
			case JQErr100:
				Toast.makeText(act, "白名单不存在该手机号码", Toast.LENGTH_LONG).show();
				break;
			case JQErr101:
				Toast.makeText(act, "当前登录ID和已绑定的手机号码不对应", Toast.LENGTH_LONG).show();
				break;
			case JQErr102:
				Toast.makeText(act, "新商盟接口调用失败", Toast.LENGTH_LONG).show();
				break;
			case JQErr103:
				Toast.makeText(act, "取验证码失败", Toast.LENGTH_LONG).show();
				break;
			case JQErr104:
				Toast.makeText(act, "新商盟登录验证失败", Toast.LENGTH_LONG).show();
				break;
			case JQErr200:
				Toast.makeText(act, "系统错误！", Toast.LENGTH_LONG).show();
				break;
			case Unkounhost:
				Toast.makeText(act, "不能连接到网络、请检查网络设置", Toast.LENGTH_LONG).show();
				break;
			case Update:
				  AlertDialog.Builder builder = new AlertDialog.Builder( act );
				  builder.setTitle("更新提示");
				  builder.setMessage("发现新版本，是否下载最新版本？");
				  
				  builder.setCancelable(true);
				  // Opening the download link ends the process right away. The new version is
				  // installed outside the app.
				  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  	 
					   public void onClick(DialogInterface dialog, int whichButton) {
						   Intent intent = new Intent(Intent.ACTION_VIEW);
						   intent.setData(Uri.parse(file));
						   act.startActivity(intent);
						   dialog.dismiss();
						   act.finish();
						   killProcess( act );
					  }
				   });
				  // A mustupdate of "1" leaves no cancel button. The user can only download or
				  // dismiss the dialog with back and stay on the login screen.
				  if(!mustupdate.equals("1")){
					  builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
							   dialog.dismiss();
								// 后台更新信息同时登录账号
								DataCenter dc = new DataCenter(act);
								Thread t = new Thread(dc);
								t.start();
								   
								// 保存用户信息之后进入主页
								SystemUtils.userInfo.put("isnew", isnew);
								SystemUtils.userInfo.put("notice_url", notice_url);
								SystemUtils.userInfo.put("user_id", user_id);
								SystemUtils.userInfo.put("nick_name", nick_name);
								SystemUtils.userInfo.put("user_type_name", user_type_name);
								SystemUtils.userInfo.put("com_name", com_name);
								SystemUtils.userInfo.put("phone", phone);
								SystemUtils.userInfo.put("mobile", lmobile);
								ConfsDb db = new ConfsDb(act);
								RadioGroup main_radiogroup = (RadioGroup) act.findViewById(R.login.chk);
								if (main_radiogroup.getCheckedRadioButtonId() == R.login.save)
									db.savePwd(uid, pwd, "1", mobile);
								else
									db.savePwd(uid, pwd, "0", mobile);
								act.finish(); 
								GotoNextActivity(HomePage.class); 
								
							   
						   }
					   });
				  }
				  builder.show();
					
				break;
			}
		}
	};
}
