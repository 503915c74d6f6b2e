/*
 * Tests MoreSetActivity. Before each test it is built from the very intent that MainActivity.More
 * started, and the platform is stopped after each test. The command test waits for each result
 * toast in turn, then logs in again and checks that the tailbox state has reached the platform's
 * record. The locate tests cover two ways: with no offline flag set, Dingwei finishes with result
 * 2 and main opens the map; with deviceStatic at "3", it asks to confirm and then texts the
 * device. The FAQ test starts FAQActivity from both screens and checks the page it loads.
 */
package com.solrirel.myyaya;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrirel.myyaya.activity.FAQActivity;
import com.solrirel.myyaya.activity.LocationActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.MoreSetActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More screen's commands, Locate, and the FAQ page. */
@RunWith(RobolectricTestRunner.class)
public class MoreSetTest {
	private MainActivity main;
	private Intent moreIntent;
	private MoreSetActivity more;

	@Before
	public void setUp() {
		Jobs.platform();
		main = Jobs.main();
		main.More(null);
		// The intent is kept so the locate test can hand More's result back to main as the answer
		// to that same request.
		moreIntent = Jobs.next(main);
		more = Robolectric.buildActivity(MoreSetActivity.class, moreIntent).setup().get();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	/**
	 * Compares only the latest toast text, so commands run back to back each wait for their own
	 * result.
	 */
	private void command(Runnable click, int toast) {
		click.run();
		String expected = more.getString(toast);
		Jobs.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moreCommandsShowTheirResults() {
		command(() -> more.SetEngineStall(null), R.string.engine_stoped);
		command(() -> more.SeekVehicle(null), R.string.seek_vehicle_success);
		command(() -> more.OpenTailbox(null), R.string.open_tailbox_success);
		command(() -> more.LiftupWindow(null), R.string.liftup_window_success);
		Jobs.relogin();
		assertTrue(CarSet.get(more, "tailbox", false));
	}

	@Test
	public void locateOnlineOpensTheMap() {
		more.Dingwei(null);
		assertTrue(more.isFinishing());
		assertEquals(2, shadowOf(more).getResultCode());
		// receiveResult passes code 2 and More's result intent to main's activity-result handling,
		// which then starts LocationActivity.
		shadowOf(main).receiveResult(moreIntent, 2, shadowOf(more).getResultIntent());
		assertEquals(LocationActivity.class.getName(), Jobs.next(main).getComponent().getClassName());
	}

	@Test
	public void locateOfflineTextsA() {
		Jobs.smsService();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing first means a message sent by an earlier step cannot satisfy the checks below.
		sms.clearLastSentTextMessageParams();
		// With deviceStatic "3", Dingwei shows a confirmation dialog instead of finishing;
		// confirming it texts "A" to the device SIM number.
		CarSet.set(more, "deviceStatic", "3");
		more.Dingwei(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals("14712345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("A", sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void faqOpensFromMainAndMore() {
		main.QA(null);
		Intent fromMain = Jobs.next(main);
		more.Faq(null);
		// Both entry points start FAQActivity; only the one from main is built and checked
		// further.
		Intent fromMore = Jobs.next(more);
		assertEquals(FAQActivity.class.getName(), fromMore.getComponent().getClassName());

		Activity faq = Robolectric.buildActivity(FAQActivity.class, fromMain).setup().get();
		assertEquals(faq.getString(R.string.faqs), ((TextView) faq.findViewById(R.id.chatExpertName)).getText().toString());
		WebView page = faq.findViewById(R.id.faq_webview);
		// The page URL is set later, so the check waits until it equals the faqs_page string.
		Jobs.until(() -> faq.getString(R.string.faqs_page).equals(shadowOf(page).getLastLoadedUrl()));
	}
}
