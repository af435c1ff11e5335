/*
 * Hosts two icon-only tabs: LastTime, started with marketFlag "1", and Project, started with
 * searchFlag "1". It publishes its TabHost in the static tab field so other classes can reach it.
 */
package com.caldanor.act.fast;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.caldanor.act.R;

public class FastTab extends TabActivity {
   public static TabHost tab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		Resources res = getResources();
		
		intent = new Intent(this, LastTime.class).putExtra("marketFlag", "1"); 
		spec = tabHost.newTabSpec("上期订单").setIndicator("",res.getDrawable(R.drawable.d_market)).setContent(intent);
		tabHost.addTab(spec);
		
		
		intent = new Intent(this, Project.class).putExtra("searchFlag", "1");
		spec = tabHost.newTabSpec("定制方案").setIndicator("",res.getDrawable(R.drawable.d_search)).setContent(intent);
		tabHost.addTab(spec);
		
		// Stays null until this activity's onCreate has run. Later instances overwrite it.
		tab=tabHost;
	}

}
