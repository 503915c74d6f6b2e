package com.solrirel.myyaya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.widget.EditText;

import com.solrirel.myyaya.activity.LoginActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.YaYaWebService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.PlatformStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the platform stand-in with its seed data, the main thread run until a
 * reply has been handled, and a login through the login screen as a user makes it.
 */
public final class Jobs {
	/** The seeded account of the platform stand-in (stubs/host/platform/platform.json). */
	public static final String ID = "8001234", PSD = "car8001", PHONE = "13800138000";

	private Jobs() {
	}

	/** Starts the platform stand-in afresh and lets the sound clips play. */
	public static void platform() {
		PlatformStub.start();
		PlatformStub.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Runs the main thread until cond holds; the platform's replies arrive meanwhile. */
	public static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The next screen that activity started, waiting for it. */
	public static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in on the login screen and returns the intent that opens the main screen. */
	public static Intent login(String id, String psd) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.id)).setText(id);
		((EditText) login.findViewById(R.id.psd)).setText(psd);
		login.Login(null);
		return next(login);
	}

	/**
	 * The main screen after a login of the seeded account. Its heartbeat is stopped before the
	 * first one goes out, so that no heartbeat races a test's commands; a test sends message 20
	 * for one.
	 */
	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(ID, PSD)).setup().get();
		MainActivity.stopTimer();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		main.handler.removeMessages(20);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * A new login of the stored account as the app makes it (YaYaWebService.Login): the account's
	 * Params as the platform now keeps them. Like any login it also stores what it reads.
	 */
	public static Map<String, Object> relogin() {
		Context app = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		YaYaWebService.Login(CarSet.get(app, "id", 0), CarSet.get(app, "psd", ""), app,
				new Handler(Looper.getMainLooper()), list, false);
		until(() -> !list.isEmpty());
		return list.get(0);
	}

	/**
	 * The phone's SMS service, which SmsManager.divideMessage asks for the subscription (the host
	 * has none): subscription 1, every other call a default.
	 */
	@SuppressWarnings("unchecked")
	public static void smsService() {
		try {
			Class<? extends IInterface> isms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
			Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] { isms },
					(proxy, method, args) -> method.getReturnType() == int.class ? 1
							: method.getReturnType() == boolean.class ? false
							: method.getReturnType() == IBinder.class ? new Binder() : null);
			ShadowServiceManager.addBinderService("isms", isms, (IInterface) service);
			ShadowServiceManager.setServiceAvailability("isms", true);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops what a main screen left running, so that it does not reach the next test. */
	public static void stop() {
		MainActivity.stopTimer();
	}
}
