package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.act.historyIndent.CurentIndent;
import com.caldanor.act.market.MarketTab;
import com.caldanor.act.market.SuperMarket;
import com.caldanor.act.trolley.TrolleyActivity;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the cart screen end to end against the server at the test port. Each test logs in a user
 * from the data file and orders cigarettes from the market list with cartWith, then uses the
 * cart's buttons, dialogs and row actions. The results are checked in three places: the screen,
 * the local TrolleyDb, and the server, queried straight through HttpUtils. Helpers reset the
 * shadow dialog and toast records before each step so that waits match only what that step shows.
 * freshStart inside a test resets the server and the app statics between users.
 */
public class CartTest extends AppTestBase {
	static final String HARD = MarketTest.ZHONGHUA_HARD, SOFT = MarketTest.ZHONGHUA_SOFT, YUXI = "6901028045025",
			HONGTA = "6901028118170", BAISHA = "6901028062138";

	/** Logs in, orders code:qty pairs from the market list and opens the cart tab. */
	static TrolleyActivity cartWith(String user, String... lines) throws Exception {
		HomePage home = login(user);
		MarketTab host = MarketTest.market(home);
		ListView list = (ListView) ((SuperMarket) tab(host, "卷烟超市")).findViewById(R.id.listmode);
		for (String line : lines) {
			String[] f = line.split(":");
			// Clearing the toasts first means the wait below is met only by this order's own
			// toast.
			org.robolectric.shadows.ShadowToast.reset();
			MarketTest.order(list, f[0], f[1]);
			assertToast("卷烟信息成功添加到购物车！");
		}
		return tab(host, "购物车");
	}

	static ListView rows(TrolleyActivity cart) {
		// Idles the main looper first so adapter updates posted by worker threads land before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) cart.findViewById(R.id.ListView01);
	}

	static String text(TrolleyActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	/** Touches a button, confirms its dialog and waits for the worker's reply. */
	static void confirm(TrolleyActivity cart, int button) throws Exception {
		// Clearing the dialog record first lets awaitAlert return this button's dialog rather than
		// an older one.
		ShadowAlertDialog.reset();
		touch(cart.findViewById(button));
		AlertDialog ask = awaitAlert();
		ShadowAlertDialog.reset();
		// The reset after the dialog is found keeps the next awaitAlert and toast checks on what
		// the confirmation itself produces.
		org.robolectric.shadows.ShadowToast.reset();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns only once no progress dialog is showing, i.e. once the worker's reply has been
		// handled.
		awaitNoProgress();
	}

	/**
	 * params are name, value pairs and must be even in number; an odd count fails on params[i +
	 * 1].
	 */
	static String stub(String action, String... params) {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2) p.add(new BasicNameValuePair(params[i], params[i + 1]));
		return HttpUtils.postMethodReturnString(action, p);
	}

	static String stubCart() {
		return stub("getCgtCart");
	}

	@Test
	public void cartShowsLinesTotalsAndOrderTime() throws Exception {
		// Three at 450 makes 1350.00, and ten YUXI at 230 makes 2300. That gives 13 items and 3650
		// in the footer.
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3", YUXI + ":10");
		ListView rows = rows(cart);
		assertEquals(2, rows.getAdapter().getCount());
		View hard = rows.getAdapter().getView(0, null, rows);
		assertEquals(HARD, MarketTest.text(hard, R.id.cgt_code));
		assertEquals("中华(硬)", MarketTest.text(hard, R.id.cgt_name));
		assertEquals("450元/条", MarketTest.text(hard, R.id.cgt_price));
		assertEquals("3", MarketTest.text(hard, R.id.cgt_num));
		assertEquals("1350.00", MarketTest.text(hard, R.id.cgt_total));
		assertEquals("合计：13条  3650元", text(cart, R.id.TextView45));
		assertEquals("购物车列表", text(cart, R.id.TextView07));
		assertToast("订购时间：\n周一 08:00-周二 17:00");
	}

