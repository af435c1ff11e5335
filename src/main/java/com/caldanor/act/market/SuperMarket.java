/*
 * Shows the cigarette market list and keeps it in step with the local cart. onCreate and onResume
 * both read cigarettes from CigarDb with the stored filter and count them in the hint line.
 * noticeloadcheack then hands the adapter the TrolleyDb rows, keyed by cgt_code, so rows already
 * in the cart can be marked. The back button and the back key inside the market tabs both end in a
 * confirm dialog that clears the stack back to HomePage.
 */
package com.caldanor.act.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.db.CigarDb;
import com.caldanor.db.TrolleyDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卷烟超市
 */
public class SuperMarket extends Activity {

	public MarketAdapter adapter;
	/**
	 * 超市商品集合
	 */
	List<Map<String, Object>> data;
	/**
	 * These fields are built during construction, passing this activity before onCreate has run.
	 */
	CigarDb cigarDb = new CigarDb(this);
	TrolleyDb trolledy = new TrolleyDb(this);
	MarketAction action = new MarketAction(this, this);
	/**
	 * 检索条件(以" and "开头)
	 */
	private String ext = "";
	/**
	 * 返回标识： 1：在市场页面的点返回
	 */
	private String marketFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		// May be null when the starting intent has no such extra; onKeyDown checks for null before
		// comparing.
		marketFlag = getIntent().getStringExtra("marketFlag");
		if (getIntent().getStringExtra("ext") != null) {
			ext = getIntent().getStringExtra("ext");
		}
		// 返回首页
		Button back = (Button) findViewById(R.id.marketback);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmHome("烟草e通", "您确认要返回首页吗");
			}
		});
		// The filter starts with " and ", so it is appended to an always-true clause. An empty
		// filter gives "1=1" and every row; " and x" gives "1=1 and x".
		data = cigarDb.searchRow("1=1" + ext);
		adapter = new MarketAdapter(this, data, trolledy.searchRow());
		ListView listView = (ListView) findViewById(R.id.listmode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(action);
		listView.setOnItemLongClickListener(action);
		showHint();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so changes made on other screens show up, and so the hint count
		// follows the new list.
		data = cigarDb.searchRow("1=1" + ext);
		showHint();
		adapter.setData(data);
		noticeloadcheack();
	}

	/**
	 * The hint is made visible on each call and repeats the current list size, e.g. 12 rows gives
	 * "卷烟超市中共有12种卷烟".
	 */
	private void showHint() {
		TextView tv = (TextView) findViewById(R.market.hint);
		tv.setVisibility(View.VISIBLE);
		tv.setText("卷烟超市中共有" + data.size() + "种卷烟");
	}

	private void confirmHome(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent itent = new Intent();
				itent.setClass(SuperMarket.this, HomePage.class);
				// CLEAR_TOP drops the activities stacked above an existing HomePage instead of
				// piling a new one on top.
				itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(itent);
			}
		});
		// A null listener still closes the dialog, so 取消 only dismisses it.
		builder.setNeutralButton("取消", null);
		builder.show();
	}

	// 重新加载已收单卷烟
	public void noticeloadcheack() {
		// Null until onCreate has built the adapter, so a call before that does nothing.
		if (adapter != null) {
			Map<String, Object> checkeddata = new HashMap<String, Object>();
			for (Map<String, Object> map : trolledy.searchRow()) {
				// One entry per cart code; if a code appears twice, the later row replaces the
				// earlier one.
				checkeddata.put(map.get("cgt_code").toString(), map);
			}
			adapter.setCheckedata(checkeddata);
			adapter.notifyDataSetChanged();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a market opened with marketFlag "1" takes over the back key; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && marketFlag != null && marketFlag.equals("1")) {
			ArrayList<String> al = MarketTab.curTabSpec;
			// 返回上一个标签,否则确认退出卷烟超市
			if (al.size() > 1) {
				// Maps the first recorded tab name to its index, e.g. "收藏夹" gives 2. An unknown
				// name gives -1, which falls back to tab 0.
				int icur = java.util.Arrays.asList("卷烟超市", "搜索", "收藏夹", "购物车").indexOf(al.get(0));
				// The recorded history is emptied before switching, so the next back press starts
				// afresh.
				al.clear();
				MarketTab.tab.setCurrentTab(icur < 0 ? 0 : icur);
			} else {
				confirmHome("新商盟", "您确认要退出卷烟超市吗？");
			}
			// Returning true consumes the key, so the activity is not finished here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
