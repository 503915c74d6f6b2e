/*
 * Stand-in for the car's Bluetooth LE module, run under Robolectric's Bluetooth shadows. It switches
 * the phone's adapter on, advertises Utils.toCtrlName(sn), accepts a GATT connection with the write
 * service 0000ffe5 (characteristic 0000ffe9) and the notify service 0000ffe0 (characteristic
 * 0000ffe4), and answers each written "&btc,command,password" frame with an "&btrc" notification in
 * 20-byte pieces: getpw with its control password DES-encrypted under its owner's account id, any
 * other command with 1 when the frame's password is right, else 0. Tests drive it: advertise()
 * reaches the running scans, answer() replies to the last written frame.
 */
package btmodule;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.obronia.btc.u.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CarModule {
	private static final UUID WRITE_SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

	private final BluetoothDevice device;
	private final String ownerId;
	private final String ctrlPwd;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notifier;
	private byte[] answered;

	public CarModule(String address, String sn, String ownerId, String ctrlPwd) {
		this.ownerId = ownerId;
		this.ctrlPwd = ctrlPwd;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(Utils.toCtrlName(sn));
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** A phone opened a GATT connection: offer the services and report the link a moment later. */
	private void accept(final BluetoothGatt g) {
		BluetoothGattService writeService = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		writeService.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattService notifyService = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifier = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notifyService.addCharacteristic(notifier);
		shadowOf(g).addDiscoverableService(writeService);
		shadowOf(g).addDiscoverableService(notifyService);
		shadowOf(g).allowCharacteristicNotification(notifier);
		gatt = g;
		answered = null;
		new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).getGattCallback()
				.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
	}

	/** Delivers the module's advertisement to every running LE scan. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0L));
		}
	}

	/** Answers the frame last written to the module; false when there is none not yet answered. */
	public boolean answer() throws Exception {
		byte[] frame = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
		if (frame == null || frame == answered) {
			return false;
		}
		answered = frame;
		String[] parts = new String(frame, StandardCharsets.UTF_8).trim().split(",", 3);
		String command = parts.length > 1 ? parts[1] : "";
		String result;
		if ("getpw".equals(command)) {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(ownerId.getBytes(StandardCharsets.UTF_8), 8), "DES"));
			result = Base64.getEncoder().encodeToString(cipher.doFinal(ctrlPwd.getBytes(StandardCharsets.UTF_8)));
		} else {
			result = parts.length > 2 && ctrlPwd.equals(parts[2]) ? "1" : "0";
		}
		byte[] reply = ("&btrc," + command + "," + result + "\r\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < reply.length; i += 20) {
			notifier.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifier);
		}
		return true;
	}
}
