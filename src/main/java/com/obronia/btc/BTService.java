/*
 * Scans for a Bluetooth LE device whose advertised name starts with a given prefix, saves its
 * address in preferences, connects over GATT, finds a write characteristic and a read
 * characteristic by fixed UUIDs, and reports each step to the app through local broadcasts.
 * Clients bind through LocalBinder and call initialized() before anything that uses the adapter,
 * then call startScanner or onResumeConnect. After ACTION_GATT_SERVICES_DISCOVERED they can call
 * command to write text to the device. Incoming notifications are checked for repeats, joined into
 * frames that start with "&btrc" and end with CRLF, and each complete frame is broadcast as
 * ACTION_DATA_AVAILABLE with its text under EXTRA_DATA.
 */
package com.obronia.btc;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obronia.btc.u.SpUtils;
import com.obronia.btc.u.Utils;

import io.reactivex.Flowable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BTService extends Service {
    /**
     * These actions are sent through LocalBroadcastManager, so only receivers registered in this
     * app's process get them; only ACTION_DATA_AVAILABLE carries a payload, stored under
     * EXTRA_DATA.
     */
    public final static String ACTION_GATT_CONNECTED = "com.obronia.btc.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_CONNECT_ERROR = "com.obronia.btc.ACTION_GATT_CONNECT_ERROR";
    public final static String ACTION_GATT_DISCONNECTED = "com.obronia.btc.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.obronia.btc.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.obronia.btc.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.obronia.btc.EXTRA_DATA";

    /**
     * Values stored in state; connect sets connecting, and the GATT callbacks and the error and
     * not-found helpers set the rest.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CONNECT_ERROR = 3;
    private static final int STATE_CONNECT_NOT_FOUND = 4;

    public final static  String ACTION_GATT_NOT_FOUND= "com.obronia.btc.ACTION_GATT_NOT_FOUND";

    private int state = STATE_DISCONNECTED;

    /**
     * Preferences store named "m" that maps a scan name prefix to the last matched device address;
     * startScanner creates it, so handScanResult and stopScanner assume a scan has been started
     * first.
     */
    SpUtils spUtils = null;

    /**
     * Marks the connection as failed and notifies receivers; callers disconnect and close the
     * client themselves.
     */
    void connectError() {
        state = STATE_CONNECT_ERROR;
        sendBroadcast(ACTION_GATT_CONNECT_ERROR);
    }

    /**
     * Sent from stopScanner when no address is stored for the scanned prefix.
     */
    void connectNotFound() {
        state = STATE_CONNECT_NOT_FOUND;
        sendBroadcast(ACTION_GATT_NOT_FOUND);
    }

    private void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action));
    }

    private void sendBroadcast(String action, String data) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action).putExtra(EXTRA_DATA, data));
    }

    /**
     * One scan callback style is used per scan: leScanCallback below Lollipop, and scanCallback
     * with bluetoothLeScanner from Lollipop up; stopScanner stops whichever pair is set.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = null;

    ScanCallback scanCallback = null;

    BluetoothLeScanner bluetoothLeScanner = null;

    volatile Map<String, Map<String, String>> rMaps = new HashMap<>();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;

    /**
     * Set by onServicesDiscovered: sender is the characteristic command writes to, and reader is
     * the one whose notifications feed parseResult; until a new discovery runs they keep the
     * values from the last one.
     */
    protected BluetoothGattService writeService;
    protected BluetoothGattService readService;
    protected BluetoothGattCharacteristic sender, reader;

    /**
     * Hands the text, the current client and sender to Utils.sendData and returns its result; both
     * are null before a connection has finished service discovery.
     */
    public boolean command(String dataStr) {
        return Utils.sendData(bluetoothGatt, sender, dataStr);
    }

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        // Time of the last STATE_CONNECTED event, used to ignore another connected report that
        // arrives within 500 ms.
        long successTime = 0;
        // Payload texts already handled on this connection; onCharacteristicChanged uses it to
        // drop repeats.
        List<String> lastResponseResults = new ArrayList<>();

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Utils.log("btConnState:" + status + "->->->->->->->->->->->->->" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Example: connected at t=1000 ms, then again at t=1300 ms, so the second is
                // ignored (300 < 500) and successTime becomes 1300; a third at t=1700 is also
                // ignored, because each ignored event moves the window forward.
                if (System.currentTimeMillis() - successTime < 500) {
                    successTime = System.currentTimeMillis();
                    Utils.log("防止重复连接多次");
                    return;
                }
                successTime = System.currentTimeMillis();
                lastResponseResults.clear();
                state = STATE_CONNECTED;
                sendBroadcast(ACTION_GATT_CONNECTED);
                Utils.log("连接成功");
                // Service discovery runs on the main looper one second after the connected
                // broadcast, so receivers hear of the connection before services are known.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                }, 1000);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On a disconnect the client is also closed, which sets bluetoothGatt to null, so
                // the next connect builds a new client.
                state = STATE_DISCONNECTED;
                Utils.log("断开连接");
                sendBroadcast(ACTION_GATT_DISCONNECTED);
                disconnect();
                close();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // With any other status no broadcast is sent, and sender and reader keep their old
            // values.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Utils.log("发现新服务...");
                // The device must offer both services under these fixed UUIDs; if either service
                // or either characteristic is missing, receivers get ACTION_GATT_CONNECT_ERROR and
                // the client is disconnected and closed.
                writeService = gatt.getService(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"));
                readService = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
                if (writeService == null || readService == null) {
                    Utils.log("writeService = null || readService = null");
                    connectError();
                    disconnect();
                    close();
                    return;
                }
                sender = writeService.getCharacteristic(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"));
                if (sender == null) {
                    Utils.log("sender = null");
                    connectError();
                    disconnect();
                    close();
                    return;
                }
                reader = readService.getCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
                if (reader == null) {
                    Utils.log("reader = null");
                    connectError();
                    disconnect();
                    close();
                    return;
                }
                // Notifications are turned on for both characteristics before receivers are told
                // discovery finished, so replies to commands sent after
                // ACTION_GATT_SERVICES_DISCOVERED reach parseResult.
                setCharacteristicNotification(reader, true);
                setCharacteristicNotification(sender, true);
                sendBroadcast(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write results are only logged; the return value of command does not reflect them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getValue() != null) {
                    Utils.log("写入成功->" + new String(characteristic.getValue()));
                }
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                Utils.log("写入失败");
            } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                Utils.log("没权限");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Reads skip frame assembly: the raw bytes are broadcast as Arrays.toString text such
            // as "[38, 98]", not decoded into a string.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(ACTION_DATA_AVAILABLE, Arrays.toString(characteristic.getValue()));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Locking on the class object means the repeat check and the frame held in result are
            // updated by one notification at a time.
            synchronized (BTService.class) {
                // Drop repeated notifications, except "test" and "lock" responses
                if (!new String(characteristic.getValue()).contains("test") && !new String(characteristic.getValue()).contains("lock") && lastResponseResults.contains(new String(characteristic.getValue()))) {
                    Utils.log("多次接收了" + new String(characteristic.getValue()));
                } else {
                    // The list is cleared on each connection, so identical payload text is parsed
                    // only once per connection. Payloads containing "test" or "lock" are still
                    // added on every arrival.
                    lastResponseResults.add(new String(characteristic.getValue()));
                    parseResult(characteristic);
                }
            }

        }

        // Frame being built across notifications; empty when no frame is open.
        String result = "";

        // Collects fragments starting with "&btrc" until a line ending arrives
        void parseResult(BluetoothGattCharacteristic characteristic) {
            // The bytes are decoded with the platform default charset.
            String response = new String(characteristic.getValue());
            Utils.log("result->" + response);
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // While a frame that starts with "&btrc" is still open, a repeat of its first fragment
            // is dropped and the open frame is kept. Any other "&btrc" fragment starts a new frame,
            // so with "&btrc1" pending (its tail lost), an arriving "&btrc2\r\n" is broadcast.
            if (!TextUtils.isEmpty(result) && result.startsWith("&btrc") && !result.endsWith("\r\n") && response.equals(result)) {
                return;
            } else if (response.startsWith("&btrc")) {
                result = response;
            } else {
                result = result + response;
            }
            // Example: "&btrc1" followed by "23\r\n" builds "&btrc123\r\n", which is broadcast
            // with its CRLF and then cleared. A fragment such as "ok\r\n" that arrives while no
            // frame is open is appended to the empty text and broadcast on its own.
            if (response.endsWith("\r\n")) {
                sendBroadcast(ACTION_DATA_AVAILABLE, result);
                result = "";
            }
        }
    };


    /**
     * Returns the service instance itself, so only clients in the same process can use it.
     */
    public class LocalBinder extends Binder {
        public BTService getService() {
            return BTService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Unbinding disconnects and closes the GATT client, so a client that binds again must connect
     * again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        disconnect();
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialized() {
        // Must be called before scanning or connecting, because both use bluetoothAdapter and
        // startScanner reads it without a null check.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    public boolean isEnabled() {
        if (bluetoothAdapter == null) {
            Utils.log("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }


    DisposableSingleObserver observer;

    /**
     * Matches by name prefix: with prefix "BT", a device named "BT-01" matches. A match saves the
     * address under the prefix, starts the connection, stops the scan and disposes the timer
     * observer, so the timer does not call stopScanner again.
     */
    void handScanResult(BluetoothDevice device, String iCtrlName) {
        if (device == null || device.getName() == null) {
            return;
        }
        Utils.log("handScanResult->" + device.getName() + "<-" + iCtrlName);
        if (device.getName().startsWith(iCtrlName)) {
            spUtils.put(iCtrlName, device.getAddress());
            connect(device.getAddress());
            stopScanner(iCtrlName);
            if (observer != null && !observer.isDisposed())
                observer.dispose();
        }
    }

    void stopScanner(String iCtrlName) {
        Utils.log("stopScanner->");
        if (bluetoothLeScanner != null && scanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
        } else if (bluetoothAdapter != null && leScanCallback != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        // Not found is judged by the saved address, not by this scan alone: once a prefix has
        // matched in any scan, ACTION_GATT_NOT_FOUND is not sent for it.
        if (TextUtils.isEmpty(spUtils.getString(iCtrlName))) {
            connectNotFound();
        }
    }

    public void startScanner(final String iCtrlName) {
        // The preferences store is created on the first scan; handScanResult and stopScanner rely
        // on it.
        if (spUtils == null) {
            spUtils = SpUtils.getInstance(getApplication(), "m");
        }
        Utils.log("startScanner->\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + iCtrlName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    handScanResult(device, iCtrlName);
                }
            };
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        handScanResult(result.getDevice(), iCtrlName);

                    }
                }
            };
            bluetoothLeScanner.startScan(scanCallback);

        }
        // Timer that ends the scan when no device has matched; both its success and error paths
        // call stopScanner, and handScanResult disposes it when a match comes first.
        observer = Flowable.interval(5000, TimeUnit.MILLISECONDS).singleOrError().subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                stopScanner(iCtrlName);
            }

            @Override
            public void onError(Throwable e) {
                stopScanner(iCtrlName);
            }
        });
    }

    /**
     * Reconnects to a saved address after setting the adapter up again; returns false for an empty
     * address, no adapter, or Bluetooth turned off.
     */
    public boolean onResumeConnect(String address) {
        if (!TextUtils.isEmpty(address) && initialized() && isEnabled()) {
            boolean result = connect(address);
            Utils.log("onResume->Connect requestPermissions result=" + result);
            return result;
        }
        return false;
    }

    /**
     * Runs service discovery again on the current client; discovery also starts on its own one
     * second after each connection.
     */
    public boolean discoverServices() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || bluetoothGatt == null) {
            return false;
        }
        boolean result = bluetoothGatt.discoverServices();
        Utils.log("Attempting to start service discovery:" +
                result);
        return result;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(@NonNull final String address) {
        if (bluetoothAdapter == null) {
            Utils.log("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // For a malformed address, getRemoteDevice throws IllegalArgumentException instead of
        // returning.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Utils.log(
                    "Device not found.  Unable to connect.");
            return false;
        }
        // An earlier client is closed first. Connect directly to the device, so "false" is passed
        // for the autoConnect parameter.
        close();
        bluetoothGatt = device.connectGatt(BTService.this, false, bluetoothGattCallback);
        Utils.log("Trying to create a new connection.");

        // The outcome of the attempt arrives later in onConnectionStateChange; true here only
        // means the attempt was started.
        state = STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Utils.log("BluetoothAdapter not initialized");
            return;
        }
        // The client stays open after this; close is what releases it.
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        // Setting the field to null lets a second close do nothing, and lets connect and
        // discoverServices tell that no client exists.
        bluetoothGatt.close();
        bluetoothGatt = null;
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        // Does nothing when no adapter or client exists, for example after a disconnect has closed
        // the client.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Utils.log("BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }
}
