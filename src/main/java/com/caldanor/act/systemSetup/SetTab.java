/*
 * Builds a full-screen tab screen with three icon-only tabs: password change, balance, and the
 * settings page in SystemSetup. Each tab runs its own activity from an Intent with a flag extra.
 * The finished TabHost is kept in a static field so other code can switch tabs.
 */
package com.caldanor.act.systemSetup;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.caldanor.act.R;
import com.caldanor.act.balance.myBankAcc;
import com.caldanor.act.updatePassWord.UpdatePassWord;

/**
 * 选项卡
 */

public class SetTab extends TabActivity {
    /**
     * Set only at the end of onCreate, so it is null until this activity has been created, and it
     * holds the TabHost of the most recent instance.
     */
    public static TabHost tab;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;
        intent = new Intent(this, UpdatePassWord.class)
                .putExtra("searchFlag", "1");
        spec = tabHost
                .newTabSpec("密码修改")
                .setIndicator("",
                        getResources().getDrawable(R.drawable.password))
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent(this, myBankAcc.class)
                .putExtra("searchFlag", "1");
        spec = tabHost
                .newTabSpec("我的余额")
                .setIndicator("",
                        getResources().getDrawable(R.drawable.yl))
                .setContent(intent);
        tabHost.addTab(spec);

        // The settings tab gets a "marketFlag" extra, while the other two tabs get "searchFlag".
        intent = new Intent(this, SystemSetup.class)
                .putExtra("marketFlag", "1");
        spec = tabHost
                .newTabSpec("修改设置")
                .setIndicator("",
                        getResources().getDrawable(R.drawable.systemset))
                .setContent(intent);
        tabHost.addTab(spec);

        // Published only after all three tabs are added, so code reading this field sees the
        // complete set of tabs.
        tab = tabHost;
    }


}
