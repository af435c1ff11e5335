package com.caldanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for a run by hand (README): opens the manifest's launcher activity under
 * Robolectric against the stand-in, types -Duid/-Dpwd/-Dmobile into Login and touches the login
 * button, follows the activities the app starts, taps the home tiles named by -Dtiles (grid
 * positions, e.g. 0,1,2; a tab screen shows its current tab) and saves a PNG of every screen it reaches under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher extends AppTestBase {
	int shots = 0;

	@Test
	public void run() throws Exception {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity act = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
		String uid = System.getProperty("uid", "");
		if (!uid.isEmpty()) {
			type(act, R.login.uid, uid);
			type(act, R.login.pwd, System.getProperty("pwd", ""));
			type(act, R.id.EditText01, System.getProperty("mobile", ""));
		}
		shot(act);
		if (uid.isEmpty()) return;
		touch(act.findViewById(R.login.bntlogin));
		waitUntil(() -> nextStarted() != null || !((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		if (nextStarted() == null) {
			shot(act);
			return;
		}
		act = open(awaitStarted());
		waitUntil(() -> HomePage.initFlag == 1);
		shot(act);
		for (String tile : System.getProperty("tiles", "").split(",")) {
			if (tile.isEmpty()) continue;
			GridView grid = (GridView) act.findViewById(R.homepage.gridview);
			grid.performItemClick(null, Integer.parseInt(tile), 0);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity screen = next == null ? act : open(next);
			if (screen instanceof android.app.TabActivity) {
				// the host shows the current tab's activity
				screen = open(shadowOf(shadowOf(((android.app.TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
			}
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			shot(screen);
		}
	}

	/** Draws the screen, and the dialog showing over it, into target/screens/NN-Name.png. */
	void shot(Activity act) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View v = act.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((v.getWidth() - dv.getWidth()) / 2f, (v.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, act.getClass().getSimpleName())))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
