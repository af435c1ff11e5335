package com.caldanor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.db.DataCenter;
import com.caldanor.tools.Action;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Joins the app to the stand-in the way a fresh start of the app would, and drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final int PORT = Integer.getInteger("stub.port", 18080);
	static final String PWD = "123456";

	/** Users of stubs/data.properties. */
	static final String PLAIN = "3301020001", RULES = "3301020002", BALANCE = "3301020003", MULTI = "3301020004",
			PASSED = "3301020005", NONE_OFFERED = "3301020006";

	@Before
	public void freshStart() throws Exception {
		stub(PORT, "/stub/reset");
		freshProcess();
	}

	/** A new process: the app's statics as they are at its start. */
	static void freshProcess() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		SystemUtils.marketInfo.clear();
		SystemUtils.userInfo.clear();
		HttpUtils.SERVERURL = "";
		HttpUtils.cookie = "";
		HomePage.handler = null;
		HomePage.initFlag = 0;
		DataCenter.coms = new ArrayList<android.content.ContentValues>();
		DataCenter.ImageBasePath = "";
		Action.imageURL = "";
		Login.sessionFlag = "0";
	}

	static String stub(int port, String path) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (InputStream in = new URL("http://localhost:" + port + path).openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Runs the main looper until the condition holds; the app's own threads work meanwhile. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** The touch-only buttons: ACTION_DOWN then ACTION_UP. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits for the activity the app starts next and takes it off the list. */
	static Intent awaitStarted() throws Exception {
		waitUntil(() -> nextStarted() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the work behind the app's progress dialogs is done. */
	static void awaitNoProgress() throws Exception {
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
	}

	/** The app's own threads may show other toasts meanwhile; this one must be among them. */
	static void assertToast(String text) throws Exception {
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** Fills the Login form and touches the login button; returns the Login screen. */
	static Login submitLogin(String uid, String pwd, String mobile, boolean remember) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.login.uid, uid);
		type(login, R.login.pwd, pwd);
		type(login, R.id.EditText01, mobile);
		login.findViewById(remember ? R.login.save : R.login.forget).performClick();
		touch(login.findViewById(R.login.bntlogin));
		return login;
	}

	/** Logs a data-file user in and opens HomePage as the app does; returns it once the data is loaded. */
	static HomePage login(String uid) throws Exception {
		submitLogin(uid, PWD, "1380000000" + uid.charAt(uid.length() - 1), true);
		return home();
	}

	/** Opens the HomePage that the app starts after a login and waits until its data is loaded. */
	static HomePage home() throws Exception {
		Intent home = awaitStarted();
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
		waitUntil(() -> HomePage.initFlag == 1);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** The latest dialog with buttons, once the app has shown one. */
	static android.app.AlertDialog awaitAlert() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(android.app.AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The host's part for a tab: starts the activity of the tab with this tag from its intent. */
	static <T extends Activity> T tab(android.app.TabActivity host, String tag) throws Exception {
		android.widget.TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
		return open(shadowOf(spec).getContentAsIntent());
	}

	/** Runs a step that ends the app's process, without ending the test JVM. */
	@SuppressWarnings("removal")
	static void withoutExit(Runnable step) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof SecurityException) && t.getCause() != null) t = t.getCause();
			assertEquals("exit 0", t.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Starts the activity that the given intent names, as the host would. */
	static <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