	@Test
	public void changeAndDeleteLines() throws Exception {
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3", YUXI + ":10", HONGTA + ":4");
		// Sends the cart to the server first so the long-press delete below can be seen removing a
		// line there.
		new com.caldanor.act.trolley.TrolleyCmd().addTrolleyToService(cart);
		ListView rows = rows(cart);
		rows.performItemClick(null, 0, 0);
		AlertDialog edit = awaitAlert();
		assertEquals("订购量修改", shadowOf(edit).getTitle().toString());
		EditText qty = (EditText) shadowOf(edit).getView().findViewById(R.id.EditText01);
		// 25 is above HARD's limit of 20, so the dialog stays open and nothing is saved.
		qty.setText("25");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertToast("中华(硬),单品限量：20 ");
		assertTrue(edit.isShowing());
		qty.setText("6");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A value within the limit is written to the local cart table.
		assertEquals("6", new TrolleyDb(cart).getTrolleyObjectByCode(HARD).getCgt_num());

		// long-press 删除: gone here and on the stand-in
		ShadowAlertDialog.reset();
		// Position 1 is the YUXI line. Item 1 of the long-press menu deletes it locally and on the
		// server, leaving two rows.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		ListView menu = (ListView) shadowOf(awaitAlert()).getView();
		ShadowAlertDialog.reset();
		menu.performItemClick(null, 1, 1);
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		assertFalse(stubCart().contains(YUXI));
		assertTrue(stubCart().contains(HARD));

		// the row's own delete button: local only
		ShadowAlertDialog.reset();
		// The row's own delete button changes only the local table, so the server cart is not
		// checked here.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.cgt_imgbtn).performClick();
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new TrolleyDb(cart).getTableSize());
	}

	/** Opens a row's 订购量修改 dialog, types the quantity and presses 确定. */
	static AlertDialog edit(TrolleyActivity cart, String qty) throws Exception {
		ShadowAlertDialog.reset();
		rows(cart).performItemClick(null, 0, 0);
		AlertDialog edit = awaitAlert();
		editAgain(edit, qty);
		return edit;
	}

	static void editAgain(AlertDialog edit, String qty) {
		((EditText) shadowOf(edit).getView().findViewById(R.id.EditText01)).setText(qty);
		org.robolectric.shadows.ShadowToast.reset();
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editingAboveASmallLimitOffersSubstitutes() throws Exception {
		// For RULES, SOFT is limited to 5. Typing 8 is refused with a toast, and typing 5 saves it
		// and brings up substitutes for the 3 that are short.
		TrolleyActivity cart = cartWith(RULES, SOFT + ":3");
		AlertDialog edit = edit(cart, "8");
		assertToast("中华(软),单品限量：5 ");
		editAgain(edit, "5");
		AlertDialog substitutes = awaitAlert();
		assertEquals("替代品选择", shadowOf(substitutes).getTitle().toString());
		// The summary names the demand from the refused entry (8) and the amount ordered (5).
		assertEquals("中华(软),需求：8,已订购：5;", ((TextView) shadowOf(substitutes).getView().findViewById(R.id.TextView01)).getText().toString());
		// a market setting that came back empty offers none
		SystemUtils.marketInfo.put("is_show_replace_cgt", "");
		edit(cart, "9");
		assertToast("中华(软),单品限量：5 ");
	}

	@Test
	public void submitThenChangeTheOrder() throws Exception {
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3", YUXI + ":10");
		// A successful submit marks has_order "1" and stores a new co_num starting with "CO".
		confirm(cart, R.id.ImageButton01);
		assertToast("您本次订货已经结束，如有任何疑问请联系您的客户经理");
		assertEquals("1", SystemUtils.marketInfo.get("has_order"));
		String coNum = SystemUtils.marketInfo.get("co_num");
		assertTrue(coNum.startsWith("CO"));
		// After submitting, the title line shows the order's effective date instead of "购物车列表".
		assertEquals("生效时间：" + SystemUtils.marketInfo.get("order_date"), text(cart, R.id.TextView07));
		String today = SystemUtils.marketInfo.get("order_date");
		// The server's order history for the order date must include the new order number.
		assertTrue(stub("getHisOrderHead", "begin_date", today, "end_date", today).contains("co_num_0=" + coNum + "&"));
		// The submitted lines remain in the local cart so the order can be changed later.
		assertEquals(2, new TrolleyDb(cart).getTableSize());

		rows(cart).performItemClick(null, 0, 0);
		AlertDialog edit = awaitAlert();
		((EditText) shadowOf(edit).getView().findViewById(R.id.EditText01)).setText("5");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Submitting again with an order in place changes that order, so co_num stays the same and
		// the line quantity on the server becomes 5.
		confirm(cart, R.id.ImageButton01);
		assertToast("修改订单提交成功！");
		assertEquals(coNum, SystemUtils.marketInfo.get("co_num"));
		assertTrue(stub("getHisOrderLine", "co_num", coNum).contains("order_vfy_qty_0=5&"));
	}

	/**
	 * Submits the given lines, expects the refusal toast, and checks that neither the app nor the
	 * server records an order.
	 */
	static void refused(String user, String message, String... lines) throws Exception {
		TrolleyActivity cart = cartWith(user, lines);
		confirm(cart, R.id.ImageButton01);
		assertToast(message);
		assertEquals("0", SystemUtils.marketInfo.get("has_order"));
		assertTrue(stub("enterCgtSuperMarket", "flag", "0").contains("has_order=0&"));
	}

	@Test
	public void refusedSubmitsSendNothing() throws Exception {
		// RULES needs two HONGTA for each HARD: two HARD need four, so three is refused. MULTI's
		// range of 10-200 refuses 5, and an empty cart is refused outright.
		refused(RULES, "不符合卷烟搭配：每订1条中华(硬)须搭配2条红塔山(硬经典)", HARD + ":2", HONGTA + ":3");
		freshStart();
		refused(BALANCE, "余额不足！", HARD + ":1");
		freshStart();
		refused(MULTI, "当前订单不满足订单限量，订单限量范围:10-200", HONGTA + ":5");
		freshStart();
		refused(PLAIN, "购物车中没有物品！");
	}

	@Test
	public void rulesPassWhenTheirCigaretteIsAbsentOrMatched() throws Exception {
		// A rule whose cigarette is absent does not apply. Two HARD with four HONGTA meets the
		// two-per-one ratio exactly.
		TrolleyActivity cart = cartWith(RULES, YUXI + ":2");
		confirm(cart, R.id.ImageButton01);
		assertToast("您本次订货已经结束，如有任何疑问请联系您的客户经理");
		freshStart();
		cart = cartWith(RULES, HARD + ":2", HONGTA + ":4");
		confirm(cart, R.id.ImageButton01);
		assertToast("您本次订货已经结束，如有任何疑问请联系您的客户经理");
	}

	@Test
	public void clearTheCartOrDeleteTheOrder() throws Exception {
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3");
		// With no order yet, the second button empties the cart.
		confirm(cart, R.id.ImageButton02);
		assertToast("购物车清除成功！");
		assertEquals(0, rows(cart).getAdapter().getCount());

		// Logs in again within the same test to refill the cart for the delete-order case.
		cart = cartWith(PLAIN, HARD + ":3");
		confirm(cart, R.id.ImageButton01);
		// Once an order exists, the same button deletes the order and empties the local cart.
		confirm(cart, R.id.ImageButton02);
		assertToast("本周期订单已删除！");
		assertEquals("0", SystemUtils.marketInfo.get("has_order"));
		assertEquals(0, new TrolleyDb(cart).getTableSize());
		assertTrue(stub("enterCgtSuperMarket", "flag", "0").contains("has_order=0&"));

		freshStart();
		// For BALANCE, deleting a submitted order is refused and has_order stays "1".
		cart = cartWith(BALANCE, BAISHA + ":10");
		confirm(cart, R.id.ImageButton01);
		confirm(cart, R.id.ImageButton02);
		assertToast("不允许删除订单，只能修改！");
		assertEquals("1", SystemUtils.marketInfo.get("has_order"));
	}

	@Test
	public void addInsideTheCartWithSubstitutes() throws Exception {
		TrolleyActivity cart = cartWith(RULES, YUXI + ":2");
		confirm(cart, R.id.ImageButton01);
		// the add button is offered by a cart opened while an order exists
		cart = open(new android.content.Intent(cart, TrolleyActivity.class).putExtra("trolleyFlag", "1"));
		touch(cart.findViewById(R.id.ImageButton04));
		ListView market = (ListView) shadowOf(awaitAlert()).getView().findViewById(R.id.ListView01);
		// The add dialog lists 10 cigarettes.
		assertEquals(10, market.getAdapter().getCount());
		ShadowAlertDialog.reset();
		// Clearing the dialog record before the tap keeps awaitAlert on the dialog this tap opens.
		market.performItemClick(null, MarketTest.row(market, SOFT), 0);
		AlertDialog ask = awaitAlert();
		assertEquals("订购", shadowOf(ask).getTitle().toString());
		EditText qty = (EditText) shadowOf(ask).getView().findViewById(R.id.EditText01);
		// 8 is above SOFT's limit of 5 for RULES, so the entry is refused; 5 is then accepted as a
		// second cart row.
		qty.setText("8");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertToast("中华(软),单品限量：5 ");
		ShadowAlertDialog.reset();
		qty.setText("5");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(cart).getAdapter().getCount());
		// Builds the view of the new row before the shown dialogs are searched.
		rows(cart).getAdapter().getView(1, null, rows(cart));

		AlertDialog substitutes = null;
		// Another dialog may be the latest one, so every shown dialog is checked and the last one
		// titled 替代品选择 is kept.
		for (AlertDialog d : ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
				.map(d -> (AlertDialog) d).toArray(AlertDialog[]::new)) {
			if ("替代品选择".equals(String.valueOf(shadowOf(d).getTitle()))) substitutes = d;
		}
		assertNotNull(substitutes);
		TableLayout table = (TableLayout) shadowOf(substitutes).getView().findViewById(R.id.TableLayout01);
		// The substitutes table offers exactly one cigarette.
		assertEquals(1, table.getChildCount());
		((EditText) ((TableRow) table.getChildAt(0)).findViewById(R.id.cgt_num)).setText("2");
		substitutes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = rows(cart);
		// Taking 2 of the substitute adds a third row, priced at 450元/条.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("450元/条", MarketTest.text(rows.getAdapter().getView(2, null, rows), R.id.cgt_price));
	}

	@Test
	public void currentOrderListsItsLines() throws Exception {
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3", YUXI + ":10");
		confirm(cart, R.id.ImageButton01);
		HomePage home = org.robolectric.Robolectric.buildActivity(HomePage.class).setup().get();
		// Tile 4 opens the current-order screen, which fills its list in the background; hence the
		// wait for an adapter.
		HomePageTest.tile(home, 4);
		CurentIndent current = open(awaitStarted());
		waitUntil(() -> ((ListView) current.findViewById(R.id.listdetail)).getAdapter() != null);
		ListView lines = (ListView) current.findViewById(R.id.listdetail);
		assertEquals(2, lines.getAdapter().getCount());
		// The totals match the submitted lines: 3 + 10 = 13 items and 1350 + 2300 = 3650.0.
		assertEquals("13", ((TextView) current.findViewById(R.id.TextView06)).getText().toString());
		assertEquals("3650.0", ((TextView) current.findViewById(R.id.TextView08)).getText().toString());
		// Button02 leads back into the market tabs.
		current.findViewById(R.id.Button02).performClick();
		assertEquals(MarketTab.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void exitSendsTheCartAndAFreshInstallGetsItBack() throws Exception {
		TrolleyActivity cart = cartWith(PLAIN, HARD + ":3", YUXI + ":10");
		// a row that another user of this device left behind stays off this user's server cart
		java.util.HashMap<String, Object> other = new java.util.HashMap<String, Object>();
		for (String[] kv : new String[][] { { "cgt_code", BAISHA }, { "cgt_short_code", "bs" }, { "cgt_name", "白沙(精品)" },
				{ "cgt_num", "5" }, { "cgt_demand", "5" }, { "user_id", "3301029999" } }) other.put(kv[0], kv[1]);
		// The added row belongs to another user_id, so it must not reach this user's server cart.
		new TrolleyDb(cart).addRow(other);
		HomePage home = org.robolectric.Robolectric.buildActivity(HomePage.class).setup().get();
		HomePageTest.tile(home, 8);
		AlertDialog exit = awaitAlert();
		// Tile 8's exit dialog ends the process on confirm; withoutExit turns that exit into an
		// exception the test expects.
		withoutExit(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// The server cart holds only PLAIN's two lines, not the other user's row.
		assertTrue(stubCart().contains("list_cgtcart_count=2"));

		// Deleting the database and resetting statics makes the next login act like a fresh
		// install.
		RuntimeEnvironment.getApplication().deleteDatabase("xsm.db");
		freshProcess();
		login(PLAIN);
		ArrayList<String> names = new ArrayList<String>();
		// Cart rows are rebuilt from the server, with prices as two-decimal strings, e.g. 450.00
		// and 230.00.
		for (Map<String, Object> row : new com.caldanor.act.trolley.TrolleyCmd().initTrolleyAdatper(home)) names.add(row.get("cgt_name") + " " + row.get("cgt_price"));
		assertEquals("[中华(硬) 450.00, 玉溪(软) 230.00]", names.toString());
	}
}
