/*
 * Covers choosing a car brand logo as the account's head picture, and the list of combined
 * controls, each of which joins several commands under one name. setUp logs in and waits until the
 * login has stored the brands and the combined controls, because the screens here read those
 * stored values. Each screen is reached as a user reaches it: the test calls the handler of a row
 * or button and builds the next screen from the intent Jobs.next collects. Changes are checked
 * both in CarSet and, through Jobs.relogin, in what the platform returns.
 */
package com.solrirel.myyaya;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.myyaya.activity.CarLogoActivity;
import com.solrirel.myyaya.activity.CarSettingActivity;
import com.solrirel.myyaya.activity.ComCtrlActivity;
import com.solrirel.myyaya.activity.CombinationCBoxActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.SetUserIconActivity;
import com.solrirel.myyaya.util.CarSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The car logo as head picture, and the combined controls. */
@RunWith(RobolectricTestRunner.class)
public class CarLogoAndControlsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private CarSettingActivity settings;

	@Before
	public void setUp() {
		Jobs.platform();
		Jobs.login(Jobs.ID, Jobs.PSD);
		// The login screen loads the brands and the combined controls after it has opened the main screen.
		Jobs.until(() -> !app.getSharedPreferences("dataid", 0).getString("carlogo", "").equals("")
				&& !CarSet.get(app, "comremote", "").equals(""));
		settings = Robolectric.setupActivity(CarSettingActivity.class);
	}

	/**
	 * Reads a TextView inside one row view as a string, for the adapter rows below.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void carLogoAsHeadPictureAndBackToDefault() {
		settings.gosetuser_logo(null);
		SetUserIconActivity icon = Robolectric.buildActivity(SetUserIconActivity.class, Jobs.next(settings)).setup().get();
		icon.setCarlogo(null);
		CarLogoActivity logos = Robolectric.buildActivity(CarLogoActivity.class, Jobs.next(icon)).setup().get();
		ListView list = (ListView) logos.findViewById(R.id.carlogo_listView);
		// Three brands come from the seed data; position 1 is Toyota, and clicking it asks the
		// platform to save that brand's image address.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Toyota", text(list.getAdapter().getView(1, null, list), R.id.name));
		// The view is null; only position 1 and id 1 go to the list's item listener.
		list.performItemClick(null, 1, 1);
		Jobs.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://service.example:8080/img/toyota.png", CarSet.get(app, "headpic", ""));
		// Relogin stores headpic again from what the platform returns, so the value surviving it
		// shows that the platform kept the address.
		Jobs.relogin();
		assertEquals("http://service.example:8080/img/toyota.png", CarSet.get(app, "headpic", ""));
		// Reset so that the earlier 设置成功 toast cannot end the wait below.
		ShadowToast.reset();
		icon.setDefault(null);
		Jobs.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Setting the default leaves headpic empty.
		assertEquals("", CarSet.get(app, "headpic", ""));
		Jobs.relogin();
		assertEquals("", CarSet.get(app, "headpic", ""));
	}

	private ComCtrlActivity controls() {
		// The goweizhang row starts ComCtrlActivity.
		settings.goweizhang(null);
		return Robolectric.buildActivity(ComCtrlActivity.class, Jobs.next(settings)).setup().get();
	}

	@Test
	public void combinedControlsListRunAndDelete() {
		ComCtrlActivity controls = controls();
		ListView list = (ListView) controls.findViewById(R.id.listv);
		ListAdapter rows = list.getAdapter();
		// Two controls come from the seed data. Row 1's zuhe_text lists its commands separated by
		// commas, with the 5S delay after the last one.
		assertEquals(2, rows.getCount());
		assertEquals("开锁后关锁", text(rows.getView(1, null, list), R.id.item_text));
		assertEquals("unlock,lock5S", text(rows.getView(1, null, list), R.id.zuhe_text));
		// The login stores astate as 1; running row 0 and then logging in again stores 0.
		assertEquals(1, CarSet.get(app, "astate", -1));
		list.performItemClick(null, 0, 0); // 开锁
		Jobs.until(() -> app.getString(R.string.control_success).equals(ShadowToast.getTextOfLatestToast()));
		Jobs.relogin();
		assertEquals(0, CarSet.get(app, "astate", -1));
		// The rows' delete actions, as two swipes hand them to onDelete before the first reply
		rows.getView(0, null, list).findViewById(R.id.delete_action).performClick();
		rows.getView(1, null, list).findViewById(R.id.delete_action).performClick();
		// The wait ends only when both rows are gone; afterwards no stored control still carries
		// an id.
		Jobs.until(() -> rows.getCount() == 0);
		assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertFalse(CarSet.get(app, "comremote", "").contains("\"id\""));
	}

	@Test
	public void addACombinedControl() {
		ComCtrlActivity controls = controls();
		controls.add_comctrl(null);
		CombinationCBoxActivity add = Robolectric.buildActivity(CombinationCBoxActivity.class, Jobs.next(controls))
				.setup().get();
		add.addLock(null);
		// Saving without a name is refused with a toast, and the lock added before it stays, as
		// the later lock,lock shows.
		add.SaveSet(null);
		assertEquals(app.getString(R.string.comb_name_empty), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.comb_name)).setText("关锁两次");
		add.addLock(null);
		// comb_sec5 adds the 5S delay that zuhe_text shows after the last command.
		add.findViewById(R.id.comb_sec5).performClick();
		add.SaveSet(null);
		Jobs.until(add::isFinishing);
		// A fresh controls screen reads the list again: the new row comes third, with id 3 given
		// by the platform.
		ListView list = (ListView) controls().findViewById(R.id.listv);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("关锁两次", text(list.getAdapter().getView(2, null, list), R.id.item_text));
		assertEquals("3", text(list.getAdapter().getView(2, null, list), R.id.id_text)); // the platform's id
		assertEquals("lock,lock5S", text(list.getAdapter().getView(2, null, list), R.id.zuhe_text));
	}
}
