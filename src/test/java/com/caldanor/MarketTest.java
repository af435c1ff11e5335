/*
 * Tests the market tabs: browsing the catalogue, ordering into the cart under quantity rules,
 * favourites, details and descriptions, search filters, and an expired session. The static helpers
 * find a row by cgt_code and drive the two dialogs a row can open. A tap asks for a quantity and a
 * long press shows a menu of string entries. HistoryTest and SettingsTest reuse text,
 * stubFavourites and the code constants.
 */
package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.act.market.FavoritesList;
import com.caldanor.act.market.MarketTab;
import com.caldanor.act.market.SuperMarket;
import com.caldanor.act.search.SearchAct;
import com.caldanor.db.CigarDb;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.HttpUtils;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarketTest extends AppTestBase {
	/**
	 * cgt_code values of three catalogue rows. Tests locate rows by this key and not by position.
	 */
	static final String ZHONGHUA_HARD = "6901028075022", ZHONGHUA_SOFT = "6901028001663", YUXI = "6901028045025";

	static MarketTab market(HomePage home) throws Exception {
		HomePageTest.tile(home, 0);
		return open(awaitStarted());
	}

	/**
	 * Scans the rows in order for the first whose cgt_code equals code. When none matches it fails
	 * with an AssertionError that names the code, rather than returning -1.
	 */
	static int row(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("cgt_code"))) return i;
		}
		throw new AssertionError("no row " + code);
	}

	/**
	 * Builds a new row view without a recycled view, so it shows the adapter's current data, such
	 * as the ordered count after an order.
	 */
	static View rowView(ListView list, String code) {
		return list.getAdapter().getView(row(list, code), null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a row, types the quantity into 请输入订购数量 and presses 订购. */
	static void order(ListView list, String code, String qty) throws Exception {
		// Resetting first makes awaitAlert return this row's dialog. The title check confirms it
		// is the quantity prompt and not an error.
		ShadowAlertDialog.reset();
		list.performItemClick(null, row(list, code), 0);
		AlertDialog ask = awaitAlert();
		assertEquals("请输入订购数量", shadowOf(ask).getTitle().toString());
		orderAgain(ask, qty);
	}

	/**
	 * Also used on the dialog that reopens after a refused quantity. The dialog's view is the
	 * EditText itself. Alerts are reset before the button is pressed, so any error or substitute
	 * dialog that follows becomes the latest one. The looper idle and the wait for no progress let
	 * the add finish before callers check the cart.
	 */
	static void orderAgain(AlertDialog ask, String qty) throws Exception {
		((EditText) shadowOf(ask).getView()).setText(qty);
		ShadowAlertDialog.reset();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitNoProgress();
	}

	/** Long-presses a row and picks an entry of its menu. */
	static void menu(ListView list, String code, String entry) throws Exception {
		// Calls the long-click listener directly, because performItemClick triggers only the
		// item-click listener. The menu dialog's view is a ListView of strings. The first entry
		// that equals the argument is clicked, and if none equals it the test fails.
		ShadowAlertDialog.reset();
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, code), 0);
		ListView items = (ListView) shadowOf(awaitAlert()).getView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (entry.equals(items.getAdapter().getItem(i))) {
				ShadowAlertDialog.reset();
				items.performItemClick(null, i, i);
				return;
			}
		}
		fail("no entry " + entry);
	}

	/**
	 * Posts getFavList with no parameters and returns the codes it lists: list_fav_count entries
	 * named fav_cgt_code_0 upward. Tests use it to check that favourite changes reach the server
	 * and not only FavoritesDb.
	 */
	static ArrayList<String> stubFavourites() {
		HttpUtils h = new HttpUtils(HttpUtils.postMethodReturnString("getFavList", new ArrayList<org.apache.http.NameValuePair>()));
		ArrayList<String> codes = new ArrayList<String>();
		for (int i = 0; i < Integer.parseInt(h.getAttribute("list_fav_count")); i++) codes.add(h.getAttribute("fav_cgt_code_" + i));
		return codes;
	}

	@Test
	public void browseAndOrderIntoTheCart() throws Exception {
		MarketTab host = market(login(PLAIN));
		SuperMarket market = tab(host, "卷烟超市");
		ListView list = (ListView) market.findViewById(R.id.listmode);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("卷烟超市中共有10种卷烟", text(market.getWindow().getDecorView(), R.market.hint));
		View hard = rowView(list, ZHONGHUA_HARD);
		assertEquals("中华(硬)", text(hard, R.id.mview1));
		// The flags text shows in rtl_price. A limit of 20 renders as 限订20条, while an unlimited
		// row renders as 不限.
		assertEquals("推荐 紧俏", text(hard, R.id.rtl_price));
		assertEquals("限订20条", text(hard, R.id.lmt));
		// In this row the price label holds only the unit, with a trailing space.
		assertEquals("元/条 ", text(hard, R.id.price));
		assertEquals("推荐 常销  促销", text(rowView(list, "6901028045025"), R.id.rtl_price));
		assertEquals("不限", text(rowView(list, "6901028045025"), R.id.lmt));

		// Ordering 3 creates a cart row with num 3 and marks the list row as ordered 3.
		order(list, ZHONGHUA_HARD, "3");
		assertEquals("卷烟信息成功添加到购物车！", toast());
		assertEquals("3", new TrolleyDb(market).getTrolleyObjectByCode(ZHONGHUA_HARD).getCgt_num());
		assertEquals("已订3条", text(rowView(list, ZHONGHUA_HARD), R.id.isorder));

		// 8 is above this row's single-item limit of 5, so the dialog reopens with that limit in
		// its title. An empty quantity reopens it with a prompt title.
		order(list, ZHONGHUA_SOFT, "8");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("不符合单品最大限量:5,请重新订购", shadowOf(again).getTitle().toString());
		order(list, ZHONGHUA_SOFT, "");
		assertEquals("请输入订购数量：", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// the tab host opens on the cart once the cart has rows
		MarketTab reopened = open(new Intent(market, MarketTab.class));
		// Tab index 3 is the cart tab.
		assertEquals(3, reopened.getTabHost().getCurrentTab());
	}

	@Test
	public void quantityBoxTakesWholeNumbersAndReplacesASelection() throws Exception {
		ListView list = (ListView) ((SuperMarket) tab(market(login(PLAIN)), "卷烟超市")).findViewById(R.id.listmode);
		ShadowAlertDialog.reset();
		list.performItemClick(null, row(list, YUXI), 0);
		AlertDialog ask = awaitAlert();
		EditText qty = (EditText) shadowOf(ask).getView();
		qty.setText("12345");
		// Replacing positions 1 to 3 of 12345, which is "23", with 9 gives 1945, so a selection is
		// replaced and not blocked.
		qty.getText().replace(1, 3, "9");
		assertEquals("1945", qty.getText().toString());
		qty.setText("");
		// Typing 1, a period and then 5 gives 15: the period is dropped and only digits are kept.
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			qty.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertEquals("15", qty.getText().toString());
		orderAgain(ask, "15");
		assertEquals("15", new TrolleyDb(list.getContext()).getTrolleyObjectByCode(YUXI).getCgt_num());
	}

	@Test
	public void quantityMultiplesAndPassedOrders() throws Exception {
		ListView list = (ListView) ((SuperMarket) tab(market(login(MULTI)), "卷烟超市")).findViewById(R.id.listmode);
		// This account requires multiples of 5, so 7 is refused with that multiple in the title.
		order(list, "6901028118170", "7");
		assertEquals("不符合单品倍数:5，请重新订购", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		freshStart();
		list = (ListView) ((SuperMarket) tab(market(login(PASSED)), "卷烟超市")).findViewById(R.id.listmode);
		// The order for this account was already submitted, so tapping a row gives a toast and
		// opens no quantity dialog.
		list.performItemClick(null, 0, 0);
		assertEquals("订单已提交业务系统,不允许再次订购！", toast());
	}

	@Test
	public void substitutesOfferedForASmallLimit() throws Exception {
		ListView list = (ListView) ((SuperMarket) tab(market(login(RULES)), "卷烟超市")).findViewById(R.id.listmode);
		// 8 is refused, then 5 is accepted, and a substitute list follows that holds only the
		// hard-pack row.
		order(list, ZHONGHUA_SOFT, "8");
		orderAgain(ShadowAlertDialog.getLatestAlertDialog(), "5");
		AlertDialog substitutes = awaitAlert();
		assertEquals("替代品列表", shadowOf(substitutes).getTitle().toString());
		ListView rows = (ListView) shadowOf(substitutes).getView().findViewById(R.id.tidailist);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(ZHONGHUA_HARD, ((Map<?, ?>) rows.getAdapter().getItem(0)).get("cgt_code"));
		ShadowAlertDialog.reset();
		// Tapping a substitute opens the row menu, whose first entry is 收藏.
		rows.performItemClick(null, 0, 0);
		ListView menu = (ListView) shadowOf(awaitAlert()).getView();
		assertEquals("收藏", menu.getAdapter().getItem(0));
	}

	@Test
	public void favouriteDetailAndDescription() throws Exception {
		HomePage home = login(PLAIN);
		ListView list = (ListView) ((SuperMarket) tab(market(home), "卷烟超市")).findViewById(R.id.listmode);
		// The first 收藏 adds the row to the local and server favourites. A second 收藏 on the same
		// row gets a duplicate toast.
		menu(list, ZHONGHUA_SOFT, "收藏");
		assertEquals("卷烟信息已成功添加到收藏夹！", toast());
		assertTrue(stubFavourites().contains(ZHONGHUA_SOFT));
		menu(list, ZHONGHUA_SOFT, "收藏");
		assertEquals("收藏夹中已存在该卷烟！", toast());

		menu(list, ZHONGHUA_SOFT, "详情");
		AlertDialog detail = awaitAlert();
		assertEquals("卷烟详细信息", shadowOf(detail).getTitle().toString());
		AdapterView<?> fields = (AdapterView<?>) shadowOf(detail).getView();
		// The detail dialog lists 16 label and value rows, which are read by position.
		assertEquals(16, fields.getAdapter().getCount());
		assertEquals("中华(软)", ((Map<?, ?>) fields.getAdapter().getItem(1)).get("value"));
		assertEquals("上海烟草", ((Map<?, ?>) fields.getAdapter().getItem(13)).get("value"));

		menu(list, ZHONGHUA_SOFT, "介绍");
		AlertDialog desc = awaitAlert();
		assertEquals("卷烟介绍", shadowOf(desc).getTitle().toString());
		assertTrue(((TextView) shadowOf(desc).getView()).getText().toString().startsWith("中华(软)：烤烟型"));
	}

	@Test
	public void favouritesTabListsOrdersAndDeletes() throws Exception {
		MarketTab host = market(login(PLAIN));
		FavoritesList favs = tab(host, "收藏夹");
		ListView list = (ListView) favs.findViewById(R.id.listmode);
		// The two favourites saved at login.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("收藏夹中共有2种卷烟", text(favs.getWindow().getDecorView(), R.market.hint));
		order(list, ZHONGHUA_HARD, "2");
		assertEquals("已订2条", text(rowView(list, ZHONGHUA_HARD), R.id.isorder));
		// keys other than back are left to the system
		assertFalse(favs.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The local delete is awaited and not assumed to be immediate. The server list must then
		// lack the code too.
		menu(list, "6901028045025", "删除");
		waitUntil(() -> new FavoritesDb(favs).getTableSize() == 1);
		assertFalse(stubFavourites().contains("6901028045025"));
	}

	@Test
	public void searchOpensTheMatchingRows() throws Exception {
		MarketTab host = market(login(PLAIN));
		SearchAct search = tab(host, "搜索");
		// Each spinner starts with 全部. There are 8 brand entries and 5 price bands.
		assertEquals("全部", ((Spinner) search.findViewById(R.controls.brand)).getItemAtPosition(0));
		assertEquals(8, ((Spinner) search.findViewById(R.controls.brand)).getCount());
		assertEquals(5, ((Spinner) search.findViewById(R.controls.pricelist)).getCount());
		// 全部 everywhere and no keyword: every row
		assertEquals(10, searchResults(search));
		// Filters combine. One brand gives 2 rows, none of them in the 10-20 band and one below
		// 10.
		select(search, R.controls.brand, "湖南中烟");
		assertEquals(2, searchResults(search));
		select(search, R.controls.pricelist, "10-20元");
		assertEquals(0, searchResults(search));
		select(search, R.controls.pricelist, "10元以下");
		assertEquals(1, searchResults(search));
		select(search, R.controls.brand, "全部");
		select(search, R.controls.pricelist, "全部");
		select(search, R.controls.seltype, "紧俏");
		assertEquals(2, searchResults(search));
		select(search, R.controls.seltype, "全部");
		select(search, R.controls.typelist, "混合型");
		assertEquals(1, searchResults(search));
		select(search, R.controls.typelist, "全部");
		((AutoCompleteTextView) search.findViewById(R.controls.jp)).setText("zh");
		assertEquals(2, searchResults(search));
		((AutoCompleteTextView) search.findViewById(R.controls.jp)).setText("玉溪");
		assertEquals(1, searchResults(search));
		((AutoCompleteTextView) search.findViewById(R.controls.jp)).setText("");
		((CheckBox) search.findViewById(R.controls.search_cx)).setChecked(true);
		assertEquals(3, searchResults(search));
	}

	@Test
	public void pinyinKeysSkipRowsWithoutThem() {
		CigarDb db = new CigarDb(org.robolectric.RuntimeEnvironment.getApplication());
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		// One row has null keys and one has the comma list zh,zhy. The insert has to cope with the
		// null row and still map zhy to the name.
		for (String keys : new String[] { null, "zh,zhy" }) {
			ContentValues cv = new ContentValues();
			cv.put("cgt_name", "中华(硬)");
			cv.put("name", keys);
			rows.add(cv);
		}
		db.insterCigarDb(rows);
		assertEquals("中华(硬)", db.getAllNameMap().get("zhy"));
	}

	/**
	 * Selects an item by its label. The loop does not stop at the first match, so with duplicate
	 * labels the last one wins. Idling runs the selection listeners, and the final assert fails
	 * when the label is absent.
	 */
	static void select(Activity act, int id, String item) {
		Spinner s = (Spinner) act.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, s.getSelectedItem());
	}

	/**
	 * Each search starts a new SuperMarket holding the results, and the count returned is its row
	 * count.
	 */
	static int searchResults(SearchAct search) throws Exception {
		search.findViewById(R.controls.searchdo).performClick();
		SuperMarket result = open(awaitStarted());
		return ((ListView) result.findViewById(R.id.listmode)).getAdapter().getCount();
	}

	@Test
	public void expiredSessionAsksToLogInAgainAndBackGoesHome() throws Exception {
		MarketTab host = market(login(PLAIN));
		SuperMarket market = tab(host, "卷烟超市");
		// An unknown session cookie makes the next request, the detail lookup, come back as a lost
		// session. That request triggers the relogin prompt and sets sessionFlag to 1.
		HttpUtils.cookie = "JSESSIONID=unknown";
		menu((ListView) market.findViewById(R.id.listmode), ZHONGHUA_HARD, "详情");
		AlertDialog relogin = awaitAlert();
		assertEquals("该账号已在其他地方登陆或长时间无操作，请重新登陆！", message(relogin));
		relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals("1", Login.sessionFlag);

		// marketback asks for confirmation before it starts HomePage.
		market.findViewById(R.id.marketback).performClick();
		AlertDialog back = awaitAlert();
		assertEquals("您确认要返回首页吗", message(back));
		back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomePage.class.getName(), awaitStarted().getComponent().getClassName());
	}
}
