/*
 * Shows the cart or current order held in local storage, and lets the user change quantities,
 * delete rows, clear the cart or delete the order, submit the order, and add goods from a market
 * list. The list is built by TrolleyCmd.initTrolleyAdatper and rows are written through TrolleyDb.
 * Slow work runs on plain threads (clearTrolley, delTrolley, submitTrolley, addTrolleyByMarket and
 * an order-time thread). Each thread posts a Message to TrolleyHandler, which closes the shared
 * progress dialog pda and updates the screen on the thread that created the activity. Screen state
 * depends on the static SystemUtils.marketInfo map, chiefly "has_order": null or "0" gives cart
 * wording, other values give order wording, and "2" blocks every edit. The quantity dialogs keep
 * themselves open on bad input by clearing the dialog's private "mShowing" flag through
 * reflection, and restore it on every path that lets the dialog close.
 */
package com.caldanor.act.trolley;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.act.market.MarketTab;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车类
 * 
 */
public class TrolleyActivity extends Activity {
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. Every
	 * worker thread below reports through it, which keeps all view changes off the worker threads.
	 */
	private TrolleyHandler handler = new TrolleyHandler();
	private static final int message_submit = 1;// 提交的返回信息
	private static final int message_clear = 2;// 清除的返回信息
	private static final int message_edit = 3;// 数量的编辑信息
	private static final int message_show = 4;// 订购时间信息
	private static final int message_del = 5;// 删除的返回信息
	private static final int message_up = 6;// 修改的时间内的返回信息
	private static final int message_initMarket = 7;// 集市数据
	/**
	 * Sent by submitTrolley in place of message_submit when the response return code is "1000". It
	 * shows the server message in a dialog and reloads the list.
	 */
	private static final int message_alert = 8;// 弹框
	/**
	 * Keeps TimerLoop reposting itself every second. onDestroy sets it to false to end the loop.
	 */
	private boolean message_loop = true;

	private static final int CONTEXT_MENU_DEL = 2001;// 删除
	private static final int CONTEXT_MENU_EDIT = 2002;// 修改

	private int ori = -1;
    private TextView ContentTv;
	private TextView titleTv;
	private ListView lv;
	/**
	 * Taken from the "trolleyFlag" intent extra and may be null. The value "1" makes the back key
	 * work with the MarketTab tabs instead of simply finishing.
	 */
	private String trolleyFlag = "";
	private TrolleyAdapter ada;
	private TextView bTv;// 用于显示到底多少烟
	private ImageButton submitBtn;// 提交按钮
	private ImageButton clearBtn;// 清除按钮
	private ProgressDialog pda;
	/**
	 * Row chosen for deletion in the long-click menu. It is set before delTrolley starts, then
	 * read by that thread to find auto_id and by the message_del case to remove the same map from
	 * the adapter.
	 */
	private Map<String, Object> delItemData;

	/**
	 * Advanced by TimerLoop on each tick and reset to 0 after it reaches 10, so it cycles through
	 * 0..10.
	 */
	int f = 0;

	Handler hand = new Handler();
	/**
	 * The single runnable that both the initial post in onCreate and TimerLoop's own repost use,
	 * so only one chain of ticks exists per activity.
	 */
	TimerLoop r = new TimerLoop();

