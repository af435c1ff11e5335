/*
 * Shows the favorites list by joining the favorites and cigar tables on cgt_code and handing the
 * rows to a MarketAdapter together with the trolley rows, so favorites already in the trolley can
 * be marked. Item clicks and long clicks go to FavoritesAction. onCreate builds the adapter, and
 * onResume re-queries both tables to refresh the adapter and the count hint after changes made
 * elsewhere. The on-screen back button always asks before returning to HomePage. The back key does
 * so only when favoritesFlag is "1" and MarketTab has recorded at most one tab; with more recorded
 * tabs it switches MarketTab to the first recorded tab instead.
 */
package com.caldanor.act.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.TrolleyDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹
 */
public class FavoritesList extends Activity {

	public MarketAdapter adapter;
	/**
	 * 收藏夹初始化商品集合
	 */
	List<Map<String, Object>> data;
	/**
	 * 初始化后，存放已被收单商品集合
	 */
	List<Map<String, Object>> checkdata;
	FavoritesDb favorites = new FavoritesDb(this);

	FavoritesAction action = new FavoritesAction(this, this);

	TrolleyDb trolledy = new TrolleyDb(this);

	/**
	 * Table list and join condition for searchBySql: each row pairs a favorites entry with the
	 * cigar row of the same cgt_code.
	 */
	String tableName = "favorites t1,cigar t2";
	String selection = "t1.cgt_code=t2.cgt_code";

	/**
	 * 返回标识： 1：在市场页面的点返回
	 */
	private String favoritesFlag = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		
		// Null when the intent carries no such extra, which is why onKeyDown checks for null
		// before comparing.
		favoritesFlag = getIntent().getStringExtra("favoritesFlag");

		// 返回首页
		Button back = (Button) findViewById(R.id.marketback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getThis());
				builder.setTitle("烟草e通");
				builder.setMessage("您确认要返回首页吗");
				builder.setCancelable(true);
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent itent = new Intent();
						itent.setClass(getThis(), HomePage.class);
						// With CLEAR_TOP, an existing HomePage in the task is reused and the
						// activities above it, this one included, are finished.
						itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getThis().startActivity(itent);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				
				
			}
		});

		// Runs only once per creation; onResume repeats the same query, so the list is loaded
		// twice on first start.
		data = favorites.searchBySql(tableName, selection);
		ListView listView = (ListView) findViewById(R.id.listmode);
		checkdata = trolledy.searchRow();
		// 初始化适配器
		adapter = new MarketAdapter(this, data, checkdata);
		// 加载适配器
		listView.setAdapter(adapter);

		// 注册点击监听
		listView.setOnItemClickListener(action);
		// 注册长按监听
		listView.setOnItemLongClickListener(action);

		TextView tv = (TextView) findViewById(R.market.hint);
		tv.setVisibility(View.VISIBLE);

		// The count is the number of joined rows.
		tv.setText("收藏夹中共有" + data.size() + "种卷烟");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every return to the foreground so favorites added or removed in other
		// screens show up; the hint is updated to the new size.
		data = favorites.searchBySql(tableName, selection);
		TextView tv = (TextView) findViewById(R.market.hint);
		tv.setVisibility(View.VISIBLE);

		tv.setText("收藏夹中共有" + data.size() + "种卷烟");

		adapter.setData(data);
		adapter.notifyDataSetChanged();
		// Refreshes the trolley marks after the favorites data is replaced.
		noticeloadcheack();

	}

	private FavoritesList getThis() {
		return this;
	}

	// 重新加载已收单卷烟
	@SuppressWarnings("unchecked")
	public void noticeloadcheack() {
		// Guards calls made before onCreate has built the adapter.
		if (adapter != null) {
			checkdata = trolledy.searchRow();
			Log.v("size", String.valueOf(checkdata.size()));
			// Keyed by cgt_code so the adapter can look each favorite up in the trolley directly;
			// if two trolley rows share a code, the later one wins, and every row must carry a
			// non-null cgt_code because toString is called on it.
			Map<String, Object> checkeddata = new HashMap<String, Object>();
			Iterator iter = checkdata.iterator();
			while (iter.hasNext()) {
				Map<String, Object> map = (Map<String, Object>) iter.next();
				checkeddata.put(map.get("cgt_code").toString(), map);
			}

			adapter.setCheckedata(checkeddata);
			adapter.notifyDataSetChanged();
		}
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

         switch(keyCode){
                 case KeyEvent.KEYCODE_BACK:
                	 if(favoritesFlag != null && favoritesFlag.equals("1")){
                      Log.v("aaaaaaa", "KEYCODE_BACK");
                 	
                 	// Static list shared with MarketTab that records tab labels.
                 	ArrayList<String> al = com.caldanor.act.market.MarketTab.curTabSpec;
                 	int icur = 0;
        			// The first recorded label picks the tab index; for example ["搜索", "收藏夹"]
        			// gives index 1, and an unknown label falls back to 0.
        			if(al.size() > 1) {
        				String tabId = al.get(0);
        				
        				if(tabId.equals("卷烟超市"))
        					icur = 0;
        				else if(tabId.equals("搜索"))
        					icur = 1;
        				else if(tabId.equals("收藏夹"))
        					icur = 2;
        				else if(tabId.equals("购物车"))
        					icur = 3;
        				
        				// Cleared before switching, so a later back press here reaches the exit
        				// dialog unless MarketTab records tabs again.
        				al.clear();
        				com.caldanor.act.market.MarketTab.tab.setCurrentTab(icur);
        			} else {
        				AlertDialog.Builder builder = new AlertDialog.Builder(getThis());
                        builder.setTitle("新商盟");
                        builder.setMessage("您确认要退出卷烟超市吗？");
                       
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                     	   public void onClick(DialogInterface dialog, int which) {
                     		   	dialog.dismiss();
                     		   	
                     		   	Intent itent = new Intent();
                     		   	itent.setClass(getThis(), HomePage.class);
                     		   	itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     		   	getThis().startActivity(itent);
                     	   	}
                        });
                        
                        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
	                     	   public void onClick(DialogInterface dialog, int which) {
	                     		   	dialog.dismiss();
	                     	   	}
	                        });
                        
                        builder.show();
        			}
        			// Consumes the back key in both branches so the activity is not finished by
        			// the default handling.
        			return true;
                 }
         }
         // Other keys, and back when favoritesFlag is not "1", get the default handling.
         return super.onKeyDown(keyCode, event);

 }

}
