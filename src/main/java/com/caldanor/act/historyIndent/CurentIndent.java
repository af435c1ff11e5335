/*
 * Shows the current order's lines with quantity and money totals. onCreate fills the
 * effective-date label, wires the buttons, shows a progress dialog and starts a worker thread. The
 * thread posts getHisOrderHead for one day, then, on rtn_code "0000", posts getHisOrderLine for
 * the first head's co_num, and stores the parsed reply in the shared httpUtils field before it
 * messages the handler. The handler runs on the main thread: it dismisses the dialog, builds rows
 * for IndentAdapter and writes the footer totals, or on "0001" asks the user to log in again.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.act.market.MarketTab;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//当前申购单界面
public class CurentIndent extends Activity {
	/**
	 * Message codes: 01 means a reply was parsed into httpUtils, 02 means a request threw; a
	 * message left at the default what of 0 only closes the dialog.
	 */
	private final static int MESSAGETYPE_01 = 0x01;
	private final static int MESSAGETYPE_02 = 0x02;
	private Button back;
	private Button edit;
	private TextView view;
	/**
	 * Written by the worker thread and read by the handler, which reads it only for
	 * MESSAGETYPE_01, and that message is sent after the assignment.
	 */
	HttpUtils httpUtils;
	/**
	 * Footer totals summed over the rows in the handler; as fields starting at 0, every handled
	 * MESSAGETYPE_01 adds to what is already there.
	 */
	private int co_number = 0;
	private float co_money = 0;
	ProgressDialog dialog;
	private List<Map<String, Object>> data;
	private IndentAdapter ada;
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgListData) {
			// 关闭ProgressDialog
			dialog.dismiss();
			switch (msgListData.what) {
			case MESSAGETYPE_01:
				try {
					data = new ArrayList<Map<String, Object>>();
					// When the head request did not return "0000" no line request was made, so
					// httpUtils still holds the head reply and this code comes from it.
					String rtn_code = httpUtils.getAttribute("rtn_code");
					if (rtn_code != null && ("0000".equals(rtn_code))) {
						String tmp = httpUtils.getAttribute("order_cgt_count");
						// A missing or empty count gives zero rows instead of a parse error.
						if (tmp == null || tmp.equals("")) {
							tmp = "0";
						}
						int count = Integer.valueOf(tmp);
						for (int i = 0; i < count; i++) {
							// Per-row try: a row whose quantity or amount fails to parse is logged
							// and skipped, and the other rows still show.
							try {
								Map<String, Object> m = new HashMap<String, Object>();
								m.put("cgt_name", httpUtils
										.getAttribute("order_cgt_name_" + i));
								m
										.put(
												"cgt_num",
												httpUtils
														.getAttribute("order_vfy_qty_"
																+ i));
								// Both numbers are parsed before either footer total grows, so a row
								// left out adds to neither; for example, rows "5" and "3" give 8.
								int qty = Integer
										.valueOf(httpUtils
												.getAttribute("order_vfy_qty_"
														+ i));
								m.put("cgt_price", httpUtils
										.getAttribute("order_price_" + i));
								m.put("cgt_total", httpUtils
										.getAttribute("order_ord_amt_" + i));
								co_money += Float.valueOf(httpUtils
										.getAttribute("order_ord_amt_" + i));
								co_number += qty;
								data.add(m);
							} catch (Exception e) {
								Log.v("CurentIndent", e.getMessage());
							}
						}
						// The adapter is only set when the code is "0000"; on any other code the
						// list keeps no adapter.
						ada = new IndentAdapter(CurentIndent.this, data); // 创建一个适配器
						ListView listView = (ListView) findViewById(R.id.listdetail);
						listView.setAdapter(ada); // 为ListView添加适配器
						ada.notifyDataSetChanged();
					} else if ("0001".equals(rtn_code)) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								CurentIndent.this);
						alert.setTitle("提示信息");
						alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
						alert.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										// Flag set before leaving, for Login to read.
										Login.sessionFlag = "1";
										gotoLogin();
									}

								});
						alert.show();
					}

					// Reached for any rtn_code, so a failed or expired reply still shows totals, 0
					// and 0.0 when no row was added; the float prints as is, 12.5 gives "12.5".
					TextView all_num = (TextView) findViewById(R.id.TextView06);
					TextView all_total = (TextView) findViewById(R.id.TextView08);
					all_num.setText(String.valueOf(co_number));
					all_total.setText(String.valueOf(co_money));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("curentIndent", e.getMessage());
				}
				break;
			case MESSAGETYPE_02:

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curent_indent);
		back = (Button) findViewById(R.id.Button01);
		edit = (Button) findViewById(R.id.Button02);
		view = (TextView) findViewById(R.id.TextView10);
		// marketInfo is a shared static map; a missing order_date leaves the label with nothing
		// after the colon.
		String order_date = SystemUtils.marketInfo.get("order_date");
		if (order_date == null) {
			order_date = "";
		}
		view.setText("订单生效时间：" + order_date);
		/**
		 * 返回首页
		 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHomePage();
			}
		});
		/**
		 * 修改申购单
		 */
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEditPage();
			}
		});
		// 初始化Dialog
		dialog = new ProgressDialog(CurentIndent.this);
		// 编辑ProgressDialog的标题
		dialog.setTitle("提示");
		// 编辑ProgressDialog的提示信息
		dialog.setMessage("数据加载中,请稍候...");
		dialog.setIndeterminate(true);
		// 显示ProgressDialog
		dialog.show();

		// The network calls run off the main thread; every UI change waits for the handler.
		new Thread() {
			public void run() {
				Message msg_listData = new Message();
				String has_order = SystemUtils.marketInfo.get("has_order");
				// Without has_order "1" no request is sent and the message keeps what 0, which the
				// handler's default case ignores after closing the dialog.
				if (has_order != null && has_order.equals("1")) {
					String order_date = SystemUtils.marketInfo
							.get("order_date");
					// Falls back to today as yyyyMMdd; Calendar.MONTH is zero-based, so month
					// index 2 becomes "03", and day 5 is padded to "05".
					if (order_date == null || order_date.equals("")) {
						// 获取当前时间
						Calendar calendar = Calendar.getInstance();
						String endmonth = String.valueOf(calendar
								.get(Calendar.MONTH) + 1);
						String endday = String.valueOf(calendar
								.get(Calendar.DAY_OF_MONTH));
						if (calendar.get(Calendar.MONTH) + 1 < 10)// month
						{
							endmonth = "0" + endmonth;
						}
						if (calendar.get(Calendar.DAY_OF_MONTH) < 10) // day
						{
							endday = "0" + endday;
						}
						order_date = String.valueOf(calendar.get(Calendar.YEAR))
						+ endmonth + endday;
					}
					// 访问参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Both ends get the same date, so the query covers a single day.
					params.add(new BasicNameValuePair("begin_date", order_date));
					params.add(new BasicNameValuePair("end_date", order_date));
					String res;
					try {
						res = HttpUtils.postMethodReturnString("getHisOrderHead",
								params);
						httpUtils = new HttpUtils(res);
						String rtn_code = httpUtils.getAttribute("rtn_code");
						if (rtn_code != null && ("0000".equals(rtn_code))) {
							List<NameValuePair> params1 = new ArrayList<NameValuePair>();
							// Only the first head, index 0, is used; a missing value is sent as an
							// empty co_num.
							String co_num = httpUtils.getAttribute("co_num_"
									+ "0");
							if (co_num == null) {
								co_num = "";
							}
							params1.add(new BasicNameValuePair("co_num", co_num));
							res = HttpUtils.postMethodReturnString("getHisOrderLine",
									params1);
							httpUtils = new HttpUtils(res);
						}
						// Set even when the head code is not "0000", so the handler decides from
						// rtn_code.
						msg_listData.what = MESSAGETYPE_01;
					} catch (Exception e) {
						// 将网络连接异常标志传递县城
						msg_listData.what = MESSAGETYPE_02;
					}
				}
				handler.sendMessage(msg_listData);
			}
		}.start();
	}

	public void gotoLogin() {
		Intent itent = new Intent();
		itent.setClass(CurentIndent.this, Login.class);
		// setFlags replaces any flags already set; CLEAR_TOP removes activities above an existing
		// Login, and finish closes this screen either way.
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itent);
		finish();
	}

	public void gotoHomePage() {
		Intent itent = new Intent();
		itent.setClass(CurentIndent.this, HomePage.class);
		itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itent);
		finish();
	}

	/**
	 * 修改申购单
	 */
	public void gotoEditPage() {
		Intent itent = new Intent();
		// The "parent" extra tells MarketTab which screen opened it.
		itent.setClass(CurentIndent.this, MarketTab.class).putExtra("parent",
				"homepage");
		itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itent);
		finish();
	}
}
