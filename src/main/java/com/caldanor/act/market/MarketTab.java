/*
 * Full-screen tab activity hosting four tabs: market, search, favourites and trolley. Each tab
 * launches its activity with a flag extra of "1". A tab-change listener keeps the static
 * curTabSpec list to at most the previous and current tab ids, and the host is kept in the static
 * tab field. When the trolley table already has rows, the activity opens on the trolley tab.
 */
package com.caldanor.act.market;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.caldanor.act.R;
import com.caldanor.act.search.SearchAct;
import com.caldanor.act.trolley.TrolleyActivity;
import com.caldanor.db.TrolleyDb;

import java.util.ArrayList;

public class MarketTab extends TabActivity implements TabHost.TabContentFactory {
	public static TabHost tab;
	public static ArrayList<String> curTabSpec=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);// 不显示系统的标题栏
     	// Resets the history at each creation, seeded with the market tab, which is the default
     	// current tab.
     	curTabSpec.clear();
    	curTabSpec.add("卷烟超市");
		TabHost tabHost = getTabHost();
		tabHost
				.addTab(tabHost
						.newTabSpec("卷烟超市")
						.setIndicator("",getResources().getDrawable(R.drawable.supermarket))
						.setContent(
								new Intent(this, SuperMarket.class).putExtra("marketFlag","1")));
		tabHost
		.addTab(tabHost
				.newTabSpec("搜索")
				.setIndicator("",getResources().getDrawable(R.drawable.d_search))
				.setContent(
						new Intent(this, SearchAct.class).putExtra("searchFlag", "1")));
		tabHost.addTab(tabHost.newTabSpec("收藏夹").setIndicator("",
				getResources().getDrawable(R.drawable.favorite)).setContent(
				new Intent(this, FavoritesList.class).putExtra("favoritesFlag", "1")));
		tabHost.addTab(tabHost.newTabSpec("购物车").setIndicator("",
				getResources().getDrawable(R.drawable.usercar)).setContent(
				new Intent(this, TrolleyActivity.class).putExtra("trolleyFlag",
						"1")));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
					// 只保留上一个和当前标签
					if(MarketTab.curTabSpec.size()<=1){
						MarketTab.curTabSpec.add(tabId);
					}else{
						String top=MarketTab.curTabSpec.get(MarketTab.curTabSpec.size()-1);
						MarketTab.curTabSpec.clear();
						MarketTab.curTabSpec.add(top);
						MarketTab.curTabSpec.add(tabId);
				}
			}
			
		});
		
		tab=tabHost;
		TrolleyDb db=new TrolleyDb(this);
		// Index 3 is the trolley tab, the fourth one added.
		if(db.getTableSize()>0){
			tabHost.setCurrentTab(3);
		}
	}

	@Override
	public View createTabContent(String tag) {
		final TextView tv = new TextView(this);
		tv.setText("Content for tab with tag " + tag);
		if(tag.equals("搜索")){
			
		}
		return tv;
	}

}
