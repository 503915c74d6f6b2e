/*
 * Tests the map screens, whose WebView loads a local HTML page and then receives data as
 * javascript: URLs. Each check first idles the main looper and then reads the last loaded URL.
 * Where the code waits for the page's load callback, the test calls the "demo" JavaScript
 * interface by reflection to stand in for the page. The track tests pick a time, wait until
 * createAllOfTrack carries the JSON that CarSet stores under Tracks, then open the popup list and
 * check the time of its last row. Before each test the platform is set up and the default account
 * logs in, so the stored location and tracks come from that account.
 */
package com.solrirel.myyaya;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrirel.myyaya.activity.CarSettingActivity;
import com.solrirel.myyaya.activity.LocationActivity;
import com.solrirel.myyaya.activity.LocationForGoogleActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.TrackActivity;
import com.solrirel.myyaya.activity.WebViewActivity;
import com.solrirel.myyaya.activity.WebViewActivity2;
import com.solrirel.myyaya.util.CarSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The track and location maps and the map test screens. */
@RunWith(RobolectricTestRunner.class)
public class MapAndTracksTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.platform();
		Jobs.login(Jobs.ID, Jobs.PSD);
	}

	private static String url(android.app.Activity a) {
		// Idling first runs the loads the activity has posted, so the URL read afterwards is
		// current.
		ShadowLooper.idleMainLooper();
		return shadowOf((WebView) a.findViewById(R.id.myweb)).getLastLoadedUrl();
	}

	/** The page calls window.demo.adrdMethod once it has loaded. */
	private static void pageLoaded(android.app.Activity a) throws Exception {
		// Gets the object registered under the name "demo" and calls its adrdMethod with "loaded",
		// as the page would once it has finished loading.
		Object demo = shadowOf((WebView) a.findViewById(R.id.myweb)).getJavascriptInterface("demo");
		Method m = demo.getClass().getMethod("adrdMethod", String.class);
		// setAccessible lets the reflective call go through even when the interface's class is not
		// public.
		m.setAccessible(true);
		m.invoke(demo, "loaded");
	}

	@Test
	public void tracksOfAChosenTime() throws Exception {
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		settings.gotracking(null);
		// Jobs.next gives the intent that gotracking started, so TrackActivity receives the extras
		// the settings screen put in it.
		TrackActivity track = Robolectric.buildActivity(TrackActivity.class, Jobs.next(settings)).setup().get();
		assertEquals("file:///android_asset/google_tracke.html", url(track));
		track.findViewById(R.id.pickdate).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from zero, so month 2 shows as 03 in showdate.
		date.updateDate(2024, 2, 10);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		track.findViewById(R.id.picktime).performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(12, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2024-03-10", ((EditText) track.findViewById(R.id.showdate)).getText().toString());
		assertEquals("12:00", ((EditText) track.findViewById(R.id.showtime)).getText().toString());
		// The wait ends once the map has been sent createAllOfTrack; after that the same JSON is
		// stored under Tracks, and the assertion compares the two.
		track.findViewById(R.id.confire).performClick();
		View list = track.findViewById(R.id.show_trackes);
		Jobs.until(() -> url(track).startsWith("javascript:createAllOfTrack("));
		assertEquals(View.VISIBLE, list.getVisibility());
		JSONArray tracks = new JSONArray(CarSet.get(app, "Tracks", "[]"));
		assertEquals(12, tracks.length()); // the points of the three hours before 12:00
		assertEquals("javascript:createAllOfTrack('" + tracks + "')", url(track));
		// Tapping the list opens a popup; its adapter holds one row per track point, so row 11 is
		// the last of 12.
		list.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.track_list);
		assertEquals(12, rows.getAdapter().getCount());
		// The last point, five minutes before the chosen time, in this device's time
		View last = rows.getAdapter().getView(11, null, rows);
		assertEquals("2024-03-10 11:55:00", ((TextView) last.findViewById(R.id.num)).getText().toString());
		popup.getContentView().findViewById(R.id.close_trackes).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void locationMap() throws Exception {
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		settings.gomap(null);
		LocationActivity map = Robolectric.buildActivity(LocationActivity.class, Jobs.next(settings)).setup().get();
		String location = CarSet.get(app, "location", "");
		assertTrue(location.contains("中关村"));
		assertEquals("file:///android_asset/google_location.html", url(map));
		pageLoaded(map);
		// Only after the load callback does the stored location reach the page through
		// setlocation.
		assertEquals("javascript:setlocation('" + location + "')", url(map));
		map.findViewById(R.id.location_bt).performClick();
		// location_bt sends the same stored string again, this time through refreshLocaData.
		assertEquals("javascript:refreshLocaData('" + location + "')", url(map));
		// The default locale is restored in finally so that a failed assertion does not leave
		// CHINA as the default for later tests; with CHINA the screen loads the baidu page instead
		// of the google one.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			assertEquals("file:///android_asset/baidu_location.html", url(Robolectric.setupActivity(LocationActivity.class)));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void mapTestScreensAndGoogleLocation() throws Exception {
		WebViewActivity test = Robolectric.setupActivity(WebViewActivity.class);
		assertEquals("file:///android_asset/test.html", url(test));
		pageLoaded(test);
		assertEquals("javascript:setlocation('" + CarSet.get(app, "location", "") + "')", url(test));

		// This screen takes the date and time as typed text, so "9:05" without a leading zero is
		// accepted.
		WebViewActivity2 tracks = Robolectric.setupActivity(WebViewActivity2.class);
		assertEquals("file:///android_asset/tracked.html", url(tracks));
		((EditText) tracks.findViewById(R.id.showdate)).setText("2025-06-10");
		((EditText) tracks.findViewById(R.id.showtime)).setText("9:05");
		tracks.findViewById(R.id.confire).performClick();
		// The progress dialog is read right after the click, before the reply closes it.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The message is the sending_out_signal string with four dots appended.
		assertEquals(app.getString(R.string.sending_out_signal) + "....", shadowOf(progress).getMessage().toString());
		Jobs.until(() -> !progress.isShowing());
		assertEquals("javascript:createAllOfTrack('" + CarSet.get(app, "Tracks", "") + "')", url(tracks));
		// The track list: the last point is five minutes before the chosen time, which this screen sends
		// as it stands (read as Beijing time; the list shows device time). A tap moves this screen's map.
		tracks.findViewById(R.id.show_trackes).performClick();
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.track_list);
		assertEquals(12, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(11, null, rows);
		// The expected text is the chosen time minus five minutes, read at UTC+8 and shown in the
		// device zone; for example 9:00 at +8 is 01:00 in a UTC device zone.
		assertEquals(ZonedDateTime.of(2025, 6, 10, 9, 0, 0, 0, ZoneOffset.ofHours(8)).withZoneSameInstant(ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), ((TextView) last.findViewById(R.id.num)).getText().toString());
		last.performClick();
		// Tapping a row sends that row's index, as a string, to moveTo.
		assertEquals("javascript:moveTo('11')", url(tracks));

		LocationForGoogleActivity google = Robolectric.setupActivity(LocationForGoogleActivity.class);
		// back(null) finishes the activity.
		google.back(null);
		assertTrue(google.isFinishing());
	}
}
