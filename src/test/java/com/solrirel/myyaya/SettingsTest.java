/*
 * Tests CarSettingActivity, the screens that show its stored values, and PhoneSettingActivity, the
 * editor each settings row opens. edit builds the settings screen, runs one of its row handlers,
 * builds the editor from the intent that handler started, types a value and saves. It waits until
 * the editor finishes or shows a toast. The tests then check where each value ended up: in CarSet,
 * in what Jobs.relogin returns from the platform, in an SMS to the device SIM, or in the editor's
 * result code. Before each test the platform is set up, and it is stopped after each one.
 */
package com.solrirel.myyaya;

import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.AboutActivity;
import com.solrirel.myyaya.activity.CarSettingActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.PhoneSettingActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens and the values that PhoneSettingActivity edits. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.platform();
	}

	@After
	public void tearDown() {
		Jobs.stop();
	}

	/** Opens the editor that a row of the settings screen offers, enters value, saves and waits for the outcome. */
	private PhoneSettingActivity edit(Consumer<CarSettingActivity> row, String value) {
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		row.accept(settings);
		PhoneSettingActivity editor = Robolectric.buildActivity(PhoneSettingActivity.class, Jobs.next(settings))
				.setup().get();
		((EditText) editor.findViewById(R.id.num)).setText(value);
		// Clearing the toasts means a toast from an earlier edit cannot end the wait below.
		ShadowToast.reset();
		editor.SaveSet(null);
		// The wait ends either by finishing, when the value was accepted, or by a toast, when it
		// was refused or a result is reported, so callers check which of the two happened.
		Jobs.until(() -> editor.isFinishing() || ShadowToast.getLatestToast() != null);
		return editor;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsScreensShowTheStoredValues() {
		MainActivity main = Jobs.main();
		main.Set(null);
		// The settings screen is built from the intent main's Set started, so it shows the values
		// of the account Jobs.main logged in.
		CarSettingActivity settings = Robolectric.buildActivity(CarSettingActivity.class, Jobs.next(main)).setup().get();
		assertEquals("我的车", text(settings, R.id.nick_name));
		assertEquals("14712345678", text(settings, R.id.simcard_num));
		assertEquals(Jobs.PHONE, text(settings, R.id.car_num));
		assertEquals("13900139000", text(settings, R.id.help_num));
		assertEquals("5分钟", text(settings, R.id.starttimeout_text));
		assertEquals("1.2秒", text(settings, R.id.settrystarttimeout_text));
		// The help number row is visible here; for the account in the next test, MenuSet hides it.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.set_helpnum).getVisibility());
		main.About(null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, Jobs.next(main)).setup().get();
		assertEquals(Jobs.ID, text(about, R.id.tv_idshow));
		assertEquals("版本号：1.0", text(about, R.id.vison_name));
		assertEquals("我的车", text(about, R.id.nick_name));
	}

	@Test
	public void menuSetHidesRowsAndAMissingFlagRefuses() {
		Jobs.login("8005678", "654321"); // MenuSet 1000,1001 only; no flag 1012
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.set_catnum).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.set_helpnum).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settrystarttimeout).getVisibility());
		// Calling the handler of a hidden row without flag 1012 shows a dialog and starts no
		// editor.
		settings.setHelpPhoneNum(null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void nickname() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		edit(s -> s.setNickName(null), "小蓝");
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小蓝", CarSet.get(app, "nickname", ""));
		// relogin's record must agree with CarSet, so the nickname was saved on the platform and
		// not only stored locally.
		assertEquals("小蓝", Jobs.relogin().get("nickname"));
	}

	@Test
	public void deviceSimNumberMustDiffer() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		// A number equal to the current device SIM number is refused: the editor stays open and
		// please_input_different_num is shown.
		PhoneSettingActivity same = edit(s -> s.setPhoneNum(null), "14712345678");
		assertFalse(same.isFinishing());
		assertEquals(app.getString(R.string.please_input_different_num), ShadowToast.getTextOfLatestToast());
		edit(s -> s.setPhoneNum(null), "14700000001");
		assertEquals("14700000001", CarSet.get(app, "zd_sim", ""));
		assertEquals("14700000001", Jobs.relogin().get("telofd"));
	}

	@Test
	public void ownerPhone() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		edit(s -> s.setCarNum(null), "13600136000");
		assertEquals("13600136000", CarSet.get(app, "telofo", ""));
		assertEquals("13600136000", Jobs.relogin().get("telofo"));
	}

	@Test
	public void helpPhone() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		edit(s -> s.setHelpPhoneNum(null), "13500135000");
		assertEquals("13500135000", CarSet.get(app, "telofh", ""));
		assertEquals("13500135000", Jobs.relogin().get("telofh"));
	}

	@Test
	public void dialingPasswordGoesToTheDeviceBySms() {
		Jobs.smsService();
		edit(s -> s.setControlPassword(null), "2468"); // no device SIM number yet
		// Without a device SIM number the password is refused with input_sim_card_num, and no SMS
		// is sent.
		assertEquals(app.getString(R.string.input_sim_card_num), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		Jobs.login(Jobs.ID, Jobs.PSD);
		edit(s -> s.setControlPassword(null), "2468");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("14712345678", sms.getDestinationAddress());
		// The dialing password reaches the device as the text "C ", then the password.
		assertEquals("C 2468", sms.getText());
	}

	@Test
	public void sosNumberAndSoftwarePasswordAreStoredLocally() {
		Jobs.login(Jobs.ID, Jobs.PSD);
		CarSettingActivity settings = Robolectric.setupActivity(CarSettingActivity.class);
		settings.setSOSNum(null);
		// Before a SIM number or control password is set, setSOSNum refuses with a toast and
		// starts nothing.
		assertEquals("SIM卡号或操作密码没设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The editor returns result code 4 for a new control password and 3 for an SOS number;
		// both values are stored in CarSet only.
		assertEquals(4, shadowOf(edit(s -> s.setNewControlPassword(null), "1357")).getResultCode());
		assertEquals("1357", CarSet.get(app, "zd_mm", ""));
		PhoneSettingActivity sos = edit(s -> s.setSOSNum(null), "110");
		assertEquals("110", CarSet.get(app, "vip_qzhm", ""));
		assertEquals(3, shadowOf(sos).getResultCode());
		// An empty software password is refused and the editor stays open.
		assertFalse(edit(s -> s.SetPassword(null), "").isFinishing());
		assertEquals("请输入软件密码", ShadowToast.getTextOfLatestToast());
		edit(s -> s.SetPassword(null), "8888");
		assertEquals("8888", CarSet.get(app, "setpassword", ""));
	}
}
