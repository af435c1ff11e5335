/*
 * Drives the order-history screens, the date search and the quick reorder screen, checking list
 * rows, totals and the cart rows they produce. The static helpers here are also used by
 * SettingsTest. day formats a date relative to today, and loaded returns a list only once it has
 * an adapter. text reads a label and item reads one adapter row. Each test first sets up account
 * state, by logging in or by confirming a cart, and then follows each started Intent into the next
 * activity before it asserts on that activity.
 */
package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.act.fast.FastTab;
import com.caldanor.act.fast.LastTime;
import com.caldanor.act.fast.Project;
import com.caldanor.act.historyIndent.HistoryIndent;
import com.caldanor.act.historyIndent.IndentDetail;
import com.caldanor.act.historyIndent.IndentSearch;
import com.caldanor.act.trolley.TrolleyActivity;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTestBase {
	/**
	 * Adds offset days to today and formats the result as yyyyMMdd with no separators, which is
	 * the form the rows and labels hold. For example, offset -7 gives the date one week back.
	 * Calendar.add rolls the month and the year, so an offset that crosses a month start still
	 * gives a real date.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Waits until the adapter is non-null, so callers read rows only after loading and not from a
	 * list that has no adapter yet. The list is captured by the lambda, which is why it is a local
	 * that is never reassigned.
	 */
	static ListView loaded(android.app.Activity act, int id) throws Exception {
		ListView list = (ListView) act.findViewById(id);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * A missing id makes getText throw NullPointerException, and a view that is not a TextView
	 * makes the cast throw ClassCastException.
	 */
	static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * The rows of these adapters are maps keyed by column names such as co_num, date or money.
	 * Values come back as Object and are compared with equals.
	 */
	static Map<?, ?> item(ListView list, int i) {
		return (Map<?, ?>) list.getAdapter().getItem(i);
	}

	@Test
	public void historyListsTheMonthWithSubmittedOrdersAndDetails() throws Exception {
		// A cart of four units is confirmed first. The current period's order then appears as row
		// 0 and carries the market's co_num.
		TrolleyActivity cart = CartTest.cartWith(PLAIN, CartTest.HONGTA + ":4");
		CartTest.confirm(cart, R.id.ImageButton01);
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// Grid position 1 starts HistoryIndent, as HomePageTest also checks.
		HomePageTest.tile(home, 1);
		HistoryIndent history = open(awaitStarted());
		ListView list = loaded(history, R.HistoryIndent.data);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(SystemUtils.marketInfo.get("co_num"), item(list, 0).get("co_num"));
		assertEquals(day(-7), item(list, 1).get("date"));
		assertEquals("35", item(list, 1).get("num"));
		// A row's money has no grouping separator, while the summary total uses one, e.g. 13550.00
		// in a row against 16,680.00 in the summary.
		assertEquals("13550.00", item(list, 1).get("money"));
		assertEquals("69", text(history, R.HistoryIndent.sumnumber));
		assertEquals("16,680.00", text(history, R.HistoryIndent.summoney));

		// Clicking position 1 opens the detail screen of the order from seven days back.
		list.performItemClick(null, 1, 1);
		IndentDetail detail = open(awaitStarted());
		ListView lines = loaded(detail, R.IndentDetail.detaildata);
		// Two lines. The first traces as 25 units at 450.00 each, which gives 11250.00.
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("中华(硬)", item(lines, 0).get("name"));
		assertEquals("25", item(lines, 0).get("number"));
		assertEquals("450.00", item(lines, 0).get("onemoney"));
		assertEquals("11250.00", item(lines, 0).get("summoney"));
	}

	/**
	 * Opens the date dialog behind the given button and confirms today plus daysAgo days, so -25
	 * means 25 days back. ShadowDialog.reset makes getLatestDialog return this picker and not an
	 * earlier dialog. Calendar.MONTH is zero-based, which is the form updateDate takes. Idling the
	 * main looper runs the posted click handling, so the chosen date is in the text view before
	 * the caller reads it.
	 */
	static void pick(IndentSearch search, int button, int daysAgo) {
		ShadowDialog.reset();
		search.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysAgo);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchByDates() throws Exception {
		login(PLAIN);
		HistoryIndent history = Robolectric.buildActivity(HistoryIndent.class).setup().get();
		loaded(history, R.HistoryIndent.data);
		history.findViewById(R.HistoryIndent.search).performClick();
		IndentSearch search = open(awaitStarted());
		// With no date picked, the end date starts at today.
		assertEquals(day(0), text(search, R.IndentSearch.endDate));
		pick(search, R.IndentSearch.startDateButton, -25);
		pick(search, R.IndentSearch.endDateButton, -10);
		assertEquals(day(-25), text(search, R.IndentSearch.startDate));
		assertEquals(day(-10), text(search, R.IndentSearch.endDate));
		// A window from 25 to 10 days back holds one order, CO20002.
		search.findViewById(R.IndentSearch.submit).performClick();
		HistoryIndent found = open(awaitStarted());
		ListView list = loaded(found, R.HistoryIndent.data);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("CO20002", item(list, 0).get("co_num"));

		// The same search activity is reused after its result screen opened. A window from five
		// days back to yesterday finds no order, so the summary shows 0 units and 0.00.
		pick(search, R.IndentSearch.startDateButton, -5);
		pick(search, R.IndentSearch.endDateButton, -1);
		search.findViewById(R.IndentSearch.submit).performClick();
		found = open(awaitStarted());
		assertEquals(0, loaded(found, R.HistoryIndent.data).getAdapter().getCount());
		assertEquals("0", text(found, R.HistoryIndent.sumnumber));
		assertEquals("0.00", text(found, R.HistoryIndent.summoney));

		// searchBack returns by starting HistoryIndent again.
		search.findViewById(R.IndentSearch.searchBack).performClick();
		assertEquals(HistoryIndent.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void quickOrderFromAPastOrder() throws Exception {
		HomePage home = login(PLAIN);
		// Grid position 2 opens LastTime, which shows the newest earlier order, dated seven days
		// back.
		HomePageTest.tile(home, 2);
		LastTime last = open(awaitStarted());
		ListView list = loaded(last, R.id.listmode);
		assertEquals("订购(" + day(-7) + ")", text(last, R.market.hint));
		assertEquals(2, list.getAdapter().getCount());
		View hard = list.getAdapter().getView(0, null, list);
		assertEquals("中华(硬)", MarketTest.text(hard, R.id.mview1));
		assertEquals("450.00元/条", MarketTest.text(hard, R.id.price));
		assertEquals("20", MarketTest.text(hard, R.id.dinggnum));

		// update steps to older periods, from 7 to 20 and then 60 days back, and nextdate steps
		// forward again. Each wait holds until the hint names the period that was asked for.
		last.findViewById(R.id.update).performClick();
		waitUntil(() -> text(last, R.market.hint).equals("订购(" + day(-20) + ")"));
		last.findViewById(R.id.update).performClick();
		waitUntil(() -> text(last, R.market.hint).equals("订购(" + day(-60) + ")"));
		last.findViewById(R.id.nextdate).performClick();
		waitUntil(() -> text(last, R.market.hint).equals("订购(" + day(-20) + ")"));
		last.findViewById(R.id.nextdate).performClick();
		waitUntil(() -> text(last, R.market.hint).equals("订购(" + day(-7) + ")"));

		// The list is looked up again after the period changes, because the adapter was replaced.
		ListView shown = loaded(last, R.id.listmode);
		View yuxi = shown.getAdapter().getView(1, null, shown);
		((CheckBox) yuxi.findViewById(R.id.isneedtodinggou)).setChecked(false);
		shown.getAdapter().getView(0, null, shown);
		// The reset makes awaitAlert return the confirmation dialog that the submit opens.
		ShadowAlertDialog.reset();
		last.findViewById(R.id.submitdinggou).performClick();
		AlertDialog ask = awaitAlert();
		assertEquals("您要将该期卷烟添加到购物车吗？", message(ask));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertToast("卷烟信息成功添加到购物车！");
		TrolleyDb cart = new TrolleyDb(last);
		// Only the checked row reaches the cart: one row with num 20, the count the list showed,
		// and demand 25.
		assertEquals(1, cart.getTableSize());
		assertEquals("20", cart.getTrolleyObjectByCode(CartTest.HARD).getCgt_num());
		assertEquals("25", cart.getTrolleyObjectByCode(CartTest.HARD).getCgt_demand());

		last.findViewById(R.market.back).performClick();
		assertTrue(last.isFinishing());
	}

	@Test
	public void fastTabHoldsLastOrdersAndTheCatalogue() throws Exception {
		login(PLAIN);
		FastTab fast = Robolectric.buildActivity(FastTab.class).setup().get();
		// The 上期订单 tab's content intent targets LastTime.
		assertEquals(LastTime.class.getName(), shadowOf(shadowOf(fast.getTabHost()).getSpecByTag("上期订单")).getContentAsIntent().getComponent().getClassName());
		// created only: its catalogue rows lack the order keys FastAdapter draws (left as it is)
		Intent plan = shadowOf(shadowOf(fast.getTabHost()).getSpecByTag("定制方案")).getContentAsIntent();
		Project project = Robolectric.buildActivity(Project.class, plan).create().get();
		// The ten rows match the catalogue size that LoginTest finds in CigarDb after the same
		// login.
		assertEquals(10, ((ListView) project.findViewById(R.id.listmode)).getAdapter().getCount());
	}
}
