/*
 * Shows the user's favorite cigarettes from the local database and lets a chosen row be viewed or
 * deleted, or the whole list refreshed from the server. A row click stores its code in cgt_code
 * and opens a three-choice dialog. The chosen action starts a worker thread that calls DataCenter
 * or HttpUtils, then sends one of four message codes to handler. handler runs on the main thread,
 * dismisses the matching progress dialog, then shows details, reloads the list or, when the server
 * reports a lost session, sends the user back to Login. Worker threads hand results to handler
 * through the fields data, detailadapter and _context.
 */
package com.caldanor.act.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.db.DataCenter;
import com.caldanor.db.FavoritesDb;
import com.caldanor.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Favorites extends Activity {
	/**
	 * Message codes sent from worker threads: 1 details ready, 2 delete or refresh finished, 3
	 * session lost during delete or refresh, 4 detail fetch returned null.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;
	private static final int MESSAGETYPE_03 = 3;
	private static final int MESSAGETYPE_04 = 4;
	/**
	 * 卷烟查询框
	 */
	TextView view;
	/**
	 * 新建收藏数据库对象
	 */
	FavoritesDb favorites = new FavoritesDb(this);
	/**
	 * 适配器
	 */
	FavAdapter ada;
	/**
	 * 查询数据库的返回值
	 */
	private List<Map<String, Object>> listData;
	/**
	 * 显示查询结果的列表
	 */
	ListView lv;

	AlertDialog alert;
	String cgt_code;// 选中卷烟编码
	// 详细信息等待条
	ProgressDialog seedetailwait;
	// 存储详细信息
	List<Map<String, Object>> data = null;
	// 删除、刷新等待条
	private ProgressDialog deletedetailwait;
	SimpleAdapter detailadapter;
	Context _context;
	// 创建消息队列
	private Handler handler = new Handler() {
		// Runs on the main thread, since the Handler is created as a field while the Activity is
		// built there, so it may touch dialogs and the adapter that the worker threads do not.
		public void handleMessage(Message message) {
			switch (message.what) {
			// SeeDetailInfo's thread fills detailadapter before it sends this code, so the adapter
			// is set when it is read here.
			case MESSAGETYPE_01:
				seedetailwait.dismiss();
				// 显示详细信息三级弹出窗
				AlertDialog.Builder detailbuilder = new AlertDialog.Builder(
						_context);
				detailbuilder.setTitle("卷烟详细信息");
				detailbuilder.setNeutralButton("取消", null);
				ListView lvdetail = new ListView(_context);
				lvdetail.setCacheColorHint(Color.TRANSPARENT);
				lvdetail.setAdapter(detailadapter);
				detailbuilder.setView(lvdetail);
				detailbuilder.show();
				break;
			// Delete or refresh ended, other than with a lost session. listData is reassigned too
			// because item clicks index into it, not into the adapter.
			case MESSAGETYPE_02:
				if (deletedetailwait != null) {
					deletedetailwait.dismiss();
				}
				// 重新刷新收藏
				listData = favorites.searchRow();
				ada.setData(favorites.searchRow());
				ada.notifyDataSetChanged();
				break;
			// Sent by delete or dorfresh when the server answers 0001; both share
			// deletedetailwait, so one dismiss covers either.
			case MESSAGETYPE_03:
				if (deletedetailwait != null) {
					deletedetailwait.dismiss();
				}
				AlertDialog.Builder deletedetailErrorbuilder = new AlertDialog.Builder(
						getThis());
				deletedetailErrorbuilder.setTitle("提示信息");
				deletedetailErrorbuilder
						.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
				deletedetailErrorbuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag is set before Login starts; FLAG_ACTIVITY_CLEAR_TOP
								// removes activities above an existing Login in the task, and
								// finish closes this screen.
								Login.sessionFlag = "1";
								Intent itent = new Intent();
								itent.setClass(getThis(), Login.class);
								itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								getThis().startActivity(itent);
								getThis().finish();
							}

						});
				deletedetailErrorbuilder.show();
				break;
			// Sent when getCigarDetail returns null; it shows the same re-login prompt as code 3
			// but dismisses seedetailwait instead.
			case MESSAGETYPE_04:
				seedetailwait.dismiss();
				AlertDialog.Builder seedetailbuilderError = new AlertDialog.Builder(
						getThis());
				seedetailbuilderError.setTitle("提示信息");
				seedetailbuilderError
						.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
				seedetailbuilderError.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Login.sessionFlag = "1";
								Intent itent = new Intent();
								itent.setClass(getThis(), Login.class);
								itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								getThis().startActivity(itent);
								getThis().finish();
							}

						});
				seedetailbuilderError.show();
				break;
			}
		}

	};
	
	private Favorites getThis() {
		return this;
	}
	
	/** Called when the Activity is created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.favorites);
		Button backButton = (Button) findViewById(R.id.marketback);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClass(getThis(), HomePage.class);
				itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getThis().startActivity(itent);
				getThis().finish();
			}
		});
		// 展示收藏页面
		lv = (ListView) findViewById(R.id.listView);
		String tableName = "favorites t1,cigar t2";
		String selection = "t1.cgt_code=t2.cgt_code";
		// Inner join on cgt_code, so a favorite appears only when its code also has a row in the
		// cigar table.
		listData = favorites.searchBySql(tableName, selection);
		ada = new FavAdapter(this, listData);
		// 在视图中将列表显示出来
		lv.setAdapter(ada);
		lv.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu.FIRST runs favRfresh directly on this thread and does not reload the adapter;
		// Menu.FIRST + 2 closes the screen. Both still pass the item to the superclass.
		switch (item.getItemId()) {
		case Menu.FIRST:
			favRfresh();
			break;
		case Menu.FIRST + 2:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where
													// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3) {// The row id of the item that was clicked
			arg0.getItemAtPosition(arg2).toString();
			// 获得选中项的HashMap对象
			Map<String, Object> map = listData.get(arg2);
			// 选中的卷烟编码
			cgt_code = (String) map.get("cgt_code");
			AlertDialog.Builder builder = new AlertDialog.Builder(getThis());

			List<String> cityList = new ArrayList<String>();
			// Order matters: DoSomeThing maps position 0 to view, 1 to delete and 2 to refresh.
			String[] cities = { "查看", "删除", "刷新" };
			for (int i = 0; i < cities.length; i++) {
				cityList.add(cities[i]);
			}
			// 加载适配器
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					getThis(), android.R.layout.simple_list_item_1, cityList);
			ListView listView = new ListView(getThis());
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new DialogClick());
			builder.setView(listView);
			// Kept in alert so DoSomeThing can close this menu once an entry is picked.
			alert = builder.create();
			alert.show();
		}
	}

	private class DialogClick implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where
													// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3) {// The row id of the item that was clicked
			DoSomeThing(arg0, arg1, arg2, arg3);
		}
	}

	// 详细信息
	private void shoedetail(String cgt_code) {
		// 点击列表项后弹出二级弹出菜单
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("卷烟详细信息");
		builder.setNeutralButton("取消", null);

		// Unlike SeeDetailInfo, this fetches on the calling thread and shows no progress dialog.
		List<Map<String, Object>> data = DataCenter.getCigarDetail(this,
				cgt_code);

		ListView lv = new ListView(this);
		lv.setCacheColorHint(Color.TRANSPARENT);

		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.detail,
				new String[] { "title", "value" }, new int[] {
						R.id.detail_title, R.id.detail_content });
		lv.setAdapter(adapter);

		builder.setView(lv);
		builder.show();
	}

	private void DoSomeThing(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The menu is closed before any action starts; a position outside 0 to 2 does nothing
		// more.
		if (alert != null)
			alert.dismiss();
		switch (arg2) {
		case 0:// 查看
			// 显示详细信息
			SeeDetailInfo();
			break;
		case 1:// 删除
			// 从收藏列表删除
			delete();
			break;
		case 2:// 刷新
			dorfresh();
			break;
		}
	}

	// 查看详细信息
	public void SeeDetailInfo() {
		// Set here because the worker thread and handler build the adapter and dialog with this
		// context.
		_context = this;
		seedetailwait = new ProgressDialog(this);
		seedetailwait.setTitle("提示");
		seedetailwait.setMessage("正在获取卷烟详细信息...");
		seedetailwait.setIndeterminate(true);
		seedetailwait.show();
		new Thread() {
			public void run() {
				data = DataCenter.getCigarDetail(_context, cgt_code);
				Message msg_listData = new Message();
				// A null result means the detail fetch failed, and code 4 treats it as a lost
				// session.
				if (data == null) {
					msg_listData.what = MESSAGETYPE_04;
				} else {
					// Each detail map's title and value fill detail_title and detail_content in
					// the detail layout.
					detailadapter = new SimpleAdapter(_context, data,
							R.layout.detail, new String[] { "title", "value" },
							new int[] { R.id.detail_title, R.id.detail_content });
					msg_listData.what = MESSAGETYPE_01;
				}
				handler.sendMessage(msg_listData);
			}
		}.start();
	}

	// 删除收藏条目
	private void delete() {
		_context = this;
		deletedetailwait = new ProgressDialog(this);
		deletedetailwait.setTitle("提示");
		deletedetailwait.setMessage("正在提交删除指令...");
		deletedetailwait.setIndeterminate(true);
		deletedetailwait.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request sends a count of 1 followed by cgt_code_0, the single code to
				// remove.
				params.add(new BasicNameValuePair("list_fav_count", "1"));
				params.add(new BasicNameValuePair("cgt_code_" + 0, cgt_code));

				String res = HttpUtils.postMethodReturnString("delFromFav", params);
				HttpUtils httpUtils = new HttpUtils(res);
				
				String rtn_code = httpUtils.getAttribute("rtn_code");
				Message msg_listData = new Message();
				// The local row is removed only after the server answers "0000". Any other code
				// except "0001" only reloads the list, where the row is still shown.
				if (rtn_code.equals("0000")) {
					// sqlEscapeString wraps the code in single quotes and doubles any inner quote,
					// so it is matched as a string literal.
					favorites.Delete("cgt_code=" + DatabaseUtils.sqlEscapeString(cgt_code));
					msg_listData.what = MESSAGETYPE_02;
				} else if (rtn_code.equals("0001")) {
					msg_listData.what = MESSAGETYPE_03;
				} else {
					msg_listData.what = MESSAGETYPE_02;
				}
				handler.sendMessage(msg_listData);
			}
		}.start();
	}

	// 刷新
	private void dorfresh() {
		_context = this;
		deletedetailwait = new ProgressDialog(this);
		deletedetailwait.setTitle("提示");
		deletedetailwait.setMessage("正在刷新数据...");
		deletedetailwait.setIndeterminate(true);
		deletedetailwait.show();
		new Thread() {
			public void run() {
				// favRfresh does its network call and database write on this worker thread;
				// handler only rereads the database afterwards.
				String fav = favRfresh();
				Message msg_listData = new Message();
				// favRfresh returns session only for code 0001; an empty result, whether from
				// success or from another error, leads to a plain reload.
				if (fav.equals("session")) {
					msg_listData.what = MESSAGETYPE_03;
				} else {
					msg_listData.what = MESSAGETYPE_02;
				}
				handler.sendMessage(msg_listData);
			}
		}.start();
	}

	/* 收藏刷新 */
	public String favRfresh() {
		// Stays empty unless the server reports a lost session, so callers cannot tell success
		// from other failures.
		String fresh = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String res = HttpUtils.postMethodReturnString("getFavList", params);
		HttpUtils httpUtils = new HttpUtils(res);

		String rtn_code = httpUtils.getAttribute("rtn_code");
		if (rtn_code.equals("0000")) {
			List<Map<String, Object>> list_fav = new ArrayList<Map<String, Object>>();

			String list_fav_count = httpUtils.getAttribute("list_fav_count");
			// A missing or empty count leaves the local database untouched; otherwise the count
			// must be a decimal integer.
			if (list_fav_count != null && !list_fav_count.equals("")) {
				int fav_count = Integer.valueOf(list_fav_count);
				// Fields come as numbered attributes: with a count of 2 the loop reads
				// fav_cgt_code_0, fav_cgt_name_0 and fav_price_0, then the same names ending in 1,
				// and builds two maps in that order.
				for (int i = 0; i < fav_count; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					
					String fav_cgt_code_N = httpUtils.getAttribute("fav_cgt_code_" + i);
					map.put("cgt_code", fav_cgt_code_N);
					
					String fav_cgt_name_N = httpUtils.getAttribute("fav_cgt_name_" + i);
					map.put("cgt_name", fav_cgt_name_N);
					
					String fav_price_N = httpUtils.getAttribute("fav_price_" + i);
					map.put("price", fav_price_N);
					
					list_fav.add(map);
				}
				// The whole list, in server order, is handed to UpdateAllData in one call after
				// all rows are read.
				FavoritesDb fav = new FavoritesDb(this);
				fav.UpdateAllData(list_fav);
			}
		} else if (rtn_code.equals("0001")) {
			fresh = "session";
		}
		return fresh;
	}
}
