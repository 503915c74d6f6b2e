/*
 * Tests the two ways to recover a password. In the SMS way, next_btn on RestorePasswordActivity
 * checks the number and opens RecoverypassActivity. There, the verification button asks the
 * platform to send a code, PlatformStub.lastVerificationCode reads that code back, and subit shows
 * a dialog holding the password. Its OK button returns to IndexActivity with CLEAR_TOP set. In the
 * question way, Next fetches the account's question and switches from page1 to page2, and SaveSet
 * sends the typed answer. The refusal tests check each local entry check first, then the
 * platform's answers for a wrong code, a wrong answer and an unknown number or account.
 */
package com.solrirel.myyaya;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrirel.myyaya.activity.IndexActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.activity.RecoverypassActivity;
import com.solrirel.myyaya.activity.RestorePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restoring the password by SMS code and by the security question. */
@RunWith(RobolectricTestRunner.class)
public class RestorePasswordTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Jobs.platform();
	}

	/** The restore screen with text typed into its account field. */
	private RestorePasswordActivity restore(String account) {
		RestorePasswordActivity restore = Robolectric.setupActivity(RestorePasswordActivity.class);
		((EditText) restore.findViewById(R.id.account)).setText(account);
		return restore;
	}

	/** The SMS screen that the restore screen's next_btn opens for that phone number. */
	private RecoverypassActivity recover(String phone) {
		RestorePasswordActivity restore = restore(phone);
		restore.findViewById(R.id.next_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the next
		// start.
		Intent next = shadowOf(restore).getNextStartedActivity();
		assertEquals(RecoverypassActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RecoverypassActivity.class, next).setup().get();
	}

	private static void toast(String text) {
		Jobs.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void smsCodeGivesPassword() {
		RecoverypassActivity recover = recover(Jobs.PHONE);
		assertEquals(Jobs.PHONE, ((TextView) recover.findViewById(R.id.phone)).getText().toString());
		recover.findViewById(R.id.verification).performClick();
		toast("成功");
		((EditText) recover.findViewById(R.id.verificationcode)).setText(PlatformStub.lastVerificationCode());
		recover.subit(null);
		// Polls until the latest dialog contains tv_message, which means the password dialog is up
		// and not some earlier dialog.
		Jobs.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("你的密码为:" + Jobs.PSD + ",请重新登录",
				((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
		shown.findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(recover).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// The CLEAR_TOP bit must be set, so screens above IndexActivity are closed when it opens.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** Refusals of the SMS way: the entry checks, a wrong code, a number that no account has. */
	@Test
	public void smsRefusals() {
		RestorePasswordActivity restore = restore("");
		restore.findViewById(R.id.next_btn).performClick();
		// The empty-account check is local: the toast is read at once, with no wait.
		assertEquals(app.getString(R.string.input_id), ShadowToast.getTextOfLatestToast());
		((EditText) restore.findViewById(R.id.account)).setText("1380013800");
		restore.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(restore).getNextStartedActivity());

		RecoverypassActivity recover = recover(Jobs.PHONE);
		recover.subit(null);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		recover.findViewById(R.id.verification).performClick();
		toast("成功");
		// Picks a code sure to differ from the sent one: 000000, or 000001 when 000000 is the code
		// that was sent.
		String wrong = PlatformStub.lastVerificationCode().equals("000000") ? "000001" : "000000";
		((EditText) recover.findViewById(R.id.verificationcode)).setText(wrong);
		recover.subit(null);
		toast("验证码不匹配！");

		// No account has this number, so the platform refuses to send a code and the button keeps
		// its original label.
		RecoverypassActivity stranger = recover("13900000000");
		stranger.findViewById(R.id.verification).performClick();
		toast(app.getString(R.string.no_tel_protect));
		assertEquals("获取验证码", ((Button) stranger.findViewById(R.id.verification)).getText().toString());
	}

	@Test
	public void securityAnswerRestoresPassword() {
		RestorePasswordActivity restore = restore(Jobs.ID);
		restore.Next(null);
		// Next waits for the platform's question before page2 is shown, hence the poll.
		Jobs.until(() -> restore.findViewById(R.id.page2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, restore.findViewById(R.id.page1).getVisibility());
		assertEquals("我的车牌号是？", ((TextView) restore.findViewById(R.id.question2)).getText().toString());
		assertEquals(Jobs.ID, ((TextView) restore.findViewById(R.id.account2)).getText().toString());
		((EditText) restore.findViewById(R.id.answer)).setText("京A12345");
		restore.SaveSet(null);
		toast(app.getString(R.string.success_state));
		// A correct answer ends in the success toast and finishes the screen.
		assertTrue(restore.isFinishing());
	}

	/** Refusals of the question way: a wrong answer (-1005), then an account the platform lacks. */
	@Test
	public void securityQuestionRefusals() {
		RestorePasswordActivity restore = restore(Jobs.ID);
		restore.Next(null);
		Jobs.until(() -> restore.findViewById(R.id.page2).getVisibility() == View.VISIBLE);
		restore.SaveSet(null);
		// An empty answer is refused locally, before any call to the platform.
		assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
		((EditText) restore.findViewById(R.id.answer)).setText("京B00000");
		restore.SaveSet(null);
		// A wrong answer gets password_protect_failed, and the screen stays open for another try.
		toast(app.getString(R.string.password_protect_failed));
		assertFalse(restore.isFinishing());

		// The platform has no such account, so no_password_protect is shown and page1 stays
		// visible.
		RestorePasswordActivity unknown = restore("8009999");
		unknown.Next(null);
		toast(app.getString(R.string.no_password_protect));
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.page1).getVisibility());
		assertEquals(View.GONE, unknown.findViewById(R.id.page2).getVisibility());
	}
}
