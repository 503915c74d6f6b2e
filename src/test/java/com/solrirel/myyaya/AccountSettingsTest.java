/*
 * Drives the account screens reached from CarSettingActivity under Robolectric, against the
 * platform that Jobs.platform restarts and resets before each test, with the seeded account logged
 * in. Each test presses a settings row and builds the screen that the row started from the intent
 * Jobs.next collects. It then types or clicks, calls SaveSet, and waits with Jobs.until for the
 * screen to finish. Results are checked in CarSet's stored values and, through Jobs.relogin, in
 * what the platform now keeps, so later assertions in a test depend on the saves before them.
 */
package com.solrirel.myyaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrirel.myyaya.activity.CarSettingActivity;
import com.solrirel.myyaya.activity.DialogCheckActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.PasswordSafetyQASetActivity;
import com.solrirel.myyaya.activity.PasswordSetActivity;
import com.solrirel.myyaya.activity.PhoneSettingActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.SetStartTimeoutActivity;
import com.solrirel.myyaya.activity.SetTryStartTimeoutActivity;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account password, security question, the two start timeouts, the confirm-dialog switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Built again in setUp after the login, so each test starts from a settings screen that reads
	 * the account just stored.
	 */
	private CarSettingActivity settings;

	@Before
	public void setUp() {
		Jobs.platform();
		// The login must come before setupActivity, because the settings screen and the saves
		// below read the id and password that the login stores in CarSet.
		Jobs.login(Jobs.ID, Jobs.PSD);
		settings = Robolectric.setupActivity(CarSettingActivity.class);
	}

	/** The screen that a row of the settings screen opens. */
	private <T extends Activity> T open(Consumer<CarSettingActivity> row, Class<T> type) {
		row.accept(settings);
		// Cleared after the row is pressed, so a toast from an earlier step cannot satisfy a later
		// getTextOfLatestToast check.
		ShadowToast.reset();
		// Jobs.next waits for the intent the row started, and the screen is built from that
		// intent, so it sees any extras the row passed.
		return Robolectric.buildActivity(type, Jobs.next(settings)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** PhoneSettingActivity's editor of that name, which no row opens. */
	private PhoneSettingActivity editor(String set) {
		// The set extra picks which editor the generic screen shows; these tests use set_password
		// and SetStartTimeout.
		return Robolectric.buildActivity(PhoneSettingActivity.class,
				new Intent(app, PhoneSettingActivity.class).putExtra("set", set)).setup().get();
	}

	private PasswordSetActivity passwordScreen(String old, String new1, String new2) {
		PasswordSetActivity screen = open(s -> s.resetPwd(null), PasswordSetActivity.class);
		type(screen, R.id.old_psd, old);
		type(screen, R.id.new_psd1, new1);
		type(screen, R.id.new_psd2, new2);
		// SaveSet is called with a null view and without waiting, because a refused save leaves
		// the screen open and each caller checks that itself.
		screen.SaveSet(null);
		return screen;
	}

	@Test
	public void changeThePassword() {
		PasswordSetActivity screen = passwordScreen(Jobs.PSD, "new5678", "new5678");
		// The save waits for the platform's reply; the screen finishes only once that reply is
		// handled, so the toast and the stored psd are read after waiting.
		Jobs.until(screen::isFinishing);
		assertEquals(app.getString(R.string.successed), ShadowToast.getTextOfLatestToast());
		assertEquals("new5678", CarSet.get(app, "psd", ""));
		// A second path to the same value: the generic editor overwrites the password that was
		// just stored as new5678.
		PhoneSettingActivity editor = editor("set_password");
		type(editor, R.id.num, "new9012");
		editor.SaveSet(null);
		Jobs.until(editor::isFinishing);
		assertEquals("new9012", CarSet.get(app, "psd", ""));
		Jobs.relogin(); // the platform takes the stored password
	}

	@Test
	public void passwordChecksRefuseWithoutSending() {
		// An empty old password is refused on the screen itself: the field's hint becomes the
		// no_empty text instead of a toast appearing.
		PasswordSetActivity empty = passwordScreen("", "a1", "a1");
		assertEquals(app.getString(R.string.no_empty), ((TextView) empty.findViewById(R.id.old_psd)).getHint());
		// A wrong old password is refused with the old_password_not_correct toast, and no request
		// goes out.
		passwordScreen("wrong", "a1", "a1");
		assertEquals(app.getString(R.string.old_password_not_correct), ShadowToast.getTextOfLatestToast());
		PasswordSetActivity differ = passwordScreen(Jobs.PSD, "a1", "a2");
		assertEquals(app.getString(R.string.two_password_not_correct), ShadowToast.getTextOfLatestToast());
		// No refusal finishes its screen, and the stored password is still the seeded one, so
		// nothing was saved.
		assertFalse(empty.isFinishing() || differ.isFinishing());
		assertEquals(Jobs.PSD, CarSet.get(app, "psd", ""));
	}

	@Test
	public void securityQuestion() {
		PasswordSafetyQASetActivity screen = open(s -> s.pwdProtection(null), PasswordSafetyQASetActivity.class);
		type(screen, R.id.question, "我的第一辆车？");
		type(screen, R.id.answer, "桑塔纳");
		screen.SaveSet(null);
		Jobs.until(screen::isFinishing);
		assertEquals(app.getString(R.string.successed), ShadowToast.getTextOfLatestToast());
		// A one-element array lets the anonymous Handler store the reply, which the Jobs.until
		// loop then reads on the main thread.
		String[] question = new String[1];
		// 8001234 is the numeric form of Jobs.ID, the account whose question was just saved.
		YaYaWebService.GetPasswordSafetyQuestion(8001234, app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				question[0] = (String) msg.obj;
			}
		});
		Jobs.until(() -> question[0] != null);
		assertEquals("我的第一辆车？", question[0]);
	}

	@Test
	public void startTimeout() {
		SetStartTimeoutActivity screen = open(s -> s.SetStartTimeout(null), SetStartTimeoutActivity.class);
		screen.findViewById(R.id.my_rbtn3).performClick(); // 15 minutes
		screen.SaveSet(null);
		Jobs.until(screen::isFinishing);
		// The start timeout is stored in seconds: 15 × 60 = 900. Relogin shows that the platform
		// keeps the same number.
		assertEquals(900, CarSet.get(app, "SetStartTimeout", 0));
		assertEquals(900, Jobs.relogin().get("starttimeout"));
		// Reopening the screen shows the saved choice checked. Saving it unchanged is refused with
		// a toast, and the screen stays open.
		SetStartTimeoutActivity again = open(s -> s.SetStartTimeout(null), SetStartTimeoutActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.my_rbtn3)).isChecked());
		again.SaveSet(null);
		assertEquals("请填写与设定不一致的数值", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// The generic editor with nothing typed also refuses and stays open.
		PhoneSettingActivity empty = editor("SetStartTimeout");
		empty.SaveSet(null);
		assertFalse(empty.isFinishing());
	}

	@Test
	public void tryStartDurationGoesUnderItsOwnName() {
		SetTryStartTimeoutActivity screen = open(s -> s.SetTryStartTimeout(null), SetTryStartTimeoutActivity.class);
		screen.findViewById(R.id.my_rbtn5).performClick(); // 2 seconds
		screen.SaveSet(null);
		Jobs.until(screen::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// This duration is stored in milliseconds, so 2 seconds gives 2000.
		assertEquals(2000, CarSet.get(app, "SetTryStartTimeout", 0));
		// The start timeout that the platform keeps is untouched.
		assertEquals(600, Jobs.relogin().get("starttimeout"));
		// A fresh settings screen reads the stored 2000 back and shows it as 2.0 seconds.
		CarSettingActivity shown = Robolectric.setupActivity(CarSettingActivity.class);
		assertEquals("2.0秒", ((TextView) shown.findViewById(R.id.settrystarttimeout_text)).getText().toString());
	}

	@Test
	public void confirmDialogSwitch() {
		DialogCheckActivity screen = open(s -> s.isNeedDialog(null), DialogCheckActivity.class);
		// The click turns the switch on, and back stores it as isNeedDialog; reopening the screen
		// shows it checked.
		screen.findViewById(R.id.my_rbtn).performClick();
		screen.back(null);
		assertTrue(CarSet.get(app, "isNeedDialog", false));
		assertTrue(((RadioButton) open(s -> s.isNeedDialog(null), DialogCheckActivity.class).findViewById(R.id.my_rbtn)).isChecked());

		// The main screen's online commands now ask first and go out only on confirmation.
		MainActivity main = Jobs.main();
		// Instead of sending at once, SheFang now opens a dialog whose message is confirm_control
		// filled with the lock text.
		main.SheFang(null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.confirm_control, main.getString(R.string.lock)),
				shadowOf(ask).getMessage().toString());
		// Only the positive button sends the command; the vehicle_locked toast comes with the
		// platform's reply.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.until(() -> main.getString(R.string.vehicle_locked).equals(ShadowToast.getTextOfLatestToast()));
		// Jobs.main started the heartbeat timer; stopping it keeps it out of the next test.
		Jobs.stop();
	}
}
