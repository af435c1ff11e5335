/*
 * Exercises the login screen for several prepared accounts. It covers a full load of market,
 * catalogue and favourites, a period with no cigarettes, three rejected logins, remembered and
 * automatic login, and the prompt for a newer version. Each check reads the local databases or
 * SystemUtils maps that the login fills.
 */
package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.db.CigarDb;
import com.caldanor.db.ConfsDb;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.MarketInfo;
import com.caldanor.tools.SystemUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {
	@Test
	public void loginLoadsTheMarketAndOpensHome() throws Exception {
		HomePage home = login(PLAIN);
		String[] saved = new ConfsDb(home).isRemeber();
		// isRemeber returns the flag, user, password and mobile in that order. Flag 1 keeps the
		// credentials without logging in automatically.
		assertArrayEquals(new String[] { "1", PLAIN, PWD, "13800000001" }, saved);
		assertEquals(10, new CigarDb(home).getTableSize());
		assertEquals(2, new FavoritesDb(home).getTableSize());
		assertEquals("0", SystemUtils.marketInfo.get("has_order"));
		assertEquals("99999", SystemUtils.marketInfo.get("co_max_qty"));
		assertTrue(new MarketInfo(home).getTableSize() > 10);
		// The latest dialog has been dismissed by the time home appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GridView grid = (GridView) home.findViewById(R.homepage.gridview);
		@SuppressWarnings("unchecked")
		Map<String, Object> order = (Map<String, Object>) grid.getAdapter().getItem(4);
		assertEquals(R.drawable.order2, order.get("ItemImage"));
	}

	@Test
	public void aPeriodWithoutCigarettesStillLoads() throws Exception {
		HomePage home = login(NONE_OFFERED);
		// An empty catalogue still completes login, with com_cgt_count set to 0.
		assertEquals(0, new CigarDb(home).getTableSize());
		assertEquals("0", SystemUtils.marketInfo.get("com_cgt_count"));
	}

	@Test
	public void rejectedLoginsStayOnLogin() throws Exception {
		// Each case gives user, password, mobile and the expected toast: a wrong password, a
		// mobile bound to another account, and a mobile that is not on the whitelist.
		String[][] cases = { { PLAIN, "654321", "13800000001", "用户名或者密码错误！" },
				{ PLAIN, PWD, "13800000002", "当前登录ID和已绑定的手机号码不对应" },
				{ PLAIN, PWD, "13999999999", "白名单不存在该手机号码" } };
		for (String[] c : cases) {
			// The reset makes the wait below watch this attempt's dialog and not one left from the
			// previous case.
			ShadowDialog.reset();
			submitLogin(c[0], c[1], c[2], false);
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(c[3], toast());
			assertNull(nextStarted());
		}
	}

	@Test
	public void rememberedThenAutomaticLogin() throws Exception {
		login(PLAIN);
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		// With flag 1, a new Login fills in the saved user and password and starts nothing.
		assertEquals(PLAIN, ((EditText) again.findViewById(R.login.uid)).getText().toString());
		assertEquals(PWD, ((EditText) again.findViewById(R.login.pwd)).getText().toString());
		assertNull(nextStarted());
		// remembered without a mobile number
		new ConfsDb(again).savePwd(PLAIN, PWD, "1", null);
		Login noMobile = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(PWD, ((EditText) noMobile.findViewById(R.login.pwd)).getText().toString());
		// Flag 2 together with a saved mobile makes a fresh Login reach home by itself, with
		// user_id set to the account.
		new ConfsDb(again).savePwd(PLAIN, PWD, "2", "13800000001");
		freshStart();
		Robolectric.buildActivity(Login.class).setup();
		home();
		assertEquals(PLAIN, SystemUtils.userInfo.get("user_id"));
	}

	@Test
	public void newerVersionPromptsForUpdate() throws Exception {
		// Pointing http.proxyPort at the update port, read from stub.update.port with 18081 as the
		// default, makes login report a newer version. The finally block puts the previous value
		// back for later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", System.getProperty("stub.update.port", "18081"));
		try {
			stub(Integer.parseInt(System.getProperty("http.proxyPort")), "/stub/reset");
			// Two rounds. The neutral button dismisses the prompt and login goes on to home. The
			// positive button starts ACTION_VIEW on the xsm.apk download path.
			for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE }) {
				ShadowDialog.reset();
				submitLogin(PLAIN, PWD, "13800000001", true);
				AlertDialog prompt = awaitAlert();
				assertEquals("发现新版本，是否下载最新版本？", message(prompt));
				if (button == DialogInterface.BUTTON_NEUTRAL) {
					prompt.getButton(button).performClick();
					home();
				} else {
					withoutExit(() -> prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
					Intent view = awaitStarted();
					assertEquals(Intent.ACTION_VIEW, view.getAction());
					assertTrue(view.getDataString().endsWith("/app/download/xsm.apk"));
				}
				// Drains the main looper so that nothing left from this round runs during the next
				// one.
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
