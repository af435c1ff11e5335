/*
 * Covers the notice page, password change, balance, system settings, user information tabs, help
 * and the older favourites screen, reusing helpers from the other test classes. Several tests
 * restart between phases with freshStart or freshProcess to check what persists: the new password,
 * the auto-login flag and the image setting.
 */
package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.act.balance.myBankAcc;
import com.caldanor.act.favorites.Favorites;
import com.caldanor.act.market.SuperMarket;
import com.caldanor.act.notice.Notice;
import com.caldanor.act.systemSetup.SetTab;
import com.caldanor.act.systemSetup.SystemHelp;
import com.caldanor.act.systemSetup.SystemSetup;
import com.caldanor.act.updatePassWord.UpdatePassWord;
import com.caldanor.act.userInformation.UserInformationTab;
import com.caldanor.db.ConfsDb;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.SystemSetDb;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {
	/**
	 * Returns the last URL the WebView was asked to load, as recorded by Robolectric's WebView
	 * shadow.
	 */
	static String url(Activity notice) {
		return shadowOf((WebView) notice.findViewById(R.id.WebView01)).getLastLoadedUrl();
	}

	@Test
	public void noticeLoadsTheStandInPage() throws Exception {
		HomePage home = login(PLAIN);
		HomePageTest.tile(home, 3);
		Notice notice = open(awaitStarted());
		// The home notice tile loads every notice for the user. Fetching the same path with stub
		// returns text about the weekly ordering time.
		assertTrue(url(notice).endsWith("/app/notice.html?isnew=all&userid=" + PLAIN));
		assertTrue(stub(PORT, "/app/notice.html?isnew=all&userid=" + PLAIN).contains("本周订货时间"));

		// For this account, login starts Notice directly, with isnew=new in the URL.
		freshStart();
		login(RULES);
		Intent opened = awaitStarted();
		assertEquals(Notice.class.getName(), opened.getComponent().getClassName());
		assertTrue(url(open(opened)).endsWith("/app/notice.html?isnew=new&userid=" + RULES));
	}

	/**
	 * Fills the three fields of the 密码修改 tab, submits, and returns the message of the alert that
	 * follows.
	 */
	static String submitPassword(SetTab set, String old, String neu, String confirm) throws Exception {
		UpdatePassWord form = tab(set, "密码修改");
		type(form, R.password.oldPassWord, old);
		type(form, R.password.newPassWord, neu);
		type(form, R.password.confirmPassWord, confirm);
		ShadowAlertDialog.reset();
		form.findViewById(R.password.submit).performClick();
		return message(awaitAlert());
	}

	@Test
	public void changePassword() throws Exception {
		HomePage home = login(PLAIN);
		HomePageTest.tile(home, 5);
		SetTab set = open(awaitStarted());
		// The cases run in order: missing old password, missing new password, a mismatch, a wrong
		// old password, and then success. Only the last case changes the password.
		assertEquals("请输入原密码！", submitPassword(set, "", "abc", "abc"));
		assertEquals("请输入新密码！", submitPassword(set, PWD, "", ""));
		assertEquals("两次输入密码不一致！", submitPassword(set, PWD, "abc", "abd"));
		assertEquals("原密码错误，密码修改失败！", submitPassword(set, "000000", "abc", "abc"));
		assertEquals("密码修改成功！", submitPassword(set, PWD, "abc", "abc"));

		// After a fresh process the old password is refused and the new one, abc, reaches home.
		freshProcess();
		submitLogin(PLAIN, PWD, "13800000001", false);
		assertToast("用户名或者密码错误！");
		freshProcess();
		submitLogin(PLAIN, "abc", "13800000001", false);
		home();
	}

	@Test
	public void balanceShowsTodayAndTheAmount() throws Exception {
		login(BALANCE);
		myBankAcc acc = Robolectric.buildActivity(myBankAcc.class).setup().get();
		ListView list = HistoryTest.loaded(acc, R.bank_acc.listdata);
		// Only the first four characters, the current year, are compared, so a change of day does
		// not affect the check.
		assertEquals(HistoryTest.day(0).substring(0, 4), ((String) HistoryTest.item(list, 0).get("value")).substring(0, 4));
		assertEquals("300.00", HistoryTest.item(list, 1).get("value"));
	}

	@Test
	public void autoLoginAndImagesFromTheSettings() throws Exception {
		login(PLAIN);
		SystemSetup setup = Robolectric.buildActivity(SystemSetup.class).setup().get();
		((CheckBox) setup.findViewById(R.systemSetup.chk)).setChecked(true);
		((CheckBox) setup.findViewById(R.systemSetup.isshowimage)).setChecked(true);
		setup.findViewById(R.systemSetup.bntsubmit).performClick();
		assertEquals("2", new ConfsDb(setup).isRemeber()[0]);
		assertEquals("true", new SystemSetDb(setup).getValue("isshowimage"));

		// In a fresh process with flag 2, building Login alone reaches home. Login sets
		// imageversion to 2, and the first catalogue row then has a drawable.
		freshProcess();
		Robolectric.buildActivity(Login.class).setup();
		HomePage home = home();
		assertEquals("2", new SystemSetDb(home).getValue("imageversion"));
		HomePageTest.tile(home, 0);
		SuperMarket market = tab(open(awaitStarted()), "卷烟超市");
		ListView list = (ListView) market.findViewById(R.id.listmode);
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivmarttImage);
		assertNotNull(image.getDrawable());
	}

	@Test
	public void personalInformationTabs() throws Exception {
		HomePage home = login(PLAIN);
		HomePageTest.tile(home, 6);
		UserInformationTab info = open(awaitStarted());
		// Each entry gives the tab label, the row title to find and the value expected for it.
		String[][] expect = { { "基础信息", "用户类型", "零售客户" }, { "管理信息", "客户经理", "李经理" }, { "经营信息", "结算方式", "电子结算" },
				{ "角色状态", "经验值", "1200" } };
		for (String[] e : expect) {
			Activity tab = tab(info, e[0]);
			ListView list = HistoryTest.loaded(tab, R.user_information.listmode);
			boolean found = false;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Map<?, ?> row = HistoryTest.item(list, i);
				// found keeps the result for the last row with that title, so a later duplicate
				// title decides the outcome.
				if (e[1].equals(row.get("title"))) found = e[2].equals(row.get("value"));
			}
			assertTrue(e[0], found);
		}
	}

	@Test
	public void helpTextAndHotline() throws Exception {
		// Built without a login.
		SystemHelp help = Robolectric.buildActivity(SystemHelp.class).setup().get();
		assertTrue(HistoryTest.text(help, R.id.HelpContent).startsWith("简介"));
		help.findViewById(R.id.AboutContent).performClick();
		AlertDialog dial = awaitAlert();
		assertEquals("拨打客服电话？", message(dial));
		dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This hotline number is not the one the home screen dials.
		assertEquals("tel:4000123456", awaitStarted().getDataString());
		ShadowAlertDialog.reset();
		// helpback asks first, and confirming finishes the activity.
		help.findViewById(R.id.helpback).performClick();
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(help.isFinishing());
	}

	/**
	 * Taps a row to open its menu, then clicks the entry at the given index. In the test, 0 opens
	 * details, 1 deletes and 2 adds. The wait for no progress lets any request finish before the
	 * caller asserts.
	 */
	static void favMenu(Favorites favs, ListView list, int row, int entry) throws Exception {
		ShadowAlertDialog.reset();
		list.performItemClick(null, row, row);
		ListView menu = (ListView) shadowOf(awaitAlert()).getView();
		ShadowAlertDialog.reset();
		menu.performItemClick(null, entry, entry);
		awaitNoProgress();
	}

	@Test
	public void oldFavouritesScreen() throws Exception {
		login(PLAIN);
		Favorites favs = Robolectric.buildActivity(Favorites.class).setup().get();
		ListView list = (ListView) favs.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals(MarketTest.ZHONGHUA_HARD, MarketTest.text(row, R.id.cgtCode));
		assertEquals("中华(硬)", MarketTest.text(row, R.id.cgtName));
		assertEquals("450元/条", MarketTest.text(row, R.id.cgtPrice));

		favMenu(favs, list, 0, 0);
		AlertDialog detail = awaitAlert();
		assertEquals("卷烟详细信息", shadowOf(detail).getTitle().toString());

		favMenu(favs, list, 0, 1);
		assertEquals(1, new FavoritesDb(favs).getTableSize());
		assertFalse(MarketTest.stubFavourites().contains(MarketTest.ZHONGHUA_HARD));
		// The adapter shrinks along with FavoritesDb and the server list.
		assertEquals(1, list.getAdapter().getCount());

		// With the addCgtFav response set to list the soft-pack code, entry 2 brings both the
		// table and the list back to two rows.
		CartTest.stub("addCgtFav", "list_fav_count", "1", "cgt_code_0", MarketTest.ZHONGHUA_SOFT);
		favMenu(favs, list, 0, 2);
		assertEquals(2, new FavoritesDb(favs).getTableSize());
		assertEquals(2, list.getAdapter().getCount());
	}
}
