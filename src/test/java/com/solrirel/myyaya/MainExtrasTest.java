/*
 * Checks features of MainActivity besides the lock and the settings: the SIM balance popup, voice
 * prompts after a command, the permission request on start, and the back key. Most tests begin
 * from Jobs.main, whose heartbeat is stopped so that only the test's own commands reach the
 * platform. tearDown stops the timer again. Replies are handled on the main looper, so each result
 * is awaited with Jobs.until before it is checked.
 */
package com.solrirel.myyaya;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrirel.myyaya.activity.AboutActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM balance, voice prompts, permissions and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainExtrasTest {

	@Before
	public void setUp() {
		Jobs.platform();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	@Test
	public void simBalanceShowsInItsPopup() {
		MainActivity main = Jobs.main();
		main.Yue(null);
		PopupWindow[] popup = { null };
		// The popup is created when the balance reply is handled, so the loop retries until
		// Robolectric has recorded one.
		Jobs.until(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
		View view = popup[0].getContentView();
		assertEquals("SIM Card:14712345678", ((TextView) view.findViewById(R.id.phoneno)).getText().toString());
		// The SIM number and the balance come from the platform's seed data.
		assertEquals("Available balance:￥35.80", ((TextView) view.findViewById(R.id.balance)).getText().toString());
	}

	@Test
	public void voicePromptsFollowTheirSwitch() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from here on is recorded, so the test can see that the first
		// lock command plays nothing while voice is off.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainActivity main = Jobs.main();
		main.SheFang(null);
		Jobs.until(() -> main.getString(R.string.vehicle_locked).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(players.isEmpty());

		main.About(null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, Jobs.next(main)).setup().get();
		View voice = about.findViewById(R.id.iv_needvoice);
		// iNeedVoice turns voice on, and the button's background becomes clock_open.
		about.iNeedVoice(voice);
		assertEquals(R.drawable.clock_open, shadowOf(voice.getBackground()).getCreatedFromResId());

		main.SheFang(null);
		// With voice on, the same command creates a player for lock_success and starts it; the
		// media info set in Jobs.platform lets it reach STARTED.
		Jobs.until(() -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.lock_success));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		// The clip can be heard: its 8-bit samples swing far from the silent middle.
		byte[] clip = main.getResources().openRawResource(R.raw.lock_success).readAllBytes();
		// Bytes are read as unsigned values from 0 to 255, skipping the first 44 bytes, the size
		// of a standard WAV header.
		int min = 255, max = 0;
		for (int i = 44; i < clip.length; i++) {
			min = Math.min(min, clip[i] & 0xff);
			max = Math.max(max, clip[i] & 0xff);
		}
		// A spread of more than 100 of the 256 possible sample values is far from the
		// near-constant bytes of silence.
		assertTrue(max - min > 100);
	}

	@Test
	public void permissionsAreAskedAndDenialOpensTheSettingsDialog() {
		MainActivity main = Jobs.main();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		// The main screen asks for permissions on start, SEND_SMS among them.
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.SEND_SMS));

		int[] denied = new int[request.requestedPermissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// With every permission denied, the main screen opens EasyPermissions' settings dialog,
		// started for a result.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
	}

	/** The second back press within 2 s calls System.exit, so only the first one is pressed here. */
	@Test
	public void firstBackPressWarns() {
		MainActivity main = Jobs.main();
		// onKeyDown returns true, consuming the first press, and shows the warning toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回键退出路e能", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backOnThePasswordViewAsksFirst() {
		// fromByLogined, together with the switch set before setup, makes the main screen open on
		// its password view.
		Intent intent = Jobs.login(Jobs.ID, Jobs.PSD).putExtra("fromByLogined", true);
		CarSet.set(RuntimeEnvironment.getApplication(), "isNeedPasswore", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.password_view).getVisibility());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(main.isFinishing());
		ask.findViewById(R.id.dialog_confirm).performClick();
		// The confirmation's effect runs on the main looper, so the looper is idled before
		// checking that the screen finishes and the timer is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertNull(MainActivity.timer);
	}
}
