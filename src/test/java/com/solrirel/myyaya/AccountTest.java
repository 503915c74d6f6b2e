/*
 * Checks logging out from the settings screen, and the password lock shown when the app returns
 * from the background. backgrounded writes the two CarSet values that the lock reads, with
 * backRunTime set the given number of milliseconds in the past. Pausing and resuming an
 * ActivityController then makes the screen compare that time with the current time. The lock is
 * checked on two paths: IsNeedPassworeActivity starting CheckPasswordActivity, and MainActivity
 * swapping its main view for its own password view. tearDown stops the main screen's timer so that
 * it cannot reach the next test.
 */
package com.solrirel.myyaya;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.CarSettingActivity;
import com.solrirel.myyaya.activity.CheckPasswordActivity;
import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.IsNeedPassworeActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out, and the password lock after five minutes in the background. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Milliseconds in one minute, for the backRunTime offsets: 5 * MINUTE is 300000.
	 */
	private static final long MINUTE = 60 * 1000;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.platform();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	/** The app went to the background that long ago, as MainActivity and the Home key record it. */
	private void backgrounded(long ago) {
		CarSet.set(app, "isBackRunning", true);
		// Based on the wall clock, so by the time of the resume a little more than ago
		// milliseconds have passed.
		CarSet.set(app, "backRunTime", System.currentTimeMillis() - ago);
	}

	@Test
	public void logoutClearsAccountAndReturnsToSplash() {
		MainActivity main = Jobs.main();
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		// The password switch is turned on first, so the logout can be seen to turn it off.
		settings.iNeedPassword(null);
		assertTrue(CarSet.get(app, "isNeedPasswore", false));
		settings.logout(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The logout goes ahead only after the dialog's confirm button is pressed.
		dialog.findViewById(R.id.dialog_confirm).performClick();

		assertEquals(0, CarSet.get(app, "id", 0));
		// Each default differs from the expected value, so these checks fail if logout left the
		// value unwritten.
		assertEquals("", CarSet.get(app, "psd", "x"));
		assertFalse(CarSet.get(app, "isNeedPasswore", true));
		assertEquals("", CarSet.get(app, "zd_sim", "x"));
		assertNull(MainActivity.timer);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP is set on the splash intent, and both the main and the settings screens
		// finish.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}

	/** The switch on, five minutes away lock the app until the password is typed; the switch off, none. */
	@Test
	public void switchedOnLockAsksPasswordAfterFiveMinutes() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		// The controller is kept so that pause and resume can be run on the same screen.
		ActivityController<IsNeedPassworeActivity> screen = Robolectric.buildActivity(IsNeedPassworeActivity.class).setup();
		View toggle = screen.get().findViewById(R.id.my_rbtn);
		toggle.performClick();
		assertTrue(CarSet.get(app, "isNeedPasswore", false));

		// Five minutes back, plus the few milliseconds until the resume, is enough to start the
		// lock.
		backgrounded(5 * MINUTE);
		screen.pause().resume();
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(CheckPasswordActivity.class.getName(), next.getComponent().getClassName());
		CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, next).setup().get();
		// The gate shows the account id followed by the car name from the seed data.
		assertEquals("8001234 我的车", ((TextView) check.findViewById(R.id.user)).getText().toString());
		EditText num = check.findViewById(R.id.num);
		num.setText("car8002");
		// A wrong password keeps the gate open and empties the field.
		check.findViewById(R.id.btn_check_pwd).performClick();
		assertFalse(check.isFinishing());
		assertEquals("", num.getText().toString());
		check.onBackPressed(); // gesture back: it asks to exit, and the gate stays
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(check.isFinishing());
		num.setText(Jobs.PSD);
		check.findViewById(R.id.btn_check_pwd).performClick();
		assertTrue(check.isFinishing());

		// The second click turns the switch off; after that, even six minutes away starts no
		// screen.
		toggle.performClick();
		assertFalse(CarSet.get(app, "isNeedPasswore", true));
		backgrounded(6 * MINUTE);
		screen.pause().resume();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	/** The main screen's own password view: none under five minutes; a wrong password refused, the right one opens. */
	@Test
	public void mainScreenPasswordViewAfterFiveMinutes() {
		// The login's own intent is used, and the switch is set before setup, so MainActivity
		// opens as it does after a real login with the lock on.
		Intent login = Jobs.login(Jobs.ID, Jobs.PSD);
		CarSet.set(app, "isNeedPasswore", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, login).setup();
		MainActivity main = controller.get();
		View mainView = main.findViewById(R.id.main_view), passView = main.findViewById(R.id.password_view);

		// moveTaskToBack records isBackRunning itself; backgrounded then sets the time explicitly.
		main.moveTaskToBack(true);
		assertTrue(CarSet.get(app, "isBackRunning", false));
		// Four minutes away stays under the limit, so the main view stays shown and the password
		// view stays hidden.
		backgrounded(4 * MINUTE);
		controller.pause().resume();
		assertEquals(View.VISIBLE, mainView.getVisibility());
		assertEquals(View.GONE, passView.getVisibility());

		backgrounded(5 * MINUTE);
		controller.pause().resume();
		assertEquals(View.GONE, mainView.getVisibility());
		assertEquals(View.VISIBLE, passView.getVisibility());
		EditText num = main.findViewById(R.id.num);
		num.setText("car8002");
		// A wrong password gives a toast and keeps the password view.
		main.findViewById(R.id.btn_check_pwd).performClick();
		assertEquals("密码不正确，请重新输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, passView.getVisibility());
		num.setText(Jobs.PSD);
		main.findViewById(R.id.btn_check_pwd).performClick();
		assertEquals(View.VISIBLE, mainView.getVisibility());
		assertEquals(View.GONE, passView.getVisibility());
		// The heartbeat ends with the screen.
		assertNotNull(MainActivity.timer);
		controller.pause().stop().destroy();
		assertNull(MainActivity.timer);
	}
}
