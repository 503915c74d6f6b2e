/*
 * Checks where the splash screen routes: each test builds IndexActivity under Robolectric and
 * asserts which activity its next started intent names, first with empty settings, then with an id
 * and password stored through CarSet.
 */
package com.solrirel.myyaya;

import android.content.Intent;

import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.LoginActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.util.CarSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The splash routes by the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensLoginWithNothingStored() {
		// Robolectric gives each test a fresh application, so no credentials are stored here.
		Intent next = Jobs.next(Robolectric.setupActivity(IndexActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashOpensMainWithStoredCredentials() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The first-login key carries the app version, so it must be built the same way the app
		// builds it.
		CarSet.set(app, "isFirstLogin" + App.getAppVersion(app), false);
		CarSet.set(app, "id", 8001234);
		CarSet.set(app, "psd", Jobs.PSD);
		Intent next = Jobs.next(Robolectric.setupActivity(IndexActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// SmsControlTest treats the status "1" as online.
		assertEquals("1", next.getStringExtra("deviceStatic"));
	}
}
