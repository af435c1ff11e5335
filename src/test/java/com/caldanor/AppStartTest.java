/*
 * Checks that the login form has its three input fields and its remember/forget choice, with
 * forget selected by default and the button reading "登录". It then checks that HomePage opens on
 * its own with nine grid tiles.
 */
package com.caldanor;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void loginAndHomeOpen() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertTrue(login.findViewById(R.login.uid) instanceof EditText);
		assertTrue(login.findViewById(R.login.pwd) instanceof EditText);
		assertTrue(login.findViewById(R.id.EditText01) instanceof EditText);
		assertTrue(login.findViewById(R.login.chk) instanceof RadioGroup);
		// A new Login defaults to not remembering the user.
		assertTrue(((RadioButton) login.findViewById(R.login.forget)).isChecked());
		assertEquals("登录", ((Button) login.findViewById(R.login.bntlogin)).getText().toString());
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals(9, ((GridView) home.findViewById(R.homepage.gridview)).getAdapter().getCount());
	}
}
