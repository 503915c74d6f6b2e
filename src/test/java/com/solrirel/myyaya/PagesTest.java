package com.solrirel.myyaya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.myyaya.activity.AboutActivity;
import com.solrirel.myyaya.activity.EDjActivity;
import com.solrirel.myyaya.activity.HelpCenterActivity;
import com.solrirel.myyaya.activity.HomePageActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.SMSActivity;
import com.solrirel.myyaya.activity.WeiZhangActivity;
import com.solrirel.myyaya.data.SMSMethod;
import com.solrirel.myyaya.util.CarSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40, 41, 42 and 45: the violation query, home, help center and e-daijia pages, the stored SMS records. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static String url(Activity a, int webView) {
		ShadowLooper.idleMainLooper();
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void violationQueryWithTheTokenAndTheOwnersPhone() {
		Jobs.platform();
		Jobs.login(Jobs.ID, Jobs.PSD);
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		Jobs.until(() -> !CarSet.get(app, "token", "").equals(""));
		String token = CarSet.get(app, "token", "");
		about.goweizhang(null);
		WeiZhangActivity page = Robolectric.buildActivity(WeiZhangActivity.class, Jobs.next(about)).setup().get();
		Jobs.until(() -> url(page, R.id.weizhang_webview) != null);
		assertEquals("https://bl.cx580.com/illegal?user_from=YOUR_USER_FROM&user_id=8001234&tel=" + Jobs.PHONE
				+ "&token=" + token, url(page, R.id.weizhang_webview));
	}

	@Test
	public void homeHelpCenterAndEDaijiaPages() {
		assertEquals(app.getString(R.string.home_page),
				url(Robolectric.setupActivity(HomePageActivity.class), R.id.hp_webview));
		assertEquals(app.getString(R.string.helpcenter_page),
				url(Robolectric.setupActivity(HelpCenterActivity.class), R.id.faq_webview));
		Jobs.platform();
		Jobs.login("8005678", "654321"); // its owner's phone is 13700137000
		Intent intent = new Intent(app, EDjActivity.class).putExtra("lng", 116.46).putExtra("lat", 39.9);
		EDjActivity edj = Robolectric.buildActivity(EDjActivity.class, intent).setup().get();
		Jobs.until(() -> url(edj, R.id.edj_webview) != null);
		assertEquals("https://h5.edaijia.cn/app/index.html?from=EDAIJIA_CHANNEL_ID&lng=116.46&lat=39.9&phone=13700137000",
				url(edj, R.id.edj_webview));
	}

	@Test
	public void storedSmsRecords() {
		new SMSMethod(app).insertText("设防成功", "2024-03-10 12:00:00");
		new SMSMethod(app).insertText("余额35.8元", "2024-03-10 12:05:00");
		ListView list = (ListView) Robolectric.setupActivity(SMSActivity.class).findViewById(R.id.sms_list);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("余额35.8元", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("2024-03-10 12:05:00", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}
}
