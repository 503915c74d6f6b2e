/*
 * Runs MainActivity against the platform that Jobs.platform sets up before each test, and calls
 * Jobs.stop after each one. The tests read the dashboard in three ways: the lock icon's resource,
 * whether the top lamp is visible, and the text views. Each command test clicks a handler and
 * waits for its result toast. It then reads through CarSet the state that Jobs.relogin brings
 * back, so the check covers the platform's record and not only the screen. The heartbeat test
 * changes the car through YaYaWebService with its own handler, then sends message 20 to main's
 * handler so the screen shows the change.
 */
package com.solrirel.myyaya;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, refreshed by the heartbeat, and the main screen's commands. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Jobs.platform();
		main = Jobs.main();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	private int lockIcon() {
		// getCreatedFromResId gives the resource the drawable was built from, so the icon is
		// checked by resource id rather than by bitmap.
		return shadowOf(((ImageView) main.findViewById(R.id.iv_lock)).getDrawable()).getCreatedFromResId();
	}

	private boolean lampsOn() {
		return main.findViewById(R.id.iv_light_top).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Clicks a command and waits for the toast that shows its result. */
	private void command(Runnable click, int toast) {
		click.run();
		String expected = main.getString(toast);
		// Only the latest toast's text is compared, so a toast left over with other text cannot
		// end the wait early.
		Jobs.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The car's state as the platform reports it at a later login. */
	private Context relogin() {
		// Returns main only so a CarSet.get call can read what the new login stored, for example
		// astate 0 after unlocking and 1 after locking.
		Jobs.relogin();
		return main;
	}

	@Test
	public void heartbeatShowsWhatChangedOnThePlatform() {
		assertEquals(R.drawable.lock_xx, lockIcon());
		assertTrue(!lampsOn());
		assertEquals("12.6 V", text(R.id.tv_dianya));
		assertEquals("车内温度", text(R.id.tv_sudu_tit));
		assertTrue(text(R.id.tv_add_time).contains("北京市海淀区中关村大街1号"));

		// Another phone of the same account unlocks and starts the car.
		int[] replies = { 0 };
		Handler other = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies[0]++;
			}
		};
		YaYaWebService.SetSecurityOff(8001234, Jobs.PSD, main, other);
		YaYaWebService.SetEngineStart(8001234, Jobs.PSD, 600, 1200, main, other);
		Jobs.until(() -> replies[0] == 2);

		// Message 20 asks the screen to refresh from the platform; the lamp and lock checks wait
		// because the refresh arrives later.
		main.handler.sendEmptyMessage(20);
		Jobs.until(this::lampsOn);
		Jobs.until(() -> lockIcon() == R.drawable.lock_oo);
	}

	@Test
	public void unlockAndLock() {
		command(() -> main.CheFang(null), R.string.vehicle_unlocked);
		assertEquals(R.drawable.lock_oo, lockIcon());
		// The default -1 is neither 0 nor 1, so a missing astate key fails here instead of
		// matching.
		assertEquals(0, CarSet.get(relogin(), "astate", -1));

		command(() -> main.SheFang(null), R.string.vehicle_locked);
		assertEquals(R.drawable.lock_xx, lockIcon());
		assertEquals(1, CarSet.get(relogin(), "astate", -1));
	}

	@Test
	public void findTheCar() {
		command(() -> main.SeekVehicle(null), R.string.seek_vehicle_success);
	}

	@Test
	public void remoteStartAndStop() {
		command(() -> main.QiDong(null), R.string.engine_started);
		assertTrue(lampsOn());
		// The default is the opposite of the expected value, so a missing acc key fails the check;
		// the same holds for the default true below.
		assertTrue(CarSet.get(relogin(), "acc", false));

		command(() -> main.SetEngineStall(null), R.string.engine_stoped);
		assertTrue(!lampsOn());
		assertTrue(!CarSet.get(relogin(), "acc", true));
	}
}
