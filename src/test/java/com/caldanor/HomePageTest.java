/*
 * Checks the home grid: the screen each tile starts and the parent extra it sends, the two tiles
 * that answer with a dialog instead, and the behaviour when no login data has been loaded.
 */
package com.caldanor;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.act.fast.LastTime;
import com.caldanor.act.historyIndent.HistoryIndent;
import com.caldanor.act.market.MarketTab;
import com.caldanor.act.notice.Notice;
import com.caldanor.act.systemSetup.SetTab;
import com.caldanor.act.systemSetup.SystemHelp;
import com.caldanor.act.userInformation.UserInformationTab;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends AppTestBase {
	/**
	 * Clicks a grid cell by position and also passes the position as the row id. The other test
	 * classes call this to reach their screens.
	 */
	static void tile(HomePage home, int position) {
		((GridView) home.findViewById(R.homepage.gridview)).performItemClick(null, position, position);
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		HomePage home = login(PLAIN);
		// Array indexes match grid positions. The null at position 4 is skipped by the loop,
		// because that tile shows a dialog and starts nothing.
		Class<?>[] screens = { MarketTab.class, HistoryIndent.class, LastTime.class, Notice.class, null, SetTab.class,
				UserInformationTab.class, SystemHelp.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null) continue;
			tile(home, i);
			Intent started = awaitStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Every screen opened from home gets the extra parent=homepage.
			assertEquals("homepage", started.getStringExtra("parent"));
		}
		// With no order in the current period, position 4 only warns. Position 8 asks for
		// confirmation before exiting.
		tile(home, 4);
		assertEquals("您本期还没有提交订单！", message(awaitAlert()));
		tile(home, 8);
		assertEquals("您确认要退出吗？", message(awaitAlert()));
	}

	@Test
	public void marketWaitsForTheDataAndHotlineDials() throws Exception {
		// Built without a login, so tile 0 only shows a toast and starts no activity.
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		tile(home, 0);
		assertEquals("数据尚未加载完成，请稍候再试！", toast());
		assertNull(nextStarted());
		home.findViewById(R.homepage.tel).performClick();
		AlertDialog dial = awaitAlert();
		assertEquals("拨打客服电话？", message(dial));
		// Confirming places the call with ACTION_CALL to the hotline number.
		dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = awaitStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
