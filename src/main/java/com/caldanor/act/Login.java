/*
 * Login screen that restores saved credentials from ConfsDb and logs in automatically when the
 * saved state is "2" and static sessionFlag is still "0". The automatic login shows a progress
 * dialog and runs Action.valLogin on a worker thread in LoginRun. On success, LoginRun starts
 * HomePage directly from that thread. LoginRun then posts the result code to handler, which
 * dismisses the dialog on the main thread and shows a toast for each failure code. Touches on the
 * login button and both buttons of the Back exit dialog go to the shared Action instance.
 */
package com.caldanor.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.caldanor.db.ConfsDb;
import com.caldanor.tools.Action;

import java.util.HashMap;

public class Login extends Activity {
	Button loginBtn;
	ProgressDialog dialog ;
	String user="";
	String password="";
	String mobile = "";
	ConfsDb db ;
	/**
	 * These values serve both as valLogin result codes and as Message.what values; LoginRun copies
	 * a known code through unchanged.
	 */
	private static final int HTTPConnected = 1;
	private static final int HTTPConnectError = 2;
	private static final int PwdErr = 3;
	private static final int UnkonwnErr = 4;
	private static final int JQErr = 6;
	private static final int JQErr100 = 7;
	private static final int JQErr101 = 8;
	private static final int JQErr102 = 9;
	private static final int JQErr103 = 16;
	private static final int JQErr104 = 17;
	private static final int JQErr200 = 18;
	
	RadioGroup rg;
	public static boolean isloaddata = false;
	/**
	 * Static, so it outlives a single Login instance within the process; only "0" allows the
	 * automatic login in onCreate.
	 */
	public static String sessionFlag = "0";
	/**
	 * Replaced with an empty map on every onCreate.
	 */
	public static HashMap<String, String> sysinfo;

	Action action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature comes before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		EditText uid = (EditText) findViewById(R.login.uid);
		EditText pwd = (EditText) findViewById(R.login.pwd);
		EditText mobileET = (EditText) findViewById(R.id.EditText01);
		loginBtn = (Button) findViewById(R.login.bntlogin);
		action = new Action(this);
		sysinfo = new HashMap<String,String>();
		db = new ConfsDb(this);
		// rs[0] selects the mode: "1" only fills the fields, "2" may auto-login, and anything else
		// checks the forget button; rs[1] to rs[3] hold user, password and mobile, and mobile may
		// be null.
		String[] rs = db.isRemeber();
		RadioButton radioButton = (RadioButton) findViewById(R.login.save);
		ConnectivityManager manager = (ConnectivityManager) 
		this.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// A failure to request the mobile network feature is only printed, so the screen still
		// opens.
		try{ 
		 manager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,"xsm:net"); 
		 }catch(Exception e){e.printStackTrace();} 
		
		if (rs[0].equals("1")) {
			radioButton.setChecked(true);
			uid.append(rs[1]);
			pwd.append(rs[2]);
			mobileET.append(rs[3] == null ? "" : rs[3]);
		} else {
			if(rs[0].equals("2")){
				//如果退出过系统，则reload系统，否则自动登录
				if(sessionFlag.equals("0")){
					radioButton.setChecked(true);
					user = rs[1];
					password = rs[2];
					mobile = rs[3];
					// A null mobile becomes empty, so append and valLogin receive a string.
					if(mobile == null){
						mobile = "";
					}
					uid.append(user);
					pwd.append(password);
					mobileET.append(mobile);
					dialog = new ProgressDialog(Login.this);
					dialog.setTitle("提示");
					dialog.setMessage("登录中,请稍候...");
					dialog.setIndeterminate(true);
					dialog.show();
					// The fields are set before the thread starts because LoginRun reads user,
					// password and mobile.
					new Thread(new LoginRun()).start();

				}else{
					radioButton.setChecked(true);
					uid.append(rs[1]);
					pwd.append(rs[2]);
					mobileET.append(rs[3] == null ? "" : rs[3]);
				}
			}else{
				RadioButton radioButton1 = (RadioButton) findViewById(R.login.forget);
				radioButton1.setChecked(true);
			}
		}
		loginBtn.setOnTouchListener(action);

	}

	private Login getThis() {
		return this;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
			builder.setTitle("烟草e通");
			builder.setMessage("您确认要退出吗？");
			builder.setCancelable(true);
			builder.setPositiveButton("确定", action);
			builder.setNegativeButton("取消", action);
			builder.show();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	class LoginRun implements Runnable {

		/**
		 * Calls valLogin off the main thread, then maps its result: each known code is copied into
		 * msg.what, and any other value, for example 5, becomes UnkonwnErr (4).
		 */
		public void run() {
			// 运用action的登录系统方法，登录系统
			int res = action.valLogin(user, password, mobile);
			Message msg_listData = new Message();
			switch (res) {
			case HTTPConnected:
				// 跳转到app的导航页面
				gotoHomePage();
				msg_listData.what = HTTPConnected;
				break;
			case HTTPConnectError:
				msg_listData.what = HTTPConnectError;
				break;
			case PwdErr:
				msg_listData.what = PwdErr;
				break;
			case JQErr:
				msg_listData.what = JQErr;
				break;
			case JQErr100:
				msg_listData.what = JQErr100;
				break;
			case JQErr101:
				msg_listData.what = JQErr101;
				break;
			case JQErr102:
				msg_listData.what = JQErr102;
				break;
			case JQErr103:
				msg_listData.what = JQErr103;
				break;
			case JQErr104:
				msg_listData.what = JQErr104;
				break;
			case JQErr200:
				msg_listData.what = JQErr200;
				break;
			default:
				msg_listData.what = UnkonwnErr;
				break;
			}
			// handler was created on the main thread with the activity, so handleMessage runs
			// there and can touch the UI.
			handler.sendMessage(msg_listData);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// dialog is assigned in onCreate before LoginRun starts, so it is set when messages
			// from that thread arrive.
			dialog.dismiss();
			switch (message.what) {
			case HTTPConnectError:
				Toast.makeText(Login.this.getThis(), "网络连接失败，请检查您的网络!",
						Toast.LENGTH_SHORT).show();
				break;
			case PwdErr:
				Toast.makeText(Login.this.getThis(), "用户名或者密码错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case UnkonwnErr:
				Toast.makeText(Login.this.getThis(), "未知错误，登录失败",
						Toast.LENGTH_SHORT).show();
				break;
			case JQErr:
				Toast.makeText(Login.this.getThis(), "鉴权失败，请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			case JQErr100:
				Toast.makeText(Login.this.getThis(), "白名单不存在该手机号码！", Toast.LENGTH_LONG).show();
				break;
			case JQErr101:
				Toast.makeText(Login.this.getThis(), "当前登录ID和已绑定的手机号码不对应！", Toast.LENGTH_LONG)
						.show();
				break;
			case JQErr102:
				Toast.makeText(Login.this.getThis(), "新商盟接口调用失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case JQErr103:
				Toast.makeText(Login.this.getThis(), "取验证码失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case JQErr104:
				Toast.makeText(Login.this.getThis(), "新商盟登录验证失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case JQErr200:
				Toast.makeText(Login.this.getThis(), "系统错误！", Toast.LENGTH_LONG)
						.show();
				break;

			}
		}
	};

	/**
	 * Failures to start HomePage are logged under the "action" tag instead of being thrown to the
	 * caller.
	 */
	public void gotoHomePage() {
		Intent itent = new Intent();
		try {
			itent.setClass(this, HomePage.class);
			startActivity(itent);
		} catch (Exception e) {
			Log.e("action", e.getMessage());
		}

	}

}
