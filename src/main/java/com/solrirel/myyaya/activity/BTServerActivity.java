/*
 * Runs a Bluetooth lock and unlock screen. Once BTService is bound, it checks Bluetooth support,
 * asks for Bluetooth to be switched on, then connects to a stored address or scans for a
 * controller name derived from the "sn" preference. Connection events arrive as local broadcasts,
 * received only between onResume and onPause. After services are discovered it sends "getpw",
 * decrypts the reply with the vehicle id into ctrlPwd, then sends "test" to confirm the link. Each
 * command goes through sendCommand, which arms a 10-second timeout that handResult cancels when a
 * reply arrives; ctrlPwd, commandSending, tryCnt and observer carry state between these paths.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ViewFlipper;

import com.obronia.btc.BTService;
import com.obronia.btc.m.BTState;
import com.obronia.btc.m.CharacteristicResult;
import com.obronia.btc.u.SoundUtils;
import com.obronia.btc.u.TUtils;
import com.obronia.btc.u.Utils;
import com.solrirel.myyaya.listener.DialogListener;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.view.CustomDialog3;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class BTServerActivity extends BTBaseActivity {

    private static final String TAG = BTServerActivity.class.getSimpleName();
    private static final int PRIVATE_CODE = 1315;//开启GPS权限的requestCode

    /**
     * Set in onServiceConnected and cleared on disconnect, back and onDestroy; most methods below
     * call it without a null check, so they may run only after binding completes.
     */
    private BTService btService;
    private BTHolder btHolder;

    /**
     * All setup starts from onServiceConnected, so the view holder and the Bluetooth checks wait
     * until the service is bound.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            btService = ((BTService.LocalBinder) service).getService();
            doInit();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            btService = null;
        }
    };

    /**
     * btHolder is built before doHasPermission because every later step reports its state through
     * it.
     */
    void doInit() {
        btHolder = new BTHolder((ViewFlipper) findViewById(com.obronia.btc.R.id.vf_btc));
        doHasPermission();
    }

    /**
     * Nulling btService after unbinding makes onDestroy's null check skip a second unbind.
     */
    public void back(View view) {
        if (null != btService) {
            unbindService(serviceConnection);
            btService = null;
        }
        finish();
    }

    /**
     * Turns the service's GATT broadcasts into view state; error, disconnect and not-found clear
     * ctrlPwd so the next connection must fetch the password again.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.obronia.btc.ACTION_GATT_CONNECTED".equals(action)) {
                log("连接成功");
                hideLoading();
                // Discovery completing raises SERVICES_DISCOVERED, which starts the password
                // handshake below.
                btService.discoverServices();
            } else if ("com.obronia.btc.ACTION_GATT_CONNECT_ERROR".equals(action)) {
                log("连接异常");
                ctrlPwd = "";
                btHolder.connectError();
                hideLoading();
            } else if ("com.obronia.btc.ACTION_GATT_DISCONNECTED".equals(action)) {
                ctrlPwd = "";
                btHolder.unConnected();
                hideLoading();
            } else if ("com.obronia.btc.ACTION_GATT_NOT_FOUND".equals(action)) {
                ctrlPwd = "";
                btHolder.connectNotFound();
                hideLoading();
                // When the GPS provider is off, a dialog offers the system location settings; only
                // tag 1 opens them.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!flag) {
                    new CustomDialog3(BTServerActivity.this, R.style.mystyle2,
                            R.layout.dialog_location, new DialogListener() {
                        @Override
                        public void setTag(int tag) {
                            if (tag == 1) {
                                //设置界面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, PRIVATE_CODE);
                            }
                        }
                    }).show();
                }
            } else if ("com.obronia.btc.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // First command of the handshake; its reply carries the encrypted password handled
                // in handResult.
                sendCommand("getpw");
            } else if ("com.obronia.btc.ACTION_DATA_AVAILABLE".equals(action)) {
                // The reply is passed on, but handResult ignores it unless a command is waiting.
                String data = intent.getStringExtra("com.obronia.btc.EXTRA_DATA");
                handResult(data);
            }
        }
    };

    /**
     * Control password mixed into every command by Utils.toData; empty until a "getpw" reply is
     * decrypted.
     */
    String ctrlPwd = "";
    /**
     * True from a successful write until a reply or the timeout; while false, incoming data is
     * dropped.
     */
    boolean commandSending = false;
    /**
     * Counts failed "test" replies; retry resets it after the third.
     */
    int tryCnt = 0;
    /**
     * The pending 10-second timeout for the last command; sendCommand keeps at most one live.
     */
    Disposable observer;

    public void test(View view) {
        showLoading();
        sendCommand("test");
    }

    public void close() {
        sendCommand("close");
    }

    public void unlock(View view) {
        showLoading();
        sendCommand("unlock");
    }

    public void lock(View view) {
        showLoading();
        sendCommand("lock");
    }

    /**
     * Writes the command on an io thread and handles the boolean result on the main thread; a
     * false write goes to onError, a true one arms the timeout that handResult cancels on reply.
     */
    public void sendCommand(final String command) {
        Flowable.just(command).observeOn(Schedulers.io())
                .concatMap(new Function<String, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(String s) throws Exception {
                        // ctrlPwd is read when the write runs, not when sendCommand was called.
                        boolean result = btService.command(Utils.toData(s, ctrlPwd));
                        return Flowable.just(result);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .singleOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!aBoolean) {
                            // Calling onError directly reuses the same failure toasts for a
                            // rejected write.
                            onError(new Throwable("操作失败!"));
                        } else {
                            commandSending = true;
                            // Disposing the older timeout first means only the latest command can
                            // time out.
                            if (null != observer && !observer.isDisposed()) {
                                observer.dispose();
                            }
                            // intervalRange(start 1, count 1, delay 10, period 0, seconds) emits
                            // one tick after 10 seconds and completes, so doOnComplete runs only
                            // if no reply disposed it first.
                            observer = Flowable.intervalRange(1, 1, 10, 0, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.computation())
                                    .doOnComplete(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            commandSending = false;
                                            // A timed-out "test" marks the connection as failed;
                                            // other commands only show a toast.
                                            if (command.contains("test")) {
                                                Utils.log("error by :  command.contains(\"test\")");
                                                btHolder.connectError();
                                            }
                                            hideLoading();
                                            // The toast is chosen by exact command name, so
                                            // "test", "getpw" and "close" all get the generic
                                            // failure text.
                                            if (command.equals("unlock")) {
                                                TUtils.showShort(BTServerActivity.this, R.string.bt_failedtounlock);
                                            } else if (command.equals("lock")) {
                                                TUtils.showShort(BTServerActivity.this, R.string.bt_failtolock);
                                            } else {
                                                TUtils.showShort(BTServerActivity.this, R.string.bt_failedoperation);
                                            }
                                        }
                                    }).subscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        if (command.equals("unlock")) {
                            TUtils.showShort(BTServerActivity.this, R.string.bt_failedtounlock);
                        } else if (command.equals("lock")) {
                            TUtils.showShort(BTServerActivity.this, R.string.bt_failtolock);
                        } else {
                            TUtils.showShort(BTServerActivity.this, R.string.bt_failedoperation);
                        }
                    }
                });
    }

    void log(String info) {
        Log.w(TAG, info);
    }

    private SoundUtils soundUtils;

    /**
     * Cancels the pending timeout, then parses the reply with CharacteristicResult: a String
     * result is the encrypted password, any other result is read as an int where 1 means success.
     */
    private void handResult(String data) {
        Utils.log("接收result -> " + data);
        // Data arriving with no command pending, such as unsolicited notifications, is ignored.
        if (!commandSending) return;
        if (null != observer) {
            observer.dispose();
            observer = null;
        }
        commandSending = false;
        // btHolder is null until doInit runs after binding.
        if (null == btHolder) {
            hideLoading();
            return;
        }
        CharacteristicResult cr = new CharacteristicResult(data);
        Object o = cr.result;
        if (null == o) return;
        if (o instanceof String) {
            try {
                // Decrypts the received string with the stored vehicle id (default 0) as the first
                // argument; any exception leaves ctrlPwd empty, which is then reported as a
                // connection error.
                ctrlPwd = Utils.des(String.valueOf(CarSet.get(BTServerActivity.this, "id", 0)), String.valueOf(o));
            } catch (Exception e) {
                e.printStackTrace();
                ctrlPwd = "";
            }
            if (TextUtils.isEmpty(ctrlPwd)) {
                Utils.log("error by : ctrlPwd is Empty");
                btHolder.connectError();
            } else {
                log(o + "<-DES->");
                // Sending "test" with the new password confirms the handshake.
                sendCommand("test");
            }
            return;
        }
        // A non-String result is cast to int, so only a numeric 1 counts as success.
        boolean success = 1 == (int) o;
        // Commands without a case here, such as "close", get nothing beyond the cleared timeout.
        switch (cr.command) {
            // "getpw" and "test" both finish the handshake: success marks the holder connected,
            // failure goes to retry.
            case "getpw":
            case "test":
                if (success) btHolder.connected();
                else retry();
                hideLoading();
                break;
            case "unlock":
                if (success) {
                    TUtils.showShort(this, R.string.bt_doorsunlockedl);
                    // "astate" records the last confirmed door state: 0 after unlock, 1 after
                    // lock.
                    CarSet.set(BTServerActivity.this, "astate", 0);
                } else {
                    TUtils.showShort(this, R.string.bt_failedtounlock);
                }
                hideLoading();
                break;
            case "lock":
                if (success) {
                    TUtils.showShort(this, R.string.bt_doorslocked);
                    CarSet.set(BTServerActivity.this, "astate", 1);
                } else {
                    TUtils.showShort(this, R.string.bt_failtolock);
                }
                hideLoading();
                break;
        }
    }

    /**
     * tryCnt is incremented before the check: failures 1 and 2 resend "test", failure 3 reports a
     * connection error and resets the count to 0.
     */
    private void retry() {
        if (++tryCnt >= 3) {
            if (null != btHolder) {
                Utils.log("error by : btHolder = null");
                btHolder.connectError();
            }
            log("retry 失败了。滚");
            tryCnt = 0;
        } else {
            log("retry ----------->  ----------->  ----------->  -----------> " + tryCnt);
            sendCommand("test");
        }
    }

    /**
     * Sets the status view's click handler, loads sounds once, then connects to the stored address
     * for the controller name or, with none stored, scans for that name.
     */
    void doBtSwitchOpened() {
        btHolder.initNormalView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while connected or connecting; from the unconnected, not-found
                // or error states they restart the enable flow.
                if (btHolder.btState == BTState.Connected || btHolder.btState == BTState.Connecting) {
                    return;
                } else if (btHolder.btState == BTState.UnConnected
                        || btHolder.btState == BTState.ConnectNotFound
                        || btHolder.btState == BTState.ConnectError) {
                    doBtEnable();
                    return;
                }
            }
        });
        if (null == soundUtils) {
            soundUtils = new SoundUtils();
            soundUtils.init(this);
        }
        if (null != btService) {
            btHolder.init();
            // The controller name comes from the "sn" preference, falling back to the vehicle id
            // as a string; the stored address is looked up under that name.
            String ctrlName = Utils.toCtrlName(spUtils.getString("sn", String.valueOf(CarSet.get(BTServerActivity.this, "id", 0))));
            String address = spUtils.getString(ctrlName, "");
            if (TextUtils.isEmpty(address)) {
                btService.startScanner(ctrlName);
            } else {
                boolean connect = btService.connect(address);
                if (!connect) {
                    // A failed direct connect shows the error view and schedules a recheck in 5
                    // seconds.
                    checkConnection();
                    Utils.log("error by : btService is not connect " + address);
                    btHolder.connectError();
                }
            }
        }
    }

    /**
     * interval(5000 ms).firstOrError emits once after 5 seconds; if still not connected, the whole
     * connect step reruns, and a further failure schedules another check.
     */
    private void checkConnection() {
        Flowable.interval(5000, TimeUnit.MILLISECONDS)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (null != btHolder && btHolder.btState != BTState.Connected) {
                            hideLoading();
                            doBtSwitchOpened();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Request code 10087 is handled in onActivityResult.
     */
    void doOpenBtSwitch() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 10087);
    }

    /**
     * If Bluetooth is off it asks to enable it and continues from onActivityResult; otherwise it
     * connects straight away.
     */
    void doBtEnable() {
        if (!btService.isEnabled()) {
            doOpenBtSwitch();
            return;
        }
        doBtSwitchOpened();
    }

    void doHasPermission() {
        // initialized() false is treated as no Bluetooth support, and the flow stops with a toast.
        if (btService.initialized()) {
            doBtEnable();
        } else {
            TUtils.showShort(this, "该设备不支持蓝牙！");
        }
    }

    @Override
    protected int getLayoutId() {
        return com.obronia.btc.R.layout.activity_btc;
    }

    @Override
    protected String title() {
        return "蓝牙开锁";
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Binding is asynchronous; the rest of setup continues in onServiceConnected.
        bindService(new Intent(this, BTService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is in the foreground, so events sent
        // while paused are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, createFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10087 is the Bluetooth enable request; for 10088, a result of 600 counts as success and
        // a cancel as failure.
        switch (requestCode) {
            case 10087:
                if (resultCode == Activity.RESULT_OK) {
                    doBtSwitchOpened();
                } else {
                    btHolder.initNoPermissionView(BTState.UnSwitch);
                }
                break;
            case 10088:
                if (resultCode == 600) {
                    TUtils.showShort(this, "蓝牙已设置可见");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    TUtils.showShort(this, "蓝牙设置可见失败,请重试");
                }
        }
    }

    /**
     * Must list every action gattReceiver tests for; an action left out here never reaches it.
     */
    private static IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obronia.btc.ACTION_GATT_CONNECTED");
        filter.addAction("com.obronia.btc.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.obronia.btc.ACTION_GATT_CONNECT_ERROR");
        filter.addAction("com.obronia.btc.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.obronia.btc.ACTION_DATA_AVAILABLE");
        filter.addAction("com.obronia.btc.ACTION_GATT_NOT_FOUND");
        return filter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != soundUtils) soundUtils.clear();
        // Disposing the timeout stops it from toasting or touching views after the activity is
        // gone.
        if (null != observer) observer.dispose();
        if (null != btService) {
            unbindService(serviceConnection);
            btService = null;
        }
    }

}
