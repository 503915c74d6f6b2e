package com.obronia.btc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrirel.myyaya.Jobs;
import com.solrirel.myyaya.R;
import com.solrirel.myyaya.activity.BTServerActivity;
import com.solrirel.myyaya.activity.MainActivity;
import com.solrirel.myyaya.util.CarSet;

import btmodule.CarModule;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bluetooth lock and unlock with the car's module, and the screen's not-found and error
 * states. RxJava's io work runs in place and its timers on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class BTServerActivityTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private static final int ID = 10001;

	private final TestScheduler clock = new TestScheduler();
	private Application app;
	private CarModule module;

	@Before
	public void setUp() {
		Jobs.platform();
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION);
		CarSet.set(app, "id", ID);
		CarSet.set(app, "psd", "abc123");
		BTService service = Robolectric.setupService(BTService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTService.class),
				service.onBind(new Intent(app, BTService.class)));
	}

	@After
	public void tearDown() {
		// MainActivity's heartbeat timer is static and would outlive this test.
		Jobs.stop();
		RxJavaPlugins.reset();
	}

	@Test
	public void unlocksAndLocksTheCarFromTheMainScreen() throws Exception {
		module = new CarModule(ADDRESS, String.valueOf(ID), String.valueOf(ID), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("deviceStatic", "1")).setup().get();
		main.findViewById(R.id.bt_enter_iv).performClick();
		ActivityController<BTServerActivity> screen = Robolectric.buildActivity(BTServerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		BTServerActivity bt = screen.get();
		settle();
		module.advertise();
		settle();
		assertEquals(bt.getString(R.string.bt_connect), text(bt, R.id.css));
		assertEquals(View.VISIBLE, bt.findViewById(R.id.cb).getVisibility());

		// 测试连接: its wait dialog closes with the result.
		bt.test(null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		bt.findViewById(R.id.ul).performClick();
		settle();
		assertEquals(bt.getString(R.string.bt_doorsunlockedl), ShadowToast.getTextOfLatestToast());
		assertEquals(0, CarSet.get(app, "astate", -1));

		// A frame whose tail was lost does not hold up the next one.
		BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
		BluetoothGattCharacteristic lost = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
		lost.setValue("&btrc,unlock,1");
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, lost);
		bt.findViewById(R.id.lc).performClick();
		settle();
		assertEquals(bt.getString(R.string.bt_doorslocked), ShadowToast.getTextOfLatestToast());
		assertEquals(1, CarSet.get(app, "astate", -1));

		// Back on the screen later: the earlier link is closed, and the car's same answer connects again.
		screen.pause().stop().destroy();
		Thread.sleep(500); // a new connection, not a repeat of the last one
		BTServerActivity again = Robolectric.buildActivity(BTServerActivity.class).setup().get();
		settle();
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals(again.getString(R.string.bt_connect), text(again, R.id.css));
	}

	@Test
	public void onlyAnotherCarInRangeEndsInNotFound() throws Exception {
		module = new CarModule(ADDRESS, "20002", "20002", "123456");
		BTServerActivity bt = Robolectric.buildActivity(BTServerActivity.class).setup().get();
		settle();
		module.advertise();
		clock.advanceTimeBy(10, TimeUnit.SECONDS);
		settle();
		assertEquals(bt.getString(R.string.bt_notinarea), text(bt, R.id.css));
		assertEquals(View.GONE, bt.findViewById(R.id.cb).getVisibility());
		assertEquals(View.VISIBLE, bt.findViewById(R.id.retry).getVisibility());
	}

	@Test
	public void wrongControlPasswordEndsInError() throws Exception {
		// Paired to account 24260: this account's key still decrypts its answer, to a wrong
		// password, so every test frame is refused.
		module = new CarModule(ADDRESS, String.valueOf(ID), "24260", "123456");
		BTServerActivity bt = Robolectric.buildActivity(BTServerActivity.class).setup().get();
		settle();
		module.advertise();
		settle();
		assertEquals(bt.getString(R.string.bt_exceptional), text(bt, R.id.css));
		assertEquals(View.GONE, bt.findViewById(R.id.cb).getVisibility());
	}

	/** Runs posted work and lets the module answer until nothing is left. */
	private void settle() throws Exception {
		do {
			shadowOf(getMainLooper()).idle();
		} while (module.answer());
	}

	private static String text(BTServerActivity bt, int id) {
		return ((TextView) bt.findViewById(id)).getText().toString();
	}
}
