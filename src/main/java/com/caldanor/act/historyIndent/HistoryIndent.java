/*
 * Lists past orders within a date range and totals their quantity and amount. onCreate sets a
 * full-screen layout, shows a progress dialog and starts a worker thread. The thread works out
 * begin and end dates as yyyyMMdd from the launching Intent's extras, or falls back to one month
 * ago and today, posts getHisOrderHead and keeps the parsed reply in the httpUtils field. The
 * main-thread handler turns the numbered reply attributes into row maps, fills a SimpleAdapter and
 * the footer, and keeps the rows in shareData so a tap can open IndentDetail with that row's
 * co_num.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.tools.HttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 历史申购单页
 * 
 */
public class HistoryIndent extends Activity {

	/**
	 * what codes passed from the thread to the handler: 01 after httpUtils is set, 02 when the
	 * request threw.
	 */
	private final static int MESSAGETYPE_01 = 0x01;
	private final static int MESSAGETYPE_02 = 0x02;
	private TextView title;
	private TextView date;
	private TextView number;
	private TextView money;
	private ListView lv;
	HttpUtils httpUtils;
	/**
	 * Rows from the latest reply, read by the item-click listener by list position, so they must
	 * stay in the same order as the adapter's data.
	 */
	private List<Map<String, Object>> shareData;
	private TextView sumnumber;
	private TextView summoney;
	ProgressDialog dialog;
	private Button back;
	private Button search;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.history_indent);
		
		title = (TextView) findViewById(R.HistoryIndent.title);
		date = (TextView) findViewById(R.HistoryIndent.date);
		number = (TextView) findViewById(R.HistoryIndent.number);
		money = (TextView) findViewById(R.HistoryIndent.money);

		sumnumber = (TextView) findViewById(R.HistoryIndent.sumnumber);
		summoney = (TextView) findViewById(R.HistoryIndent.summoney);

		back = (Button) findViewById(R.HistoryIndent.back);
		search = (Button) findViewById(R.HistoryIndent.search);
		lv = (ListView) findViewById(R.HistoryIndent.data);
		title.setGravity(Gravity.CENTER);
		date.setGravity(Gravity.CENTER);
		number.setGravity(Gravity.CENTER);

		money.setGravity(Gravity.CENTER);
		// 初始化Dialog
		dialog = new ProgressDialog(HistoryIndent.this);
		// 编辑ProgressDialog的标题
		dialog.setTitle("提示");
		// 编辑ProgressDialog的提示信息
		dialog.setMessage("数据加载中,请稍候...");
		dialog.setIndeterminate(true);
		// 显示ProgressDialog
		dialog.show();

		// 开启新线程
		new Thread() {
			public void run() {
				String begin_date;
				String end_date;
				// Extras come from whoever started this activity; null extras means both dates
				// take their defaults.
				Intent intent = getThis().getIntent();
				Bundle localBundle = intent.getExtras();
				if (localBundle == null) {
					// Calendar.add moves back one month and clamps the day when the earlier month
					// is shorter, so the 31st becomes the last day of a 30-day month.
					Calendar lastcalendar = Calendar.getInstance();
					lastcalendar.add(Calendar.MONTH, -1);
					String month = String.valueOf(lastcalendar.get(Calendar.MONTH) + 1);
					String day = String.valueOf(lastcalendar.get(Calendar.DAY_OF_MONTH));
					if (lastcalendar.get(Calendar.MONTH) + 1 < 10)// month
					{
						month = "0" + month;
					}
					if (lastcalendar.get(Calendar.DAY_OF_MONTH) < 10) // day
					{
						day = "0" + day;
					}
					// Year, month and day are joined with no separators; month index 0 plus 1
					// gives "1", which is padded to "01".
					begin_date = String.valueOf(lastcalendar.get(Calendar.YEAR))
							+ month + day;
					// 获取当前时间
					Calendar calendar = Calendar.getInstance();
					String endmonth = String
							.valueOf(calendar.get(Calendar.MONTH) + 1);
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
					end_date = String.valueOf(calendar.get(Calendar.YEAR))
							+ endmonth + endday;
				} else {
					// Each end falls back on its own, so a search with only a start date still
					// ends today.
					begin_date = localBundle.getString("startDate");
					end_date = localBundle.getString("endDate");
					// Either an empty or an absent value triggers the default; "".equals(null) is
					// false, so the null check catches the absent case.
					if ("".equals(begin_date) || begin_date == null) {
						Calendar lastcalendar = Calendar.getInstance();
						lastcalendar.add(Calendar.MONTH, -1);

						String month = String.valueOf(lastcalendar.get(Calendar.MONTH) + 1);
						String day = String.valueOf(lastcalendar.get(Calendar.DAY_OF_MONTH));
						if (lastcalendar.get(Calendar.MONTH) + 1 < 10)// month
						{
							month = "0" + month;
						}
						if (lastcalendar.get(Calendar.DAY_OF_MONTH) < 10) // day
						{
							day = "0" + day;
						}
						begin_date = String.valueOf(lastcalendar
								.get(Calendar.YEAR))
								+ month + day;
					}
					if ("".equals(end_date) || end_date == null) {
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
						end_date = String.valueOf(calendar.get(Calendar.YEAR))
								+ endmonth + endday;

					}
				}

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params
						.add(new BasicNameValuePair("begin_date",
								begin_date));
				params.add(new BasicNameValuePair("end_date", end_date));
				Message msg_listData = new Message();
				// 获取返回结果
				String res;
				try {
					// One head request covers the whole range.
					res = HttpUtils.postMethodReturnString("getHisOrderHead",
							params);
					httpUtils = new HttpUtils(res);
					// Set only after the reply was parsed, so on 01 the handler never reads a null
					// httpUtils.
					msg_listData.what = MESSAGETYPE_01;
				} catch (Exception e) {
					// 将网络连接异常标志传递县城
					msg_listData.what = MESSAGETYPE_02;
				}
				// 将结果信息传递至Handler
				handler.sendMessage(msg_listData);
			}
		}.start();

		// The listeners are attached after the thread starts and do not depend on the reply.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearch();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoHomePage();
			}
		});
	}

	/**
	 * A field initializer runs while the activity is constructed, before onCreate, so the handler
	 * exists when the thread posts to it, and it is bound to the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgListData) {
			// 关闭ProgressDialog
			dialog.dismiss();
			// The dialog is closed for every message, including the default case.
			switch (msgListData.what) {
			case MESSAGETYPE_01:
				try {
					// 解析为Map集合
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					int co_number = 0;
					float co_money = 0;

					String listCount = httpUtils
							.getAttribute("list_his_count");
					String rtn_code = httpUtils.getAttribute("rtn_code");
					AlertDialog.Builder alert = new AlertDialog.Builder(HistoryIndent.this);
					// The alert only opens a dialog; the rows below are still processed from the
					// same reply.
					if ("0001".equals(rtn_code)) {
						alert.setTitle("提示信息");
						alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
						alert.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Login.sessionFlag = "1";
										gotoLogin();
									}

								});
						alert.show();
					}
					// A missing or empty count means zero rows and totals of 0 and "0.00".
					if ("".equals(listCount) || listCount == null) {
						listCount = "0";
					}
					// A count that is not a number throws and lands in the catch, which shows the
					// network toast.
					int count = Integer.valueOf(listCount);
					for (int i = 0; i < count; i++) {
						Map<String, Object> m = new HashMap<String, Object>();
						// 申购单号
						m.put("co_num", httpUtils.getAttribute("co_num_" + i));
						// 日期
						m.put("date", httpUtils.getAttribute("order_date_" + i));
						// 订购数量
						m.put("num",
								httpUtils.getAttribute("vfy_qty_sum_" + i));
						// 申请资金
						m.put("money",
								httpUtils.getAttribute("ord_amt_sum_" + i));

						data.add(m);
						// These parse after data.add. A bad number aborts the whole try, so the
						// list is not set and the catch shows the network toast.
						co_number += Integer.valueOf(httpUtils
								.getAttribute("vfy_qty_sum_" + i));
						co_money += Float.valueOf(httpUtils
								.getAttribute("ord_amt_sum_" + i));
					}
					sumnumber.setText(String.valueOf(co_number));
					// Grouping pattern: 1234.5 gives "1,234.50"; with no required integer digit, 0
					// gives ".00", which the next check turns into "0.00".
					DecimalFormat df = new DecimalFormat("###,###,###.00");
					String sum = df.format(co_money);
					if (".00".equals(sum)) {
						sum = "0.00";
					}
					summoney.setText(sum);
					// Saved so the click listener, which runs later, reads the same list the
					// adapter shows.
					shareData = data;
					// 将结果传递至ListView
					// 列表单元关联的列的数据标志
					String[] key = new String[] { "date", "num", "money" };
					// 列表的单元格的文本框
					SimpleAdapter ada = new SimpleAdapter(getThis(), data,
							R.layout.history_indent_data, key, new int[] {
									R.HistoryIndent_data.date,
									R.HistoryIndent_data.num,
									R.HistoryIndent_data.money });
					// A new adapter per reply replaces the earlier rows entirely.
					lv.setAdapter(ada);
					// 为列表的每个单元格设置单击处理事件
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// 重写默认方法
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 实例化保持的变量对象
							Bundle localBundle = new Bundle();
							// 为变量对象设置值
							localBundle.putLong("index", position);
							// 将所选单位的ID值关联到变量表
							localBundle.putString("co_num", String
									.valueOf(shareData.get(position)
											.get("co_num")));
							// 实例化Intent
							Intent intent = new Intent(HistoryIndent.this,
									IndentDetail.class);
							// 将变量表关联至Intent
							intent.putExtras(localBundle);
							// 页面跳转
							startActivity(intent);
						}
					});
					// This break leaves the switch on success, so the break after the catch is
					// reached only on failure.
					break;
				} catch (Exception e) {
					Toast.makeText(getThis(), "网络连接失败，请检查您的网络!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MESSAGETYPE_02:
				Toast
						.makeText(getThis(), "网络连接失败，请检查您的网络!",
								Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Lets the anonymous Thread, Handler and listeners reach the activity as a Context.
	 */
	private HistoryIndent getThis() {
		return HistoryIndent.this;
	}

	public void gotoHomePage() {
		Intent itent = new Intent();
		itent.setClass(HistoryIndent.this, HomePage.class);
		itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itent);
		// CLEAR_TOP plus finish means this screen does not stay behind HomePage.
		finish();
	}

	public void gotoLogin() {
		Intent itent = new Intent();
		itent.setClass(HistoryIndent.this, Login.class);
		// setFlags, unlike gotoHomePage's addFlags, replaces the Intent's flags rather than adding
		// to them.
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(itent);
		finish();
	}

	/**
	 * 跳转到条件筛选页面
	 */

	public void gotoSearch() {
		// No finish here, so HistoryIndent stays on the back stack under the search screen.
		Intent itent = new Intent();
		itent.setClass(HistoryIndent.this, IndentSearch.class);
		startActivity(itent);
	}
}
