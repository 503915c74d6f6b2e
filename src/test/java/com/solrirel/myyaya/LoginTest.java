/*
 * Exercises LoginActivity against the platform, which Jobs.platform resets before each test so the
 * seeded accounts start unchanged. The private login helper types the fields and presses Login
 * without waiting, which suits the refusal cases; Jobs.login also waits for the screen started
 * after the reply. Results are read from the started intent, the toast, the field hints and
 * animations, and the values stored in CarSet. The agreement test follows the clickable span in
 * the login text to XieYiActivity and checks the page it loads.
 */
package com.solrirel.myyaya;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.LoginActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.XieYiActivity;
import com.solrirel.myyaya.util.CarSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by account id or phone number, its refusals, and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.platform();
	}

	/** The login screen with the given text typed in and Login pressed. */
	private LoginActivity login(String id, String psd) {
		// A fresh screen on each call, so typing from an earlier call does not carry over.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.psd)).setText(psd);
		login.Login(null);
		return login;
	}

	@Test
	public void accountLoginOpensMainAndKeepsCredentials() {
		Intent next = Jobs.login(Jobs.ID, Jobs.PSD);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login passes the device state to the main screen as a string extra.
		assertEquals("1", next.getStringExtra("deviceStatic"));
		assertEquals(8001234, CarSet.get(app, "id", 0));
		assertEquals(Jobs.PSD, CarSet.get(app, "psd", ""));
		// The first-login flag is keyed by the app version, so only the running version's flag is
		// cleared.
		assertFalse(CarSet.get(app, "isFirstLogin" + App.getAppVersion(app), true));
	}

	@Test
	public void wrongPasswordIsRefusedAndCredentialsCleared() {
		LoginActivity login = login(Jobs.ID, "wrong");
		// A refused password sends the user back to the splash screen with CLEAR_TOP and finishes
		// the login screen.
		Intent next = Jobs.next(login);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(app.getString(R.string.password_verification), ShadowToast.getTextOfLatestToast());
		// The stored id and password are wiped, not kept from the failed attempt.
		assertEquals(0, CarSet.get(app, "id", 0));
		assertEquals("", CarSet.get(app, "psd", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldIsShakenAndNothingSent() {
		LoginActivity login = login("", "");
		EditText id = login.findViewById(R.id.id), psd = login.findViewById(R.id.psd);
		// Only the first empty field is shaken: with both fields empty, the password field gets no
		// animation until the id is filled in.
		assertNotNull(id.getAnimation());
		assertEquals(app.getString(R.string.no_empty), id.getHint().toString());
		assertNull(psd.getAnimation());

		id.setText(Jobs.ID);
		login.Login(null);
		assertNotNull(psd.getAnimation());
		assertEquals(app.getString(R.string.no_empty), psd.getHint().toString());
		// no request: the progress dialog never showed and no screen follows
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void phoneLoginOpensMainForThatAccount() {
		Intent next = Jobs.login(Jobs.PHONE, Jobs.PSD);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8001234, CarSet.get(app, "id", 0));
		// A phone login stores the account's SIM number, not the phone number typed in.
		assertEquals("14712345678", CarSet.get(app, "zd_sim", ""));
	}

	/** A 10-digit entry goes the phone way too; an unknown one shows -1004's text. */
	@Test
	public void unknownPhoneShowsItsCode() {
		// 1380013800 is Jobs.PHONE without its last digit. The wait ends on the id_not_exist
		// toast, and no screen starts.
		LoginActivity login = login("1380013800", Jobs.PSD);
		Jobs.until(() -> app.getString(R.string.id_not_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** A login rewrites every flag from its Class: the second account lacks 1012, 1106, 1116, 1117, 1200-1202. */
	@Test
	public void loginStoresClassFlags() {
		// Every flag is set to true first, so a lacking flag that the login failed to rewrite
		// would still read true and fail.
		String[] all = {"1011", "1012", "1100", "1101", "1102", "1103", "1104", "1105", "1106", "1111", "1112",
				"1113", "1114", "1115", "1116", "1117", "1200", "1201", "1202"};
		for (String flag : all)
			CarSet.set(app, flag, true);
		Jobs.login("8005678", "654321");
		for (String flag : all) {
			// A substring test on the space-separated list; each flag is four digits, and none of
			// the others appears inside it.
			boolean lacking = "1012 1106 1116 1117 1200 1201 1202".contains(flag);
			// The default is the opposite of the expected value, so a missing key also fails.
			assertEquals(flag, !lacking, CarSet.get(app, flag, lacking));
		}
	}

	@Test
	public void agreementLinkOpensAgreementPage() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		TextView xieyi = login.findViewById(R.id.xieyi);
		Spanned text = (Spanned) xieyi.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// Exactly one clickable span, and it covers the agreement words.
		assertEquals(1, links.length);
		assertEquals("the User Agreement and Privacy Policy",
				text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		// Calling onClick on the span starts XieYiActivity from the login screen.
		links[0].onClick(xieyi);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(XieYiActivity.class.getName(), next.getComponent().getClassName());

		XieYiActivity page = Robolectric.buildActivity(XieYiActivity.class, next).setup().get();
		assertEquals(app.getString(R.string.xieyi),
				((TextView) page.findViewById(R.id.chatExpertName)).getText().toString());
		// Robolectric records the address that the page's WebView was asked to load.
		assertEquals("http://protocol.example/protocol.htm",
				shadowOf((WebView) page.findViewById(R.id.faq_webview)).getLastLoadedUrl());
	}
}
