package com.obronia.btc.u;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The car module's protocol. Requests are "&btc,command,password\r\n" and answers
 * "&btrc,command,result\r\n". The getpw answer carries the control password encrypted with
 * DES/ECB/PKCS5Padding under the account id (its decimal text in UTF-8, zero-padded or cut to 8
 * bytes), in Base64.
 */
public class Utils {
	private static final String TAG = "btc";

	private Utils() {
	}

	public static void log(String info) {
		Log.d(TAG, info);
	}

	/**
	 * The name that the car's module advertises; it may carry more text after it.
	 */
	public static String toCtrlName(String sn) {
		return "BTC_" + sn;
	}

	public static String toData(String command, String pwd) {
		return "&btc," + command + "," + pwd + "\r\n";
	}

	public static boolean sendData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, String frame) {
		if (gatt == null || characteristic == null) {
			return false;
		}
		characteristic.setValue(frame.getBytes(StandardCharsets.UTF_8));
		return gatt.writeCharacteristic(characteristic);
	}

	public static String des(String key, String data) throws Exception {
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, spec);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
	}
}
