/*
 * Loads and shows the line items of one historical order. onCreate shows a progress dialog and
 * starts a background thread that posts the order number from the launching intent to the
 * "getHisOrderLine" service and keeps the response in httpUtils. The thread then sends a success
 * or failure message to handler, which runs on the main thread, closes the dialog and either fills
 * the ListView from the response's indexed attributes or shows a network-error toast. The back
 * button and the session-expiry alert both end this screen.
 */
package com.caldanor.act.historyIndent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 历史明细信息
 */
public class IndentDetail extends Activity {
	/**
	 * Values of Message.what that tell handler whether the request thread obtained a response.
	 */
	private static final int MESSAGETYPE_01 = 1;// 成功
	private static final int MESSAGETYPE_02 = 2;// 失败
	private TextView title;
	private TextView number;
	private TextView onemoney;
	private TextView summoney;
	private Button back;
	private ListView lv;
	/**
	 * Rows built by the last successful load, one map per order line keyed by name, number,
	 * onemoney and summoney.
	 */
	private List<Map<String, Object>> shareData;

	ProgressDialog dialog;
	/**
	 * Response wrapper written by the request thread before it sends its message, and read only
	 * afterwards in handler.
	 */
	HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.indent_detail);
		title = (TextView) findViewById(R.IndentDetail.title);
		number = (TextView) findViewById(R.IndentDetail.number);
		onemoney = (TextView) findViewById(R.IndentDetail.onemoney);
		summoney = (TextView) findViewById(R.IndentDetail.summoney);
		back = (Button) findViewById(R.IndentDetail.detail_back);
		lv = (ListView) findViewById(R.IndentDetail.detaildata);
		title.setGravity(Gravity.CENTER);
		number.setGravity(Gravity.CENTER);
		onemoney.setGravity(Gravity.CENTER);
		summoney.setGravity(Gravity.CENTER);
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("数据加载中,请稍候...");
		dialog.setIndeterminate(true);
		dialog.show();
		// The network call runs off the main thread, and all view updates are left to handler.
		new Thread() {
			public void run() {
				Intent intent = IndentDetail.this.getThis().getIntent();
				String co_num = intent.getExtras().getString("co_num");
				// An empty or missing order number is sent as "0" rather than left out, so the
				// request always carries co_num.
				if ("".equals(co_num) || co_num == null) {
					co_num = "0";
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Message msg_listData = new Message();
				params.add(new BasicNameValuePair("co_num", co_num));
				try {
					String res = HttpUtils.postMethodReturnString(
							"getHisOrderLine", params);
					httpUtils = new HttpUtils(res);
					// Success only means a response arrived; its content is checked later in
					// handler.
					msg_listData.what = MESSAGETYPE_01;

				} catch (Exception e) {
					msg_listData.what = MESSAGETYPE_02;
				}
				// Sent after httpUtils is set, so handler never reads it before the request ends.
				handler.sendMessage(msg_listData);
			};
		}.start();
		// 返回到订单界面
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoHistoryIndent();
			}

		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed first, whatever the result, so the spinner never outlives the request.
			dialog.dismiss();
			switch (msg.what) {
			case MESSAGETYPE_01:
				try {
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					// Missing or non-numeric order_cgt_count throws here, and the catch below
					// shows the same network-error toast as a failed request.
					int count = Integer.valueOf(httpUtils
							.getAttribute("order_cgt_count"));
					String rtn_code = httpUtils.getAttribute("rtn_code");
					AlertDialog.Builder alert = new AlertDialog.Builder(IndentDetail.this);
					// "0001" is the session-ended code: the alert leads to Login with sessionFlag
					// set to "1", while the code below still fills the list from the same
					// response.
					if ("0001".equals(rtn_code)) {
						alert.setTitle("提示信息");
						alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
						alert.setPositiveButton("确定",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								Login.sessionFlag="1";
								gotoLogin();
								}
							});
						alert.show();
					}
					// Line i is read from attributes suffixed with i, so a count of 3 reads
					// order_cgt_name_0 to order_cgt_name_2 and so on.
					for (int i = 0; i < count; i++) {
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("name", httpUtils.getAttribute("order_cgt_name_"
								+ i));
						m.put("number", httpUtils
								.getAttribute("order_vfy_qty_" + i));
						m.put("onemoney", httpUtils
								.getAttribute("order_price_" + i));
						m.put("summoney", httpUtils
								.getAttribute("order_ord_amt_" + i));
						data.add(m);
					}
					shareData = data;
					// The keys are matched by position to the four view ids below, so both arrays
					// must keep the same order.
					String[] key = { "name", "number", "onemoney", "summoney" };
					SimpleAdapter ada = new SimpleAdapter(
							IndentDetail.this.getThis(), data,
							R.layout.indent_detail_data, key,
							new int[] { R.IndentDetail_data.data_name,
									R.IndentDetail_data.data_number,
									R.IndentDetail_data.data_onemoney,
									R.IndentDetail_data.data_summoney });
					lv.setAdapter(ada);
				} catch (Exception e) {
					Toast.makeText(IndentDetail.this.getThis(), "网络连接失败，请检查您的网络!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MESSAGETYPE_02:
				Toast.makeText(IndentDetail.this.getThis(), "网络连接失败，请检查您的网络!",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	private IndentDetail getThis() {
		return IndentDetail.this;
	}

	public void gotoHistoryIndent() {
		this.finish();
	}
	public void gotoLogin(){
    	Intent itent = new Intent();
		itent.setClass(IndentDetail.this, Login.class);
		// CLEAR_TOP reuses an existing Login in the back stack and drops the activities above it.
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		IndentDetail.this.startActivity(itent);
		finish();
    }
}
