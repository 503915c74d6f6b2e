package com.solrirel.myyaya;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS control of a car that is asleep and the car's SMS reply, and the command gates. */
@RunWith(RobolectricTestRunner.class)
public class SmsControlTest {

	@Before
	public void setUp() {
		Jobs.platform();
		Jobs.smsService();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The message of the dialog showing now. */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
		dialog.dismiss();
		return text;
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void asleepCarIsLockedBySmsAndItsReplyPlays() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Jobs.login("8005678", "654321")).setup().get();
		// Its last heartbeat is hours old: the car shows offline.
		Jobs.until(() -> shadowOf(main.state_view.getBackground()).getCreatedFromResId() == R.drawable.state_lixian);
		assertEquals("2", MainActivity.deviceStatic);

		// The car's SIM answers before any command was given on this screen (as to an "A" sent
		// from More): the generic clip plays.
		// A GSM SMS-DELIVER PDU: no SMSC, sender 14787654321, 7-bit text, a time stamp, "OK".
		byte[] pdu = HexFormat.of().parseHex("00040B814187674523F1000042301021430000" + "02CF25");
		main.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, players.size());
		assertEquals(R.raw.bumu, players.get(0).getSourceResId());

		main.SheFang(null);
		confirm();
		assertEquals("14787654321", lastSms().getDestinationAddress());
		assertEquals("LOCK", lastSms().getText());
		assertEquals(2, players.size());
	}

	@Test
	public void commandsAreGatedByStateFlagsAndPassword() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				Jobs.login(Jobs.ID, Jobs.PSD)).setup();
		MainActivity main = controller.get();
		// No heartbeat changes the state under this test.
		Jobs.stop();
		main.handler.removeMessages(20);
		String notSupported = main.getString(R.string.device_not_support);

		MainActivity.deviceStatic = "5";
		main.SheFang(null);
		assertEquals(notSupported, dialogMessage());

		// Without network or login the command asks to go by SMS; without the SMS flag 1101 it is refused.
		MainActivity.deviceStatic = "4";
		CarSet.set(main, "1101", false);
		main.SheFang(null);
		confirm();
		assertEquals(notSupported, dialogMessage());
		assertNull(lastSms());

		// Online without the flag 1111.
		MainActivity.deviceStatic = "1";
		CarSet.set(main, "1111", false);
		main.SheFang(null);
		assertEquals(notSupported, dialogMessage());

		// The initial password blocks every online command.
		CarSet.set(main, "psd", "123456");
		controller.pause().resume();
		MainActivity.deviceStatic = "1";
		main.CheFang(null);
		assertEquals(main.getString(R.string.need_password_todo), dialogMessage());
	}
}