	/**
	 * Called once per TimerLoop tick on the handler thread, before the counter is advanced.
	 */
	public void doScrow() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView; Android rejects requestWindowFeature
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.trolley_layout);
        lv = (ListView) findViewById(R.id.ListView01);
         Intent intent = getIntent();
		TrolleyCmd cmd = new TrolleyCmd();
		Bundle bundle = intent.getExtras();
		// A "parent" extra equal to "homepage" sets orderflag. A later successful clear then shows
		// a dialog and returns to the home page instead of staying on an empty cart.
		if(bundle != null && !bundle.isEmpty()){
			if(bundle.containsKey("parent")){
				String parent = (String) bundle.get("parent");
				if(parent != null && parent.equals("homepage")){
					orderflag = true;
				}
			}
		}
		trolleyFlag = intent.getStringExtra("trolleyFlag");
		bTv = (TextView) findViewById(R.id.TextView06);
		ContentTv=(TextView)findViewById(R.id.TextView45);
		clearBtn = (ImageButton) findViewById(R.id.ImageButton02);
		submitBtn = (ImageButton) findViewById(R.id.ImageButton01);
		// The first list load happens here. onResume runs right after onCreate and loads it again
		// from the same store.
		List<Map<String, Object>> data = cmd.initTrolleyAdatper(this);
		// This is the same view as submitButton (both ImageButton01), so the touch listener set on
		// imgBtn below is the submit handler.
		ImageButton imgBtn = (ImageButton) findViewById(R.id.ImageButton01);
		// This button gets a listener only in the order branch below, when "has_order" is present
		// and not "0". In cart mode it does nothing.
		ImageButton imgBtn3 = (ImageButton) findViewById(R.id.ImageButton04);
		ImageButton backBtn=(ImageButton) findViewById(R.id.backButton);
		// Asks for confirmation first. Only the positive button leaves, through gotoHomePage,
		// which clears the activities above the home page.
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(TrolleyActivity.this);
				builder.setTitle("烟草e通");
				builder.setMessage("您确认要返回首页吗");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i){
						dialoginterface.dismiss();
						gotoHomePage();
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
					}
				});
				builder.show();
			}

		});
		titleTv = (TextView) findViewById(R.id.TextView07);
		String has_order = SystemUtils.marketInfo.get("has_order");
		// Title choice example: "has_order" null or "0" gives the cart-list title. "1" with parent
		// "homepage" gives the current-order title. "1" with any other parent, or with no extras,
		// gives the effective-time title plus order_date. A missing order_date is printed as
		// "null" by string concatenation.
		if(null == has_order || has_order.equals("0")){
				titleTv.setText("购物车列表");
		}
		else{
			 String  order_date = SystemUtils.marketInfo.get("order_date");
			if(bundle != null && !bundle.isEmpty()){
				if(bundle.containsKey("parent")){
					String parent = (String) bundle.get("parent");
					if(parent != null && parent.equals("homepage")){
						titleTv.setText("本期订单");
					}
					else{
						titleTv.setText("生效时间：" +  order_date);
					}
				}
				else{
					titleTv.setText("生效时间：" +  order_date);
				}
			}
			else{
				titleTv.setText("生效时间：" +  order_date);
			}
			// Acts only on ACTION_UP. Returning false leaves the button's own touch handling in
			// place. The progress dialog opened here is closed by TrolleyHandler when
			// addTrolleyByMarket posts message_initMarket.
			imgBtn3.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						pda = new ProgressDialog(TrolleyActivity.this);
						pda.setTitle("提示");
						pda.setMessage("正在获取数据请稍候...");
						pda.setIndeterminate(true);
						pda.show();
						Thread t = new Thread(new addTrolleyByMarket());
						t.start();
					}
					return false;
				}
			});
		}
		// The adapter always receives the two text views through setTv and SetContent. The same
		// setup is repeated wherever the adapter is refilled or rebuilt: onResume, message_edit
		// and message_alert.
		ada = new TrolleyAdapter(this, data);
		ada.setTv(bTv);
		ada.SetContent(ContentTv);
		ada.notifyDataSetChanged();
	
		lv.setAdapter(ada);
		// A plain tap opens the quantity dialog directly. A long press opens an edit/delete menu
		// whose edit entry repeats that dialog.
		lv.setLongClickable(true);
		lv.setOnItemClickListener(new ItemClickListener());
		lv.setOnItemLongClickListener(new TrolleyItemLongClickListener());
		imgBtn.setOnTouchListener(new View.OnTouchListener() {
			AlertDialog.Builder dialog;
			String msgStr = "";
			boolean flag = false;
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					String has_order = SystemUtils.marketInfo.get("has_order");
					// "has_order" equal to "2" blocks submitting with a toast. The clear button,
					// item tap and long press make the same check.
					if(has_order!=null && has_order.equals("2")){
						Toast.makeText(TrolleyActivity.this, "订单已提交业务系统,不允许再次订购！",  Toast.LENGTH_LONG).show();
					}else{

						TrolleyCmd trolleyCmd = new TrolleyCmd();
						//判断总数量是否符合订货限量限额
						boolean flag = trolleyCmd.checkTotalLimit();
						if(flag){
							dialog = new AlertDialog.Builder(
									TrolleyActivity.this);
							// Null is treated as "0". That chooses the first-submit wording; any
							// other value chooses the modify-order wording.
							if(has_order==null){
								has_order = "0";
							}
							if (has_order.equals("0")) {// 第一次提交订单
								dialog.setTitle("提交订单");
								dialog.setMessage("您确认要提交订单吗？");
							} else {
								dialog.setTitle("修改订单");
								dialog.setMessage("您确认要修改订单吗？");
							}
							dialog.setIcon(R.drawable.yl);
							dialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											pda = new ProgressDialog(
													TrolleyActivity.this);
											pda.setTitle("提示");
											pda.setMessage("正在处理请稍候...");
											pda.setIndeterminate(true);
											pda.show();
											// The worker posts either message_submit or
											// message_alert. Either one reaches TrolleyHandler,
											// which first dismisses this pda.
											Thread t = new Thread(new submitTrolley());
											t.start();
										}
									});
							dialog.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
								dialog.show();
						}
						else{
							msgStr="当前订单不符合限量规定";
							showToast(msgStr);
						}
					}
				}
				return false;
			}
		});
		clearBtn.setOnTouchListener(new View.OnTouchListener() {
			String has_order;
			public boolean onTouch(View v, MotionEvent event) {
				// This field is refreshed on every touch event. The ACTION_UP branch declares a
				// local of the same name, so the wording check below reads the local value.
				has_order = SystemUtils.marketInfo.get("has_order");
				if (has_order == null) {
					has_order = "0";
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					String has_order = SystemUtils.marketInfo.get("has_order");
					if(has_order!=null && has_order.equals("2")){
						Toast.makeText(TrolleyActivity.this, "订单已提交业务系统,不允许再次订购！",  Toast.LENGTH_LONG).show();
					}else{
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								TrolleyActivity.this);
						String title = "";
						String msg = "";
						// Null or "0" gives clear-cart wording, and anything else gives
						// delete-order wording. clearTrolley repeats the same test to decide
						// between a local clear and a server-side order delete.
						if (has_order == null || has_order.equals("0")) {
							title = "清除购物车";
							msg = "您确认要清除购物车中的物品吗？";
						} else {
							title = "删除订单";
							msg = "您确认要删除当前订单吗？";
						}
						dialog.setTitle(title);
						dialog.setIcon(R.drawable.cat);
						dialog.setMessage(msg);
						dialog.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										pda = new ProgressDialog(
												TrolleyActivity.this);
										pda.setTitle("提示");
										pda.setMessage("正在处理请稍候...");
										pda.setIndeterminate(true);
										pda.show();
										Thread t = new Thread(new clearTrolley());
										t.start();
									}
								});
						dialog.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				}
				return false;
			}

		});
		// 单开一个线程读取订购时间
		Thread tt = new Thread(new Runnable() {
			public void run() {
				try {
					String begin_date_time = SystemUtils.marketInfo
							.get("begin_date_time");
					if (begin_date_time == null) {
						begin_date_time = "";
					}
					String end_date_time = SystemUtils.marketInfo
							.get("end_date_time");
					if (end_date_time == null) {
						end_date_time = "";
					}
					// The sleep runs on this worker, so the screen stays responsive and the toast
					// appears about two seconds after opening.
					Thread.sleep(2000);// 休眠
					if (!begin_date_time.equals("")
							&& !end_date_time.equals("")) { // 效验在线订购时间
						Message msg1 = new Message();
						msg1.what = message_show;
						Bundle bundle1 = new Bundle();
						bundle1.putString("msgStr", "订购时间：\n"
								+ begin_date_time + "-" + end_date_time);
						msg1.setData(bundle1);
						handler.sendMessage(msg1);
					}
				} catch (InterruptedException e) {
					Log.v("TrolleyActivity", e.getMessage());
				}
			}
		});
		tt.start();
		// Starts the tick chain immediately. TimerLoop reposts itself after 1000 ms while
		// message_loop stays true.
		hand.post(r);
	}

	/**
	 * Set only in onCreate from the "parent" extra and read by the message_clear case.
	 */
	boolean orderflag = false;
	private void showToast(String msg) {
		Toast toast = Toast.makeText(TrolleyActivity.this, msg,
				Toast.LENGTH_LONG);

		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 重新刷新界面
		 */
		TrolleyCmd cmd = new TrolleyCmd();
		List<Map<String, Object>> data = cmd.initTrolleyAdatper(this);
		ada.setDataList(data);
		ada.setTv(bTv);
		ada.SetContent(ContentTv);
		ada.notifyDataSetChanged();
	}

	/**
	 * 处理各个线程返回的信息
	 * 
	 */
	class TrolleyHandler extends Handler {
		TableLayout table;
		CheckBox cb;
		List<Map<String, String>> data;
		/**
		 * Written by the addTrolleyByMarket thread just before it sends message_initMarket, and
		 * read when that message is handled.
		 */
		public List<Map<String, Object>> marketData;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the last progress dialog shown, whatever its type. pda is
			// replaced each time a new one is opened.
			if (pda != null) {
				pda.dismiss();
			}
			Bundle bundle = msg.getData();
			// Read for every message type. After the switch it is shown as a toast unless it is
			// null, empty or contains "session".
			String msgStr = bundle.getString("msgStr");
			String has_order = bundle.getString("has_order");
			switch (msg.what) {
			// Sent by the quantity dialogs when getOrderNumObj returns a null or empty order
			// number.
			case message_up: {// 编辑数量超过时间期限
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TrolleyActivity.this);
				builder.setTitle("暂时不能修改！");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int arg1) {
								dialoginterface.dismiss();
							}
						});
				builder.show();
				break;
			}

			case message_submit:// 提交订单返回信息
				// On success after a first submit ("has_order" "0" in the bundle), the title
				// changes to the effective time. On failure, a message containing "session" sends
				// the user to Login with Login.sessionFlag set to "1" and the activities above
				// Login cleared.
				boolean submitFlag = bundle.getBoolean("submitFlag");
				if (submitFlag) {
					if (has_order.equals("0")) {
						String  order_date = SystemUtils.marketInfo.get("order_date");
						titleTv.setText("生效时间：" +  order_date);
					}
				} else {// 提交失败，则msgStr中显示出原因
					if (msgStr.contains("session")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(TrolleyActivity.this);
						alert.setTitle("提示信息");
						alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
						alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								Login.sessionFlag = "1";
								Intent itent = new Intent();
								itent.setClass(TrolleyActivity.this,Login.class);
								itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(itent);
								finish();
							}
						});
						alert.show();

					}
				}
				break;

			case message_clear:// 清除订单返回信息
				boolean adaClearFlag = bundle.getBoolean("adaClear");
				// A successful clear empties the adapter. When the screen was opened from the home
				// page, a dialog leads back there. Otherwise the title returns to the cart-list
				// wording.
				if (adaClearFlag) {// 清除成功
					ada.clearDataList();// 清除适配器中的数据值
					if(orderflag){
						AlertDialog.Builder builder = new AlertDialog.Builder(TrolleyActivity.this);
						builder.setTitle("提示");
						builder.setMessage("本期订单已删除!");
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialoginterface,
														int i) {
										gotoHomePage();
									}
								});
						builder.show();
						// Returning here skips the generic msgStr toast, so only the dialog is
						// shown before going back to the home page.
						return;

					}else{
						titleTv.setText("购物车列表");	
					}
				
				}
				else{
					if (msgStr.contains("session")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								TrolleyActivity.this);
						alert.setTitle("提示信息");
						alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
						alert.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {
										Login.sessionFlag = "1";
										Intent itent = new Intent();
										itent.setClass(TrolleyActivity.this,
												Login.class);
										itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(itent);
										finish();
									}
								});
						alert.show();

					}
				}
				break;

			case message_edit: {// 编辑数量后数据库更改的信息
				// Builds the substitute-choice dialog for this goods code from
				// TrolleyDb.getInsteadByType(cgt_code, "3"). Each substitute gets one table row
				// showing its name, its price with "元" appended and a digits-only quantity field
				// set to "0".
				final String cgt_code = bundle.getString("cgt_code");
				AlertDialog.Builder dialog1 = new AlertDialog.Builder(TrolleyActivity.this);
				LayoutInflater flater = LayoutInflater.from(TrolleyActivity.this);
				final View alertDialogView = flater.inflate(R.layout.trolley_instead_layout, null);
				dialog1.setTitle("替代品选择");
				TextView tv = (TextView) alertDialogView.findViewById(R.id.TextView01);
				tv.setText(bundle.getString("msgStr"));
				table = (TableLayout) alertDialogView.findViewById(R.id.TableLayout01);
				table.setStretchAllColumns(true);
				cb = (CheckBox) alertDialogView.findViewById(R.id.CheckBox01);
				// This list runs parallel to the table rows: row i was built from data.get(i). The
				// OK handler depends on that order to find the goods behind each typed quantity.
				data = new ArrayList<Map<String, String>>();
				TrolleyDb db = new TrolleyDb(TrolleyActivity.this);
				List<TrolleyDb.TrolleyObj> insteadList = db.getInsteadByType(cgt_code, "3");			
				if(insteadList.size()!=0){
				for(int j=0;j<insteadList.size();j++){
					Map<String, String> m = new HashMap<String, String>();
					m.put("cgt_code", insteadList.get(j).getCgt_code());
					m.put("cgt_short_code", insteadList.get(j).getCgt_short_code());
					m.put("cgt_name",	insteadList.get(j).getCgt_name());
					m.put("cgt_price", insteadList.get(j).getCgt_price());
					m.put("cgt_retail", insteadList.get(j).getCgt_retail());
					/**
					 * 替代品页面添加行数据
					 */
					data.add(m);
					// 创建行对象
					TableRow tableRow = new TableRow(TrolleyActivity.this);
					// 创建列对象
					TextView tv_name = new TextView(TrolleyActivity.this);
					// 绑定ID
					tv_name.setId(R.id.cgt_name);
					tv_name.setText(insteadList.get(j).getCgt_name());
					tv_name.setTextSize(16);
					// 把列添加到行中
					tableRow.addView(tv_name);
					// 创建列对象
					TextView tv_price = new TextView(TrolleyActivity.this);
					// 绑定ID
					tv_price.setId(R.id.cgt_price);
					tv_price.setText(insteadList.get(j).getCgt_price() + "元");
					tv_price.setTextSize(16);
					// 把列添加到行中
					tableRow.addView(tv_price);
					// 创建列对象
					EditText et_num = new EditText(TrolleyActivity.this);
					et_num.setText("0");
					// 绑定ID
					et_num.setId(R.id.cgt_num);
					// 把列添加到行中
					tableRow.addView(et_num);
					// 设置输入
					DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
							false, false);
					// With both arguments false, only the digits 0-9 are accepted: no sign and no
					// decimal point.
					et_num.setKeyListener(numericOnlyListener);
					// 把行添加到表格中
					table.addView(tableRow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT,
							TableLayout.LayoutParams.FILL_PARENT));
				}
					// When no substitutes are found, no dialog is built. The message text still
					// reaches the final toast.
					dialog1.setView(alertDialogView);
					dialog1.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Clearing the private mShowing flag of the dialog's
									// superclass makes the automatic dismiss after a button click
									// do nothing. An early return below therefore leaves the
									// dialog open with the user's entries intact.
									try {
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (cb.isChecked()) {// 选中时，把is_show_replace_cgt设置为0
										SystemUtils.marketInfo.put(
												"is_show_replace_cgt", "0");
									}
									int count = table.getChildCount();
									List<Map<String, Object>> lm = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < count; i++) {
										TableRow row = (TableRow) table.getChildAt(i);
										String cgt_num = ((EditText) row.findViewById(R.id.cgt_num)).getText().toString();
										// An empty field counts as "0", and rows equal to "0" are
										// skipped. The test compares text, so "00" is not skipped
										// and goes on to getOrderNumObj.
										if (cgt_num.equals("")) {
											cgt_num = "0";
										}
										if (!cgt_num.equals("0")) {
											Map<String, String> dataItem = data.get(i);
											String cgt_code = String.valueOf(dataItem.get("cgt_code"));
											String cgt_name = String.valueOf(dataItem.get("cgt_name"));
											String cgt_short_code = String.valueOf(dataItem.get("cgt_short_code"));
											String cgt_retail = String.valueOf(dataItem.get("cgt_retail"));
											String cgt_price = String.valueOf(dataItem.get("cgt_price"));
											// 代品推荐，判断是否超出订货限量限额
											
											String cgt_demand=cgt_num;
											TrolleyCmd cmd = new TrolleyCmd();
											TrolleyCmd.OrderNumObj orderNumObj= cmd.getOrderNumObj(cgt_num, cgt_demand, cgt_code,TrolleyActivity.this);
											cgt_num = orderNumObj.getOrderNum();
											boolean flag = orderNumObj.isFlag();
											if(flag){
												Toast.makeText(TrolleyActivity.this, cgt_name + orderNumObj.getInfoMsg(),Toast.LENGTH_LONG).show();
												return;
											}
											
											Map<String, Object> m = new HashMap<String, Object>();
											m.put("cgt_code", cgt_code);
											m.put("cgt_name", cgt_name);
											m.put("cgt_short_code", cgt_short_code);
											m.put("cgt_retail", cgt_retail);
											m.put("cgt_price", cgt_price);
											m.put("cgt_demand", cgt_demand);
											m.put("cgt_num", cgt_num);
											m.put("user_id", SystemUtils.userInfo.get("user_id"));
											m.put("cgt_sale", new TrolleyDb(TrolleyActivity.this).getSaleNameByCgtcode(cgt_code));
											lm.add(m);
										}
									}
									// Rows are saved only after every entered row has passed the
									// check. The list is then rebuilt with a new adapter set on
									// the activity's list view.
									TrolleyDb db = new TrolleyDb(TrolleyActivity.this);
									for (int i = 0; i < lm.size(); i++) {
										db.addOrUpdateRow(lm.get(i));		
									}
										TrolleyCmd cmd = new TrolleyCmd();
										List<Map<String, Object>> data = cmd.initTrolleyAdatper(TrolleyActivity.this);
										ada = new TrolleyAdapter(TrolleyActivity.this, data);
										ada.setTv(bTv);
										ada.SetContent(ContentTv);
										lv.setAdapter(ada);
										ada.notifyDataSetChanged();
									
									// Restoring mShowing lets the framework's dismiss after this
									// click close the dialog.
									try {
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					dialog1.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Ticking the checkbox sets "is_show_replace_cgt" to "0" in
									// marketInfo, whether the user confirms or cancels.
									if (cb.isChecked()) {// 选中时，把is_show_replace_cgt设置为0
										SystemUtils.marketInfo.put(
												"is_show_replace_cgt", "0");
									}
									try {
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
							});
					dialog1.show();
					break;
				} else {
					// With no substitutes, the selection dialog is skipped.
					break;
				}
			}
			// Reached only through submitTrolley's return code "1000", which also empties msgStr
			// so no extra toast follows. The dialog body is the response message from the bundle's
			// "message" key.
			case message_alert: {// 提交订单返回信息
					AlertDialog.Builder showdia = new AlertDialog.Builder(
							TrolleyActivity.this);
					showdia.setTitle("提示信息");
					showdia.setNeutralButton("确定",null);
					TextView  textView=new TextView(TrolleyActivity.this);
					String title=bundle.getString("message");
					textView.setText(title);
					showdia.setView(textView);
					showdia.show();
					// The list is rebuilt from the local store after a submit.
					TrolleyCmd cmd = new TrolleyCmd();
					List<Map<String, Object>> data = cmd.initTrolleyAdatper(TrolleyActivity.this);
					ada = new TrolleyAdapter(TrolleyActivity.this, data);
					ada.setTv(bTv);
					ada.SetContent(ContentTv);
					lv.setAdapter(ada);
					ada.notifyDataSetChanged();
					break;
			}

			case message_del:// 删除时数据库删除的信息
				// The row is removed from the adapter only when the local database delete reported
				// success. The network call in delTrolley does not affect this flag.
				boolean delFlag = bundle.getBoolean("delFlag");
				if (delFlag) {
					ada.removeItemData(delItemData);
					ada.notifyDataSetChanged();
				}
				break;

			// Shows the market list that addTrolleyByMarket stored in marketData. The local lv
			// hides the activity's list view inside this block.
			case message_initMarket: {
				AlertDialog.Builder builderMarket = new AlertDialog.Builder(
						TrolleyActivity.this);
				LayoutInflater flaterM = LayoutInflater
						.from(TrolleyActivity.this);
				final View alertDialogViewM = flaterM.inflate(
						R.layout.trolley_add_layout, null);
				ListView lv = (ListView) alertDialogViewM
						.findViewById(R.id.ListView01); // 创建列表视图
				TrolleyAddAdapter adapter = new TrolleyAddAdapter(
						TrolleyActivity.this, marketData); // 创建适配器
				lv.setAdapter(adapter); // 向列表视图中添加数据
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					Map<String, Object> itemData;
					Map<String, Object> insertM;
					View addDialogView;
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Market rows use different keys from cart rows. Here price, rtl_price,
						// short_code and um_sale_name are copied to cgt_price, cgt_retail,
						// cgt_short_code and cgt_sale.
						itemData = (Map<String, Object>) parent
								.getItemAtPosition(position);
						insertM = new HashMap<String, Object>();
						insertM.put("cgt_code", itemData.get("cgt_code"));
						insertM.put("cgt_name", itemData.get("cgt_name"));
						insertM.put("cgt_price", itemData.get("price"));
						insertM.put("cgt_retail", itemData.get("rtl_price"));
						insertM.put("cgt_short_code", itemData.get("short_code"));
						insertM.put("cgt_sale", itemData.get("um_sale_name"));
						AlertDialog.Builder t = new AlertDialog.Builder(
								TrolleyActivity.this);
						addDialogView = LayoutInflater.from(
								TrolleyActivity.this).inflate(
								R.layout.dialog_layout, null);
						t.setTitle("订购");
						EditText edittext = (EditText) addDialogView
								.findViewById(R.id.EditText01);
						edittext.setText("0");
						t.setView(addDialogView);
						t.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									/**
									 * 需求初始值
									 */
									String demandTmp = "0";

									boolean instead_flag = false;

									public void onClick(
											DialogInterface dialog, int which) {
										try {
											Field field = dialog.getClass().getSuperclass()
													.getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(dialog, false);
										} catch (Exception e) {
											e.printStackTrace();
										}
										EditText edittext = (EditText) addDialogView
												.findViewById(R.id.EditText01);
										String edit_num = edittext.getText().toString();
										if (edit_num.equals("")) {
											edit_num = "0";
										}

										if(this.demandTmp.equals("0")){
											
											this.demandTmp=edit_num;
											insertM.put("cgt_demand", demandTmp);
										}
										String cgt_code = insertM.get("cgt_code").toString();
										TrolleyCmd cmd = new TrolleyCmd();
										TrolleyCmd.OrderNumObj orderNumObj = cmd.getOrderNumObj(
												edit_num, demandTmp, cgt_code,TrolleyActivity.this);
										// A null or empty result posts message_up, the "cannot
										// modify" dialog, then restores mShowing and closes this
										// dialog.
										edit_num = orderNumObj.getOrderNum();
										if(edit_num==null||edit_num.equals("")){
											Message msg = new Message();	
											msg.what = message_up;
											handler.sendMessage(msg);
											try {
												Field field = dialog.getClass().getSuperclass()
														.getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.dismiss();
										}else{
											// The field shows the adjusted number. When isFlag is
											// set, only a toast is shown and the dialog stays open
											// because mShowing is still false.
											edittext.setText(edit_num);
											if(orderNumObj.isFlag()){
												showToast(insertM.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
											}else{
												insertM.put("cgt_num", edit_num);
												String user_id = SystemUtils.userInfo.get("user_id");
												insertM
														.put("user_id",
																user_id);
												TrolleyDb db = new TrolleyDb(
														getApplication());
												// New rows go through addOrUpdateRow, and the
												// adapter is refilled only when that call returns
												// true.
												if (db
														.addOrUpdateRow(insertM)) {
													
													List<Map<String, Object>> data = cmd
															.initTrolleyAdatper(TrolleyActivity.this);
													ada.setDataList(data);
													ada.notifyDataSetChanged();
												}
												// When a substitute is suggested, message_edit
												// carries the text "name,需求：demand,已订购：ordered;info"
												// and the goods code, which opens the substitute
												// dialog. Otherwise any non-empty info message is
												// shown as a toast.
												if(orderNumObj.isInsteadFlag()){
													Message msg = new Message();
													msg.what = message_edit;
													Bundle bundle = new Bundle();
													bundle.putString("msgStr",insertM.get("cgt_name").toString()+ ",需求："+this.demandTmp
															+ ",已订购：" + edit_num+";"+orderNumObj.getInfoMsg());
													bundle.putString("editnum",
															edit_num);
													bundle.putString("cgt_code",
															cgt_code);
													msg.setData(bundle);
													handler.sendMessage(msg);													
												}else if(!orderNumObj.getInfoMsg().equals("")){
													showToast(insertM.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
												}
												Log.v(
														"TrolleyActivity.ItemClickListener",
														edittext.getText()
																.toString());
												try {
													Field field = dialog.getClass().getSuperclass()
															.getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
												dialog.dismiss();
											}
											

										}
									}
								});
						t
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												try {
													Field field = dialog.getClass().getSuperclass()
															.getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(dialog, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
												dialog.dismiss();
											}
										});
						t.show();
					}
				});
				builderMarket.setView(alertDialogViewM);
				builderMarket.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
								dialoginterface.dismiss();
							}
						});
				builderMarket.show();
				break;
			}
			}
			if (msgStr != null&& !msgStr.equals("")&&!msgStr.contains("session")) {
				showToast(msgStr);
			}
		}
	}

	/**
	 * Runs on the thread of hand once per second. It stops when it finds message_loop false,
	 * because it then skips the repost.
	 */
	public class TimerLoop implements Runnable {
		public void run() {
				doScrow();

				if (message_loop == true) {
					if (f != 10)
						f++;
					else
						f = 0;
					// Reposts the shared runnable r rather than this, which is the same object.
					hand.postDelayed(r, 1000);
				}
		}
	}

	/**
	 * 点击修改按钮监听类
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		Map<String, Object> itemData;
		View alertDialogView;

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String has_order = SystemUtils.marketInfo.get("has_order");
			if(has_order!=null && has_order.equals("2")){
				Toast.makeText(TrolleyActivity.this, "订单已提交业务系统,不允许再次订购！",  Toast.LENGTH_LONG).show();
			}else{
				// Later puts of cgt_demand, cgt_num and cgt_total write into the map returned by
				// the adapter for this position.
				itemData = (Map<String, Object>) ada.getItem(position);
				String num = itemData.get("cgt_num").toString();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						TrolleyActivity.this);
				alertDialogView = LayoutInflater.from(TrolleyActivity.this).inflate(
						R.layout.dialog_layout, null);

				dialog.setTitle("订购量修改");
				EditText edittext = (EditText) alertDialogView
						.findViewById(R.id.EditText01);
				edittext.setText(num);
				InputFilter[] iFs = new InputFilter[1];
				EditTextFilter ef = new EditTextFilter(input_MaxLen);// 参数为Integer类型，表示输入框中可输入的最大长度

				iFs[0] = ef;
				edittext.setFilters(iFs);
				dialog.setView(alertDialogView);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// 需求初始值
							String demandTmp = "0";

							boolean instead_flag = false;

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								EditText edittext = (EditText) alertDialogView
										.findViewById(R.id.EditText01);
								String edit_num = edittext.getText().toString();
								if (edit_num.equals("")) {
									edit_num = "0";
								}
								// Demand can only grow. Example: stored demand "20" with 35
								// entered becomes Integer 35, while 10 entered leaves "20". Input
								// that cannot be parsed leaves demand as it was. With no stored
								// demand, the entered text becomes the demand.
								Object demando = itemData.get("cgt_demand");
								if(demando!=null && !demando.equals("")){
									try{
										int detmp = Integer.parseInt(edit_num);
										int dem = Integer.parseInt(demando.toString());
										if(detmp>dem)
										itemData.put("cgt_demand",detmp);
									}catch(Exception e){
										
									}
								}else{
									itemData.put("cgt_demand",edit_num);
								}
								// 需求量取自本行已记录的需求
								demandTmp = itemData.get("cgt_demand").toString();
								String cgt_code = itemData.get("cgt_code").toString();
								TrolleyCmd cmd = new TrolleyCmd();
								TrolleyCmd.OrderNumObj orderNumObj = cmd.getOrderNumObj(
										edit_num, demandTmp, cgt_code,TrolleyActivity.this);
								edit_num = orderNumObj.getOrderNum();
								if(edit_num==null||edit_num.equals("")){
									Message msg = new Message();	
									msg.what = message_up;
									handler.sendMessage(msg);
									try {
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}else{
									edittext.setText(edit_num);
									if(orderNumObj.isFlag()){
										showToast(itemData.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
									}else{
										itemData.put("cgt_num", edit_num);
										String cgt_num = itemData
												.get("cgt_num").toString();
										String user_id = itemData.get("user_id").toString();
										// Line total is quantity times price, formatted with at
										// most two decimals. Example: 3 × 12.5 gives "37.5" and 2
										// × 10 gives "20".
										String tmpFloat =  new DecimalFormat("###.##").format(Float
												.parseFloat(itemData
														.get("cgt_num")
														.toString())
												* Float
														.parseFloat(itemData
																.get(
																		"cgt_price")
																.toString()));
										itemData.put(
												"cgt_total",
												tmpFloat);
										TrolleyDb db = new TrolleyDb(
												getApplication());
										// The row is updated by goods code with the new quantity,
										// the demand and the user_id stored in the row. The
										// long-press copy of this dialog takes user_id from
										// SystemUtils.userInfo instead.
										if (db
												.updateCgt_numByCode(
														cgt_code,
														cgt_num,itemData.get("cgt_demand").toString(), user_id)) {

											List<Map<String, Object>> data = cmd
													.initTrolleyAdatper(TrolleyActivity.this);
											ada.setDataList(data);
											ada.notifyDataSetChanged();
										}
										// Same substitute hand-off as the market dialog. The
										// demand shown is the value just stored in the row.
										if(orderNumObj.isInsteadFlag()){
											Message msg = new Message();
											msg.what = message_edit;
											Bundle bundle = new Bundle();
											bundle.putString("msgStr",itemData.get("cgt_name").toString()+ ",需求："+this.demandTmp
													+ ",已订购：" + edit_num+";"+orderNumObj.getInfoMsg());
											bundle.putString("editnum",
													edit_num);
											bundle.putString("cgt_code",
													cgt_code);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}else if(!orderNumObj.getInfoMsg().equals("")){
											showToast(itemData.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
										}
										Log.v(
												"TrolleyActivity.ItemClickListener",
												edittext.getText()
														.toString());
										try {
											Field field = dialog.getClass().getSuperclass()
													.getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(dialog, true);
										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}
								
								}
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				dialog.show();

				Log.v("TrolleyActivity", "ListView.onListItemClick():position="
						+ position + ";id=" + id);
			}
		}
	}

	/**
	 * Worker behind the clear button. With "has_order" null or "0" it clears the local cart.
	 * Otherwise it asks TrolleyCmd.delOrder to delete order "co_num" for "order_date". An
	 * exception gives a generic error text and a false flag, and the result always goes out as
	 * message_clear.
	 */
	class clearTrolley implements Runnable {

		public void run() {
			boolean adaClearFlag = false;
			String msgStr = "";
			TrolleyCmd trolleyCmd = new TrolleyCmd();
			String has_order = SystemUtils.marketInfo.get("has_order");
			if (has_order == null) {
				has_order = "0";
			}
			try {
				String order_num;
				String orderDate;
				if (has_order.equals("0")) {
					adaClearFlag = trolleyCmd.clearTrolley(TrolleyActivity.this);
					msgStr = "购物车清除成功！";
				} else {
					order_num = SystemUtils.marketInfo.get("co_num");
					orderDate = SystemUtils.marketInfo.get("order_date");
					TrolleyCmd.ResObj resObj = trolleyCmd.delOrder(TrolleyActivity.this, order_num,
							orderDate);
					adaClearFlag = resObj.isResult();
					if (adaClearFlag) {
						msgStr = "本周期订单已删除！";
					} else {
						// On failure, the server's own message is passed on so a "session" text
						// can trigger the re-login dialog.
						msgStr = resObj.getMsg();
					}
				}

			} catch (Exception e) {
				Log.e("clearTrolley", e.getMessage());
				msgStr = "处理出错！";
			}
			Message msg = new Message();
			msg.what = message_clear;
			Bundle bundle = new Bundle();
			bundle.putString("msgStr", msgStr);
			bundle.putBoolean("adaClear", adaClearFlag);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Worker behind the delete menu entry. It reads delItemData, looks up the goods code by
	 * auto_id, deletes the local row, then posts "delFromCgtCart" with a count of "1" and a single
	 * "cgt_code_0" parameter. The response is not read, and the empty msgStr means no toast.
	 */
	class delTrolley implements Runnable {

		public void run() {
			TrolleyDb db = new TrolleyDb(TrolleyActivity.this);
			String id = delItemData.get("auto_id").toString();
			String code = db.getCgtCodeByAutoID(id);
			boolean flag = db.delByAutoId(delItemData.get("auto_id").toString());
			String str = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("list_cgt_count", "1"));
			params.add(new BasicNameValuePair("cgt_code_" + 0, code));
			HttpUtils.postMethodReturnString("delFromCgtCart", params);
			Log.v("TrolleyAdapter", "imgbtn onClick==========" + delItemData.get("cgt_code").toString());
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msgStr", str);
			bundle.putBoolean("delFlag", flag);
			msg.setData(bundle);
			msg.what = message_del;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Worker behind the submit dialog. It chooses the success text by whether this is a first
	 * submit, or uses the server message on failure, then sends the outcome, "has_order" and the
	 * raw server message in one bundle.
	 */
	class submitTrolley implements Runnable {
		TrolleyCmd.ResObj resObj;
		String msgStr = "";

		public void run() {
			TrolleyCmd trolleyCmd = new TrolleyCmd();
			String has_order = SystemUtils.marketInfo.get("has_order");
			if (has_order == null) {
				has_order = "0";
			}
			resObj = trolleyCmd.submitOrder(TrolleyActivity.this);
			if (resObj.isResult()) {// 提交成功
				if (has_order.equals("0")) {
					msgStr = "您本次订货已经结束，如有任何疑问请联系您的客户经理";
				} else {
					msgStr = "修改订单提交成功！";
				}

			} else {
				msgStr = resObj.getMsg();

			}
			if (resObj.isResult()) {
				if (has_order.equals("0")) {
				}
			}

			Message msg = new Message();
			// Return code "1000" switches to message_alert with msgStr emptied, so the server
			// message is shown only in the dialog.
			if(resObj.getRtn_code().equals("1000")){
				msgStr = "";
				msg.what = message_alert;
			}else{
				msg.what = message_submit;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("submitFlag", resObj.isResult());

			bundle.putString("msgStr", msgStr);
			bundle.putString("has_order", has_order);
			bundle.putString("message", resObj.getMsg());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Loads the market list on a worker thread. The list is stored on the handler before the
	 * message is sent, so the handler finds it when message_initMarket is processed.
	 */
	class addTrolleyByMarket implements Runnable {
		public void run() {

			TrolleyCmd cmd = new TrolleyCmd();
			List<Map<String, Object>> data = cmd.initMarketAdatper(TrolleyActivity.this);
			Message msg = new Message();
			msg.what = message_initMarket;
			handler.marketData = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. With trolleyFlag "1" and more than one entry in
		// MarketTab.curTabSpec, it switches to the tab named by the first entry (卷烟超市 0, 搜索 1, 收藏夹
		// 2, 购物车 3, any other name 0) and clears the list. With one entry or none, it asks before
		// finishing. With any other trolleyFlag it finishes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(trolleyFlag!=null && trolleyFlag.equals("1")){
				Log.v("TrolleyActivity", "KEYCODE_BACK");
			ArrayList<String> al = MarketTab.curTabSpec;
			if (al.size() > 1) {
				String tabId = al.get(0);
				int icur = 0;
				if (tabId.equals("卷烟超市")) {
					icur = 0;
				} else if (tabId.equals("搜索")) {
					icur = 1;
				} else if (tabId.equals("收藏夹")) {
					icur = 2;
				} else if (tabId.equals("购物车")) {
					icur = 3;
				}
				al.clear();
				MarketTab.tab.setCurrentTab(icur);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(TrolleyActivity.this);
				builder.setTitle("新商盟");
				builder.setMessage("您确认要退出卷烟超市吗？");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						finish();
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
					}
				});
				builder.show();
			}
		}else{
			this.finish();
		}
		return true;
		}
		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Long press opens a two-entry menu. Position 0 repeats the quantity dialog of
	 * ItemClickListener, and position 1 confirms and then deletes the row through delTrolley.
	 */
	class TrolleyItemLongClickListener implements AdapterView.OnItemLongClickListener {
		Map<String, Object> itemData;
		/**
		 * Assigned by builder.create() before the menu is shown, so the menu's item listener can
		 * dismiss it as its first step.
		 */
		AlertDialog dialogMenu;

		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			String has_order = SystemUtils.marketInfo.get("has_order");
			if(has_order==null || !has_order.equals("2")){
				itemData = (Map<String, Object>) parent.getItemAtPosition(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(TrolleyActivity.this);
				// 产生一个菜单
				List<String> menuList = new ArrayList<String>();
				String[] menus = new String[] { "修改", "删除" };
				for (int i = 0; i < menus.length; i++) {
					menuList.add(menus[i]);
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						TrolleyActivity.this,
						android.R.layout.simple_list_item_1, menuList);
				ListView listView = new ListView(TrolleyActivity.this);
				listView.setAdapter(arrayAdapter);
				listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							View alertDialogView;

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								dialogMenu.dismiss();
								switch (position) {
								case 0:
									String num = itemData.get("cgt_num")
											.toString();
								
									AlertDialog.Builder dialog = new AlertDialog.Builder(
											TrolleyActivity.this);
									alertDialogView = LayoutInflater.from(
											TrolleyActivity.this).inflate(
											R.layout.dialog_layout, null);

									dialog.setTitle("订购量修改");
									EditText edittext = (EditText) alertDialogView
											.findViewById(R.id.EditText01);
									edittext.setText(num);
									InputFilter[] iFs = new InputFilter[1];
									EditTextFilter ef = new EditTextFilter(
											input_MaxLen);// 参数为Integer类型，表示输入框中可输入的最大长度

									iFs[0] = ef;
									edittext.setFilters(iFs);
									dialog.setView(alertDialogView);
									dialog
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														// 需求初始值
														String demandTmp = "0";

														boolean instead_flag = false;

														public void onClick(
																DialogInterface dialog,
																int which) {
															try {
																Field field = dialog.getClass().getSuperclass()
																		.getDeclaredField("mShowing");
																field.setAccessible(true);
																field.set(dialog, false);
															} catch (Exception e) {
																e.printStackTrace();
															}
															EditText edittext = (EditText) alertDialogView
																	.findViewById(R.id.EditText01);
															String edit_num = edittext
																	.getText()
																	.toString();
															if (edit_num
																	.equals("")) {
																edit_num = "0";
															}
															Object demando = itemData.get("cgt_demand");
															if(demando!=null && !demando.equals("")){
																try{
																	int detmp = Integer.parseInt(edit_num);
																	int dem = Integer.parseInt(demando.toString());
																	if(detmp>dem)
																	itemData.put("cgt_demand",detmp);
																}catch(Exception e){
																	
																}
															}else{
																itemData.put("cgt_demand",edit_num);
															}
															// 需求量取自本行已记录的需求
															demandTmp = itemData.get("cgt_demand").toString();
															String cgt_code = itemData.get("cgt_code").toString();
															TrolleyCmd cmd = new TrolleyCmd();
															TrolleyCmd.OrderNumObj orderNumObj = cmd.getOrderNumObj(
																	edit_num, demandTmp, cgt_code,TrolleyActivity.this);
															edit_num = orderNumObj.getOrderNum();
															if(edit_num==null||edit_num.equals("")){
																Message msg = new Message();	
																msg.what = message_up;
																handler.sendMessage(msg);
																try {
																	Field field = dialog.getClass().getSuperclass()
																			.getDeclaredField("mShowing");
																	field.setAccessible(true);
																	field.set(dialog, true);
																} catch (Exception e) {
																	e.printStackTrace();
																}
																dialog.dismiss();
															}else{
																edittext.setText(edit_num);
																if(orderNumObj.isFlag()){
																	showToast(itemData.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
																}else{
																	itemData.put("cgt_num", edit_num);
																	String cgt_num = itemData
																			.get("cgt_num").toString();
																	String user_id = SystemUtils.userInfo.get("user_id");
																	String tmpFloat = new DecimalFormat("###.##").format(Float
																			.parseFloat(itemData
																					.get("cgt_num")
																					.toString())
																			* Float
																					.parseFloat(itemData
																							.get(
																									"cgt_price")
																							.toString()));
																	itemData.put(
																			"cgt_total",
																			tmpFloat);
																	TrolleyDb db = new TrolleyDb(
																			getApplication());
																	if (db
																			.updateCgt_numByCode(
																					cgt_code,
																					cgt_num,itemData.get("cgt_demand").toString(), user_id)) {

																		List<Map<String, Object>> data = cmd
																				.initTrolleyAdatper(TrolleyActivity.this);
																		ada.setDataList(data);
																		ada.notifyDataSetChanged();
																	}
																	if(orderNumObj.isInsteadFlag()){
																		Message msg = new Message();
																		msg.what = message_edit;
																		Bundle bundle = new Bundle();
																		bundle.putString("msgStr",itemData.get("cgt_name").toString()+ ",需求："+this.demandTmp
																				+ ",已订购：" + edit_num+";"+orderNumObj.getInfoMsg());
																		bundle.putString("editnum",
																				edit_num);
																		bundle.putString("cgt_code",
																				cgt_code);
																		msg.setData(bundle);
																		handler.sendMessage(msg);
																	}else if(!orderNumObj.getInfoMsg().equals("")){
																		showToast(itemData.get("cgt_name").toString()+","+orderNumObj.getInfoMsg());
																	}
																	Log.v(
																			"TrolleyActivity.ItemClickListener",
																			edittext.getText()
																					.toString());
																	try {
																		Field field = dialog.getClass().getSuperclass()
																				.getDeclaredField("mShowing");
																		field.setAccessible(true);
																		field.set(dialog, true);
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																	dialog.dismiss();
																}
																	
															}	
														}
													});
									dialog
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															try {
																Field field = dialog.getClass().getSuperclass()
																		.getDeclaredField("mShowing");
																field.setAccessible(true);
																field.set(dialog, true);
															} catch (Exception e) {
																e.printStackTrace();
															}
															dialog.dismiss();
														}
													});
									dialog.show();

									break;
								case 1:									
									AlertDialog.Builder dialogDel = new AlertDialog.Builder(
											TrolleyActivity.this);
									dialogDel.setIcon(R.drawable.help);
									dialogDel.setTitle("确认信息");
									dialogDel.setMessage("你确认要从购物车中删除:\n"+itemData.get("cgt_name").toString());
									dialogDel.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Set before the thread starts, because delTrolley
													// reads the row from this field instead of taking a
													// parameter.
													delItemData = itemData;
													pda = new ProgressDialog(
															TrolleyActivity.this);
													pda.setTitle("提示");
													pda.setMessage("正在处理请稍候...");
													pda.setIndeterminate(true);
													pda.show();
													Thread t = new Thread(new delTrolley());
													t.start();
												}
											});
									dialogDel.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									dialogDel.show();
									break;
							
								}
							}
						});
				builder.setView(listView);
				dialogMenu = builder.create();
				dialogMenu.show();
			}else{
				Toast.makeText(TrolleyActivity.this, "订单已提交业务系统,不允许再次订购！",  Toast.LENGTH_LONG).show();
				
			}
			// Returns false, so the long press is not marked consumed by this listener.
			return false;
		}

	}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing home page instance, and finish()
	 * removes this one as well.
	 */
	public void gotoHomePage(){
		Intent itent=new Intent();
		try
		{
			itent.setClass(this, HomePage.class);
			itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(itent);
			finish();
		} catch (Exception e)
		{
			Log.e("action", e.getMessage());
		}
	}
	/**
	 * 触摸事件获取开始和结束时的x坐标
	 */
	class TouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
				startY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				endX = event.getX();
				endY = event.getY();

				if (Math.abs(endX - startX) > 200) {
					Intent it = new Intent(TrolleyActivity.this, MarketTab.class);
					startActivity(it);
					finish();
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * These are static, so the swipe coordinates are shared by every instance of this activity.
	 */
	private static float startX;
	private static float endX;
	private static float startY;
	private static float endY;
	private static final int input_MaxLen = 5;// 输入框允许输入的最大长度
	@Override
	protected void onDestroy() {
		message_loop = false;
		super.onDestroy();
	}
}
