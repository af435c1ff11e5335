package com.caldanor.act.userInformation;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.caldanor.act.R;
import com.caldanor.tools.Action;

/**
 * Each tab shows a whole activity started from an intent. createTabContent serves only tabs that
 * use this object as their content, and none of the four below do.
 */
public class UserInformationTab extends TabActivity implements TabHost.TabContentFactory{
	Action action = new Action(this);
	@Override   
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before the content view is set. getTabHost() sets the
		// content view itself, so this call has to come before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    

		getWindow().setFlags(

		WindowManager.LayoutParams. FLAG_FULLSCREEN,

		WindowManager.LayoutParams. FLAG_FULLSCREEN);
	     
       /** TabHost will have Tabs */  
		TabHost tabHost=getTabHost();
		/** TabSpec used to create a new tab.
		 	By using TabSpec only we can able to setContent to the tab.
		   * By using TabSpec setIndicator() we can set the indicator of the tab. */
		TabHost.TabSpec basis=tabHost
				.newTabSpec("基础信息")
				.setIndicator("",getResources().getDrawable(R.drawable.basis))
				.setContent(new Intent(this, BasisInformation.class));
		// The tag strings only identify each tab; the indicators show an icon with empty label
		// text.
		TabHost.TabSpec manage=tabHost
				.newTabSpec("管理信息")
				.setIndicator("",getResources().getDrawable(R.drawable.manage))
				.setContent(new Intent(this, ManageInformation.class));
		TabHost.TabSpec management=tabHost
				.newTabSpec("经营信息")
				.setIndicator("", getResources().getDrawable(R.drawable.management))
				.setContent(new Intent(this, ManagementInformation.class));
		TabHost.TabSpec rolestatus=tabHost
				.newTabSpec("角色状态")
				.setIndicator("",getResources().getDrawable(R.drawable.rolestatus))
				.setContent(new Intent(this,RoleStatus.class));

		/** Add tabSpec to the TabHost to display. */
		tabHost.addTab(basis);
		// Tabs appear in the order they are added. The first one added becomes the current tab.
		tabHost.addTab(manage);
		tabHost.addTab(management);
		tabHost.addTab(rolestatus);
		// The listener is attached after the tabs exist, so it is not told about the first tab
		// becoming current during addTab.
		tabHost.setOnTabChangedListener(action);
		
    } 
	@Override
	public View createTabContent(String tag) {
		final TextView tv = new TextView(this);
		tv.setText("Content for tab with tag " + tag);
		return tv;
	}

}
