/*
 * Tests screens that show web pages, where the check is the URL the WebView loads, and the SMS
 * list. The violation page's URL combines the user id, the owner's phone and the token stored in
 * CarSet, so the test first waits for AboutActivity to fetch that token. The test then calls the
 * token service directly and waits until its worker thread has finished. The home and help pages
 * load URLs from string resources and need no platform. The e-daijia page adds the lng and lat
 * extras and the phone of the logged-in account. The SMS test broadcasts a received PDU through
 * MainActivity and reads the record back from SMSActivity's list.
 */
package com.solrirel.myyaya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.myyaya.activity.AboutActivity;
import com.solrirel.myyaya.activity.EDjActivity;
import com.solrirel.myyaya.activity.HelpCenterActivity;
import com.solrirel.myyaya.activity.HomePageActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.SMSActivity;
import com.solrirel.myyaya.activity.WeiZhangActivity;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HexFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The violation query, home, help center and e-daijia pages, the stored SMS records. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static String url(Activity a, int webView) {
		// Idling runs any posted loadUrl calls before the last loaded URL is read.
		ShadowLooper.idleMainLooper();
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void violationQueryWithTheTokenAndTheOwnersPhone() {
		Jobs.platform();
		Jobs.login(Jobs.ID, Jobs.PSD);
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// The violation URL carries the token, so the test waits until AboutActivity has stored a
		// non-empty one.
		Jobs.until(() -> !CarSet.get(app, "token", "").equals(""));
		String token = CarSet.get(app, "token", "");
		about.goweizhang(null);
		WeiZhangActivity page = Robolectric.buildActivity(WeiZhangActivity.class, Jobs.next(about)).setup().get();
		Jobs.until(() -> url(page, R.id.weizhang_webview) != null);
		assertEquals("https://bl.cx580.com/illegal?user_from=YOUR_USER_FROM&user_id=8001234&tel=" + Jobs.PHONE
				+ "&token=" + token, url(page, R.id.weizhang_webview));
		// A link to a scheme that no app handles leaves the page open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView web = page.findViewById(R.id.weizhang_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business");
		assertFalse(page.isFinishing());

		// The token call reports to its handler, and its thread ends.
		Bundle[] reply = new Bundle[1];
		// The handler runs on the main looper, so Jobs.until must idle that looper for reply to be
		// filled.
		YaYaWebService.GetCx580Token(8001234, Jobs.PSD, "8001234SOURCE_KEY_PLACEHOLDER", app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.getData();
			}
		});
		Jobs.until(() -> reply[0] != null);
		// The bundle's token must match what CarSet stored, so the call both reports and stores
		// the same value.
		assertEquals(CarSet.get(app, "token", ""), reply[0].getString("token"));
		// Scans every live thread's stack until none is running WebServiceUtils$1.run, which means
		// the worker thread has returned.
		Jobs.until(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("WebServiceUtils$1.run")));
	}

	@Test
	public void homeHelpCenterAndEDaijiaPages() {
		// The home and help pages need no login: their URLs come straight from string resources.
		assertEquals(app.getString(R.string.home_page),
				url(Robolectric.setupActivity(HomePageActivity.class), R.id.hp_webview));
		assertEquals(app.getString(R.string.helpcenter_page),
				url(Robolectric.setupActivity(HelpCenterActivity.class), R.id.faq_webview));
		Jobs.platform();
		Jobs.login("8005678", "654321"); // its owner's phone is 13700137000
		// The lng and lat extras reach the URL unchanged, followed by the phone of the account
		// logged in above.
		Intent intent = new Intent(app, EDjActivity.class).putExtra("lng", 116.46).putExtra("lat", 39.9);
		EDjActivity edj = Robolectric.buildActivity(EDjActivity.class, intent).setup().get();
		Jobs.until(() -> url(edj, R.id.edj_webview) != null);
		assertEquals("https://h5.edaijia.cn/app/index.html?from=EDAIJIA_CHANNEL_ID&lng=116.46&lat=39.9&phone=13700137000",
				url(edj, R.id.edj_webview));
	}

	@Test
	public void storedSmsRecords() {
		Jobs.platform();
		MainActivity main = Jobs.main();
		// The car's SIM (14712345678) answers "OK", sent 2024-03-01 12:34:00 UTC (a GSM SMS-DELIVER PDU).
		byte[] pdu = HexFormat.of().parseHex("00040B814117325476F8000042301021430000" + "02CF25");
		// The PDU goes under "pdus", as in a platform SMS_RECEIVED intent; idling the looper then
		// delivers the broadcast to the receiver that stores it.
		main.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) Robolectric.setupActivity(SMSActivity.class).findViewById(R.id.sms_list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("OK", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// The list shows the send time in the device zone, so the expected text converts the UTC
		// instant the same way.
		assertEquals(LocalDateTime.ofInstant(Instant.parse("2024-03-01T12:34:00Z"), ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}
}
