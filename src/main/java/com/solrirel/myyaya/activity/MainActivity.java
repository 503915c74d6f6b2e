/*
 * Runs the main vehicle-control screen. It reads cached car state from CarSet and draws the door,
 * lock, engine, speed or temperature, and voltage views. It sends lock, unlock, find, start and
 * stall commands either through YaYaWebService on a worker ControlThread or as SMS to the device
 * SIM. A static Timer posts message 20 to the UI Handler, by default every HEARTRATE ms, to run a
 * heartbeat; replies reach the same Handler keyed by msg.what, rewrite deviceStatic and CarSet,
 * redraw through updBaseView, and toast or speak the outcome picked by order_short. The static,
 * persisted deviceStatic decides which path Control takes, and moveTaskToBack stores background
 * markers that onResume reads to demand the password again.
 */
package com.solrirel.myyaya.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.myyaya.R;
import com.solrirel.myyaya.holder.PassCheckHolder;
import com.solrirel.myyaya.listener.DialogListener;
import com.solrirel.myyaya.listener.IMessageHandler;
import com.solrirel.myyaya.receiver.HomeKeyReceiver;
import com.solrirel.myyaya.util.AsyncBitmapLoader;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.CheckNetwork;
import com.solrirel.myyaya.util.CheckUpdate;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.util.LingDongApp;
import com.solrirel.myyaya.util.SmsReceiver;
import com.solrirel.myyaya.util.TimeHelp;
import com.solrirel.myyaya.util.ToastUtil;
import com.solrirel.myyaya.util.Utils;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.CustomDialog;
import com.solrirel.myyaya.view.CustomDialog3;
import com.solrirel.myyaya.view.CustomDialog5;
import com.solrirel.myyaya.view.SchoDialog;

import io.reactivex.annotations.NonNull;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Registers with LingDongApp as an IMessageHandler, receives the PassCheckHolder verdict through
 * IPassCheckHandler, and takes EasyPermissions results through PermissionCallbacks.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements IMessageHandler, PassCheckHolder.IPassCheckHandler, EasyPermissions.PermissionCallbacks {
	private TextView address_text, lasthbdt_text, astate_text, spd_text;
	/**
	 * Status code shared across the app and mirrored into CarSet under "deviceStatic". The
	 * handlers write "0" on a password-verification reply, "1" on success, "2" on device sleep or
	 * a stale heartbeat, "3" with no network, "4" with no stored id or password, and "5" on
	 * authentication failure. onCreate replaces this default with the intent extra.
	 */
	public static String deviceStatic = "6";
	/**
	 * zd_sim is the device SIM number from CarSet; order holds the progress text; order_short is
	 * the localized name of the last command pressed, which the reply cases compare to pick the
	 * toast and sound.
	 */
	private String zd_sim, order, order_short;
	/**
	 * Heartbeat timer shared by all instances; stopTimer cancels it and nulls it so the next
	 * startTimer builds a new one.
	 */
	public static Timer timer;
	public static Timer timer2;
	private static TimerTask task;
	/**
	 * Login id read from CarSet and passed with psd to every YaYaWebService call.
	 */
	private int id_2;
	private String psd, errorMessage;
	private SchoDialog sd2, sd4;
	/**
	 * inst and context are both set to this activity in initData; being static, they let static
	 * code and the reply cases reach the live screen.
	 */
	public static MainActivity inst;
	private static Context context;
	public View state_view;
	private ImageView userlogo;
	private Double avail;
	private String availBalance, type;
	private SharedPreferences sp;
	/**
	 * Copy of the "flymode" preference; the "already" clips play only while it is true, and the
	 * success players set it false for 100 ms.
	 */
	private Boolean flymode = true, isRefesh = false;
	private int resultCode1;
	String gpsdt = null;
	TextView tv_close_lock, tv_open_lock, tv_find_car, tv_stop_enging, tv_sudu, tv_sudu_tit, tv_dianya, tv_add_time;
	static TextView tv_enging;
	/**
	 * Previous engine, lock and door states as 0 or 1; onCreate sets them to 2 so the first redraw
	 * matches neither branch and only records the state.
	 */
	private int engineState, lockState, doorOpenState;
	private View login1, main_view;
	/**
	 * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
	 * exit.
	 */
	private long firstTime = 0;
	ImageView iv_top_door, iv_topt_door, iv_bottom_door, iv_bottomt_door, iv_car_houxiang, iv_lock, iv_light_bottom, iv_light_top;
	public static boolean fromByLogined = false;
	/**
	 * Request code for the system location settings screen opened from showGPSContacts.
	 */
	private static final int PRIVATE_CODE = 1315;// 开启GPS
	/**
	 * Action of the incoming-SMS broadcast that SmsReceiver is registered for in onCreate.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private String dotype = "", linkCharge;
	/**
	 * HEARTRATE is 10 * 1000 = 10000 ms between heartbeats. offlineTimeout is 120000 ms of heartbeat age
	 * before the device is treated as offline.
	 */
	private long offlineTimeout = 2 * 60 * 1000, HEARTRATE = 10 * 1000, theTime = 0, heartbeatLong = 0;
	/**
	 * Passed to the Login and Heartbeat calls, which receive this same list on every call.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Passed to Login in ControlThread; message 23 clears it before starting that call.
	 */
	private boolean isTimer = false;
	private ProgressDialog progressDialog;
	SmsReceiver recevier;
	/**
	 * True while no heartbeat timer is running; startTimer clears it, stopTimer sets it, and
	 * onCreate and the success replies start a timer only while it is true, which keeps them from
	 * scheduling a second run.
	 */
	private static boolean isStopTime = true;
	private TextView tv_top_title;
	public LinearLayout ll_local_box;
	int sdk = Build.VERSION.SDK_INT;
	private AsyncBitmapLoader asyncBitmapLoader; // 异步加载图片

	/**
	 * Request code shared by the permission request and the app-settings dialog; coming back with
	 * it in onActivityResult finishes the activity.
	 */
	private final int CALL_BT_ACCESS_REQUEST_CODE = 0x0d86;

	/**
	 * All six are requested together by checkPermission and checked as a set in the callbacks.
	 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.SEND_SMS,
			Manifest.permission.RECORD_AUDIO
	};

	/**
	 * Created by initHandler; timer ticks and the web calls started from ControlThread all receive
	 * this handler, so its cases run on the main thread.
	 */
	public Handler handler = null;

	/**
	 * Must run before startTimer, because the timer task posts to handler; initData calls it, and
	 * onCreate calls initData before starting the timer.
	 */
	void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what selects the reply kind; in most status cases msg.obj is a localized
				// string compared with resources such as success_state.
				switch (msg.what) {
					// Balance reply: a JSON string with Code and a Result object holding
					// errorMessage, resultCode and, when present, availBalance and linkCharge.
					case 43:
						progressDialog.dismiss();
						String result = (String) msg.obj;
						JSONObject jsonObject, resultObject;
						try {
							jsonObject = new JSONObject(result);
							int code = (Integer) jsonObject.get("Code");
							// Code 1 means a Result is present; any other code, or a parse
							// failure, toasts a load failure.
							if (code == 1) {
								resultObject = jsonObject.getJSONObject("Result");
								errorMessage = resultObject.getString("errorMessage");
								resultCode1 = resultObject.getInt("resultCode");

								if (resultObject.has("availBalance")) {
									avail = Double.valueOf(resultObject.getDouble("availBalance"));
									// Formats to two decimals, e.g. 12.5 becomes "12.50"; avail
									// keeps the number for the colour thresholds in
									// showPopupWindow.
									availBalance = String.format("%.2f", avail);
								}
								if (resultObject.has("linkCharge")) {
									linkCharge = resultObject.getString("linkCharge");
								}
								// For resultCode 1001, a Chinese locale shows the popup only for
								// 11- or 13-digit SIMs; other locales fall back to the SMS query
								// "Q" after a confirmation dialog, unless status is "5".
								if (resultCode1 == 1001) {
									if (LanguageEnvUtils.isZh()) {
										if (CarSet.get(MainActivity.this, "zd_sim", "").length() == 11 || CarSet.get(MainActivity.this, "zd_sim", "").length() == 13) {
											showPopupWindow(MainActivity.this, findViewById(R.id.lllayout));
										}
									} else {
										order = "余额";
										if (deviceStatic.equals("5")) {
											sd4.show();
											return;
										}
										type = "余额";
										new CustomDialog3(MainActivity.context, R.style.mystyle2, R.layout.customdialog3, new DialogListener() {
											@Override
											public void setTag(int tag) {
												if (tag == 1) {
													ControlTheCar("Q");
												}
											}
										}).show();
									}
								} else {
									// Any other resultCode always shows the popup, which picks its
									// text from resultCode1.
									showPopupWindow(MainActivity.this, findViewById(R.id.lllayout));
								}
							} else {
								Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT).show();
						}

						break;
					// Fetch failure: closes the progress dialog and toasts.
					case 16:
						progressDialog.dismiss();
						ToastTheContent("获取数据失败");
						break;
					// Status reply that leaves the saved credentials alone; it redraws, sets the
					// state icon, rechecks the heartbeat age, and reports the outcome of
					// order_short.
					case 21:
						updBaseView();
						if (msg.obj.equals(context.getString(R.string.password_verification))) {
							setBackground(R.drawable.state_meidenglu);
							login1.setVisibility(View.VISIBLE);
						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							setBackground(R.drawable.state_zaixian);
						} else {
							if (msg.obj.equals(context.getString(R.string.device_sleep))) {
								setBackground(R.drawable.state_lixian);
							}
						}
						theTime = TimeHelp.GetTimeMillis();
						heartbeatLong = CarSet.get(context, "lasthbdt", 0l);
						// offlineTimeout is 2 * 60 * 1000 = 120000 ms. Example: theTime 1,000,000 and
						// lasthbdt 850,000 give an age of 150,000, which is over the limit, so the
						// state becomes "2". A missing lasthbdt reads as 0 and always counts as
						// stale.
						if ((theTime - heartbeatLong) > offlineTimeout) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						// Authentication failure records "5" but keeps the current icon; Control
						// then refuses every command with sd4.
						if (msg.obj.equals(context.getString(R.string.authentication_failed))) {
							deviceStatic = "5";
							CarSet.set(context, "deviceStatic", deviceStatic);
						}
						// The toast and failure sound depend on order_short, the last command
						// pressed; any obj other than success_state counts as failure.
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.vehicle_locked));
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.vehicle_unlocked));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.engine_started));
							}
						} else {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.failed_to_lock));
								LockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.failed_to_unlock));
								unLockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.failed_to_start));
								QDfailurePlayer();
							}
						}
						break;
					// Restarts the heartbeat at once at the normal HEARTRATE period; it stops
					// first because a cancelled timer cannot be rescheduled.
					case 31:
						stopTimer();
						startTimer(0, HEARTRATE);
						break;
					// Login-type reply. When isRefesh is set the progress dialog was never shown,
					// so only the flag is cleared. Here id and psd are saved in both branches,
					// before the status checks.
					case 24:
						if (isRefesh) {
							isRefesh = false;
						} else {
							progressDialog.dismiss();
						}
						CarSet.set(context, "id", id_2);
						CarSet.set(context, "psd", psd);
						updBaseView();
						// A password rejection wipes the stored id, password and SIM, stops the
						// heartbeat and returns to IndexActivity with CLEAR_TOP, finishing this
						// screen.
						if (msg.obj.equals(context.getString(R.string.password_verification))) {
							deviceStatic = "0";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_meidenglu);
							CarSet.set(context, "id", 0);
							CarSet.set(context, "psd", "");
							CarSet.set(context, "isNeedPasswore", false);
							CarSet.set(context, "zd_sim", "");
							MainActivity.stopTimer();
							Intent intent01 = new Intent(MainActivity.context, IndexActivity.class);
							intent01.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.context.startActivity(intent01);
							((Activity) MainActivity.context).finish();
						}
						// Success marks the device online and starts a heartbeat only when none is
						// running.
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							deviceStatic = "1";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_zaixian);
							if (isStopTime)
								startTimer(0, HEARTRATE);
						}
						if (msg.obj.equals(context.getString(R.string.authentication_failed))) {
							deviceStatic = "5";
							CarSet.set(context, "deviceStatic", deviceStatic);
						}
						if (msg.obj.equals(context.getString(R.string.device_sleep))) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.vehicle_locked));
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.vehicle_unlocked));
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_success));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.engine_started));
							}
						} else {

							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.failed_to_lock));
								LockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.failed_to_unlock));
								unLockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_fail));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.failed_to_start));
								QDfailurePlayer();
							}
						}
						break;
					// Same as 24, but credentials are saved only when the dialog was shown, and
					// the heartbeat age is checked last.
					case 26:
						if (isRefesh) {
							isRefesh = false;
						} else {
							progressDialog.dismiss();
							CarSet.set(context, "id", id_2);
							CarSet.set(context, "psd", psd);
						}
						updBaseView();
						if (msg.obj.equals(context.getString(R.string.password_verification))) {
							deviceStatic = "0";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_meidenglu);
							CarSet.set(context, "id", 0);
							CarSet.set(context, "psd", "");
							CarSet.set(context, "isNeedPasswore", false);
							CarSet.set(context, "zd_sim", "");
							MainActivity.stopTimer();
							Intent intent01 = new Intent(MainActivity.context, IndexActivity.class);
							intent01.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.context.startActivity(intent01);
							((Activity) MainActivity.context).finish();

						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							deviceStatic = "1";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_zaixian);
							if (isStopTime)
								startTimer(0, HEARTRATE);
						}
						if (msg.obj.equals(context.getString(R.string.authentication_failed))) {
							deviceStatic = "5";
							CarSet.set(context, "deviceStatic", deviceStatic);

						}
						if (msg.obj.equals(context.getString(R.string.device_sleep))) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						// Placed after the status checks so that a heartbeat older than
						// offlineTimeout overrides a success "1" set above.
						theTime = TimeHelp.GetTimeMillis();
						heartbeatLong = CarSet.get(context, "lasthbdt", 0l);
						if ((theTime - heartbeatLong) > offlineTimeout) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						break;
					// Arm or disarm reply: on success dotype picks the stored astate, "chefang"
					// giving 0 and "shefang" giving 1, plus the matching success clip.
					case 17:
						progressDialog.dismiss();

						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (dotype.equals("chefang")) {
								CarSet.set(context, "astate", 0);
								unLockPlayer();
							} else if (dotype.equals("shefang")) {
								CarSet.set(context, "astate", 1);
								LockPlayer();
							}
							// The success player has just written flymode false, so this redraw
							// sees the lock change but skips the "already" clip; the flag returns
							// to true 100 ms later.
							updBaseView();
						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.vehicle_locked));
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.vehicle_unlocked));
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_success));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.engine_started));
							}
						} else {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.failed_to_lock));
								LockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.failed_to_unlock));
								unLockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_fail));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.failed_to_start));
								QDfailurePlayer();
							}
						}
						break;
					// Reply for stall, find, tailbox and window commands. A stall success clears
					// acc and redraws through inst; stopPlayer runs first so the redraw does not
					// add the already-stopped clip.
					case 18:
						progressDialog.dismiss();

						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (order_short.equals(context.getString(R.string.engine_stop))) {
								stopPlayer();
								ToastUtil.show(MainActivity.context, context.getString(R.string.engine_stoped));
								CarSet.set(context, "acc", false);
								inst.updBaseView();
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_success));
							} else if (order_short.equals(context.getString(R.string.open_tailbox))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.open_tailbox_success));
							} else if (order_short.equals(context.getString(R.string.liftup_window))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.liftup_window_success));
							}
						} else {

							if (order_short.equals(context.getString(R.string.engine_stop))) {
								stopfailurePlayer();
								ToastUtil.show(MainActivity.context, context.getString(R.string.failed_to_stop));
							} else if (order_short.equals(context.getString(R.string.seek_vehicle))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.seek_vehicle_fail));
							} else if (order_short.equals(context.getString(R.string.open_tailbox))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.open_tailbox_fail));
							} else if (order_short.equals(context.getString(R.string.liftup_window))) {
								ToastUtil.show(MainActivity.context, context.getString(R.string.liftup_window_fail));
							}
						}
						break;
					// Start reply: success stores acc true, plays the start clip, then redraws the
					// engine button and lights.
					case 10:
						progressDialog.dismiss();
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							CarSet.set(context, "acc", true);
							QDPlayer();
							updBaseView();
						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.vehicle_locked));
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.vehicle_unlocked));
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.engine_started));
							}
						} else {
							if (order_short.equals(context.getString(R.string.lock))) {
								ToastTheContent(context.getString(R.string.failed_to_lock));
								LockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.unlock))) {
								ToastTheContent(context.getString(R.string.failed_to_unlock));
								unLockfailurePlayer();
							} else if (order_short.equals(context.getString(R.string.start))) {
								ToastTheContent(context.getString(R.string.failed_to_start));
								QDfailurePlayer();
							}
						}
						break;

					// Only closes the progress dialog, unless this was a silent refresh.
					case 40:
						if (isRefesh) {
							isRefesh = false;
						} else {
							progressDialog.dismiss();
						}
						break;

					// Timer tick: runs the heartbeat call on a worker thread so the network
					// request stays off the main thread.
					case 20:
						new ControlThread(20).start();
						break;
					// Slows the heartbeat to one run per 60000 ms.
					case 25:
						stopTimer();
						startTimer(0, 60 * 1000);
						break;
					// Clears isTimer first so the Login call started by ControlThread(4) receives
					// false.
					case 23:
						isTimer = false;
						new ControlThread(4).start();
						break;
					// Stops the heartbeat and closes the screen.
					case 10087:
						stopTimer();
						finish();
						break;
					// obj carries the new acc state as a Boolean and goes straight to the engine
					// view.
					case 10086:
						boolean isOn = (Boolean) msg.obj;
						changeViewByAcc(isOn);
						break;
					// Accepted and ignored.
					case 7:
					case 8:

						break;
					case 13:
						spd_text.setText((String) msg.obj);
						break;
					case 12:
						astate_text.setText((String) msg.obj);
						break;
					case 14:
						lasthbdt_text.setText((String) msg.obj);
						break;
					// Same handling as 26: credentials saved only when not refreshing, and the
					// heartbeat age checked last; unlike 24 and 26 it starts no timer on success.
					case 15:
						if (isRefesh) {
							isRefesh = false;
						} else {
							progressDialog.dismiss();
							CarSet.set(context, "id", id_2);
							CarSet.set(context, "psd", psd);
						}
						updBaseView();
						if (msg.obj.equals(context.getString(R.string.password_verification))) {
							deviceStatic = "0";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_meidenglu);
							CarSet.set(context, "id", 0);
							CarSet.set(context, "psd", "");
							CarSet.set(context, "isNeedPasswore", false);
							CarSet.set(context, "zd_sim", "");
							MainActivity.stopTimer();
							Intent intent01 = new Intent(MainActivity.context, IndexActivity.class);
							intent01.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.context.startActivity(intent01);
							((Activity) MainActivity.context).finish();

						}
						if (msg.obj.equals(context.getString(R.string.success_state))) {
							deviceStatic = "1";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_zaixian);
						}
						if (msg.obj.equals(context.getString(R.string.authentication_failed))) {
							deviceStatic = "5";
							CarSet.set(context, "deviceStatic", deviceStatic);
						}
						if (msg.obj.equals(context.getString(R.string.device_sleep))) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						theTime = TimeHelp.GetTimeMillis();
						heartbeatLong = CarSet.get(context, "lasthbdt", 0l);
						if ((theTime - heartbeatLong) > offlineTimeout) {
							deviceStatic = "2";
							CarSet.set(context, "deviceStatic", deviceStatic);
							setBackground(R.drawable.state_lixian);
						}
						break;
					// Only closes the progress dialog.
					case 1:
						progressDialog.dismiss();
						break;
					// obj is the address text to show.
					case 11:
						address_text.setText((String) msg.obj);
						break;
				}
			}
		};
	}

	/**
	 * Reloads the SIM, credentials and nickname, marks status "3" when offline, decides whether
	 * the password view must cover the screen after time in the background, and reloads the
	 * avatar.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		zd_sim = CarSet.get(MainActivity.this, "zd_sim", "");
		// Only the offline branch acts; with a network, deviceStatic keeps its last value.
		if (CheckNetwork.IsNetworkAvailable(context)) {
		} else {
			deviceStatic = "3";
			CarSet.set(MainActivity.context, "deviceStatic", deviceStatic);
			setBackground(R.drawable.state_meiwang);
		}
		id_2 = CarSet.get(context, "id", 0);
		psd = CarSet.get(context, "psd", "");
		if (null != tv_top_title)
			tv_top_title.setText(CarSet.get(context, "nickname", "路e能"));

		if (PassCheckHolder.needCheckPass(this)) {
			// With fromByLogined set, onCreate has already built the password view, so the first
			// resume only clears the flag.
			if (fromByLogined == true) {
				fromByLogined = false;
			} else {
				if (CarSet.get(this, "isBackRunning", false)) {
					long backTime = CarSet.get(this, "backRunTime", System.currentTimeMillis());
					// backRunTime defaults to now when absent, giving an elapsed time near 0, and
					// -1 means already consumed. Example: stamped at 1,000,000 and resumed at
					// 1,400,000 gives 400,000, which reaches 300,000, so main_view hides and the
					// password view appears.
					if (backTime != -1 && System.currentTimeMillis() - backTime >= 5 * 60 * 1000) {
						try {
							// An existing holder is shown again; otherwise a new one is built over
							// the content root. Either way main_view stays hidden until
							// checkPassOK.
							if (pcHolder != null) {
								main_view.setVisibility(View.GONE);
								pcHolder.show();
							} else {
								pcHolder = new PassCheckHolder(context, findViewById(android.R.id.content), this);
								main_view.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Both markers are reset on every resume so the next background stay is timed from
				// the next moveTaskToBack.
				CarSet.set(this, "isBackRunning", false);
				CarSet.set(this, "backRunTime", -1L);
			}
		}
		{

			asyncBitmapLoader = new AsyncBitmapLoader();
			// Uses the stored headpic address, or a fixed default image address when it is null or
			// empty.
			String headPortrait = CarSet.get(context, "headpic", "");
			if (null == headPortrait || headPortrait
					.equals(""))
				headPortrait = "http://res.carapp.example/Res/HeadPortrait/0.png";

			// A non-null return is shown at once; on null the bundled logo shows, and the callback
			// sets the image when it arrives.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(
					userlogo, headPortrait,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(
								ImageView imageView,
								Bitmap bitmap) {
							imageView
									.setImageBitmap(bitmap);
						}
					});
			if (null == bitmap) {
				userlogo.setImageDrawable(getResources()
						.getDrawable(R.drawable.yayalogo));
			} else {
				userlogo.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Stops the shared heartbeat and unregisters the three receivers; any exception from
	 * unregistering is swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		try {
			unregisterReceiver(recevier);
			unregisterReceiver(mReceiver);
			unregisterReceiver(homeKeyRec);
		} catch (Exception e) {
		}
	}

	/**
	 * Must run first in onCreate: it sets the static context and inst, mRes used by findByStr and
	 * findDraw, and the handler. deviceStatic comes from the launching intent's extras.
	 */
	void initData() {

		context = this;
		inst = this;
		mRes = this.getResources();
		homeKeyRec = new HomeKeyReceiver();
		id_2 = CarSet.get(context, "id", 0);
		psd = CarSet.get(context, "psd", "");
		zd_sim = CarSet.get(context, "zd_sim", "");
		deviceStatic = (String) this.getIntent().getExtras().get("deviceStatic");
		fromByLogined = this.getIntent().getBooleanExtra("fromByLogined", false);
		initHandler();
	}

	/**
	 * Most views are found by name through findByStr, which needs mRes from initData.
	 */
	void findView() {
		sd2 = new SchoDialog(MainActivity.this, SchoDialog.TYPE_NO_CANCEL, context.getString(R.string.need_password_todo));
		sd4 = new SchoDialog(MainActivity.this, SchoDialog.TYPE_NO_CANCEL, context.getString(R.string.device_not_support));

		progressDialog = new ProgressDialog(context);
		state_view = (ImageView) findViewById(R.id.state_view);

		tv_close_lock = (TextView) findByStr("tv_close_lock");
		tv_open_lock = (TextView) findByStr("tv_open_lock");
		tv_find_car = (TextView) findByStr("tv_find_car");
		tv_stop_enging = (TextView) findByStr("tv_stop_enging");
		tv_enging = (TextView) findByStr("tv_enging");
		userlogo = (ImageView) findViewById(R.id.userlogo);

		tv_sudu = (TextView) findByStr("tv_sudu");
		tv_sudu_tit = (TextView) findByStr("tv_sudu_tit");
		tv_dianya = (TextView) findByStr("tv_dianya");
		tv_add_time = (TextView) findByStr("tv_add_time");
		iv_top_door = (ImageView) findByStr("iv_top_door");
		iv_topt_door = (ImageView) findByStr("iv_topt_door");
		iv_bottom_door = (ImageView) findByStr("iv_bottom_door");
		iv_bottomt_door = (ImageView) findByStr("iv_bottomt_door");
		iv_car_houxiang = (ImageView) findByStr("iv_car_houxiang");
		iv_lock = (ImageView) findByStr("iv_lock");
		iv_light_top = (ImageView) findByStr("iv_light_top");
		iv_light_bottom = (ImageView) findByStr("iv_light_bottom");
		tv_top_title = (TextView) findByStr("tv_top_title");

	}

	/**
	 * Called by PassCheckHolder when the password is correct; it reveals main_view, which onCreate
	 * or onResume hid.
	 */
	@Override
	public void checkPassOK() {
		main_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void checkPassFail() {
		ToastTheContent("密码不正确，请重新输入密码");
	}

	/**
	 * initData must come first. The heartbeat starts before findView, but its tick only posts to
	 * the main-thread handler, which cannot run a message until onCreate returns, so the views
	 * exist by then.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.bt_enter_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), BTServerActivity.class));
			}
		});
		initData();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		main_view = findViewById(R.id.main_view);
		// 2 matches neither 0 nor 1, so the first updBaseView records the real states without
		// playing any "already" clip.
		engineState = 2;
		lockState = 2;
		doorOpenState = 2;
		if (fromByLogined && PassCheckHolder.needCheckPass(context)) {
			pcHolder = new PassCheckHolder(context, findViewById(android.R.id.content), this);
			main_view.setVisibility(View.GONE);
		}
		if (isStopTime) {
			startTimer(0, HEARTRATE);
		}
		findView();
		CarSet.set(MainActivity.context, "deviceStatic", deviceStatic);
		// An unset SetStartTimeout reads as 0 and becomes 300; the start command reads it in
		// ControlThread.
		if (CarSet.get(context, "SetStartTimeout", 0) == 0) {
			CarSet.set(context, "SetStartTimeout", 300);
		}
		// Lets LingDongApp deliver SMS replies to handleMessage.
		LingDongApp.registerMessageHandler(this);
		recevier = new SmsReceiver();
		IntentFilter filter = new IntentFilter(ACTION);
		// Priority 1000 places this receiver high among ordered receivers of the incoming-SMS
		// broadcast.
		filter.setPriority(1000);
		registerReceiver(recevier, filter);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		initView();
		// Home-key receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS.
		registerReceiver(homeKeyRec, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		checkPermission();
	}

	/**
	 * Requests all six permissions in one batch when any is missing; results come back through
	 * onRequestPermissionsResult into EasyPermissions.
	 */
	public void checkPermission() {
		if (!EasyPermissions.hasPermissions(this, needPermissions)) {
			PermissionRequest request = new PermissionRequest.Builder(this, CALL_BT_ACCESS_REQUEST_CODE, needPermissions)
					.setRationale("需要获取相关权限")
					.setPositiveButtonText(android.R.string.ok)
					.setNegativeButtonText(android.R.string.cancel)
					.build();
			EasyPermissions.requestPermissions(request);
		}
	}

	/**
	 * Forwards the raw result so EasyPermissions can call onPermissionsGranted or
	 * onPermissionsDenied on this activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}

	/**
	 * perms lists what was granted in this request; if any needed permission is absent, the
	 * settings dialog opens. Example: four of six granted leaves two in unauthorizedList, so the
	 * dialog shows.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		List<String> unauthorizedList = new ArrayList<>();
		for (String string  : needPermissions) {
			if (!perms.contains(string))
				unauthorizedList.add(string);
		}
		if (unauthorizedList.size() > 0) {
			showAppSettingsDialog(requestCode, null);
		}

	}

	/**
	 * Opens the settings dialog only while some needed permission is still missing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

		if (!EasyPermissions.hasPermissions(this, needPermissions)) {
			showAppSettingsDialog(requestCode, null);
		}
	}

	/**
	 * Uses the same request code, so returning from the app settings page reaches onActivityResult
	 * with CALL_BT_ACCESS_REQUEST_CODE and finishes this screen.
	 */
	private void showAppSettingsDialog(int requestCode, String title) {
		new AppSettingsDialog.Builder(this)
				.setThemeResId(R.style.RequestPermissionsStyle1)
				.setTitle("蓝牙必须权限")
				.setRationale("需要访问此设备的定位权限才能正常运行!")
				.setPositiveButton(android.R.string.ok)
				.setNegativeButton(android.R.string.cancel)
				.setRequestCode(requestCode)
				.build()
				.show();
	}


	public void showGPSContacts() {

		// 获取位置管理服务
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 是否开启了GPS定位
		boolean locationProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// With GPS off, a dialog offers the location settings. Returning through PRIVATE_CODE
		// re-enters this method, so the prompt repeats until GPS is on or the user declines.
		if (!locationProvider) {
			Toast.makeText(this, "请开启GPS定位服务方便蓝牙链接", Toast.LENGTH_SHORT).show();

			new CustomDialog3(MainActivity.context, R.style.mystyle2, R.layout.dialog_location, new DialogListener() {
				@Override
				public void setTag(int tag) {
					if (tag == 1) {
						// 转到手机设置界面，用户设置GPS
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, MainActivity.PRIVATE_CODE);// 设置完成后返回到原来的界面
					}
				}
			}).show();
		} else {
			// With GPS on, only missing permissions are requested again.
			if (!EasyPermissions.hasPermissions(this, needPermissions)) {
				checkPermission();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PRIVATE_CODE:
				showGPSContacts();
				break;
			// Return from the app settings page opened by the permission dialog closes this
			// screen.
			case CALL_BT_ACCESS_REQUEST_CODE:
				finish();
				break;
			// MoreSetActivity's Dingwei returns 2 when the device is online: open the map.
			case 1:
				if (resultCode == 2)
					startActivity(new Intent(MainActivity.this, LocationActivity.class));
				break;

		}
	}

	/**
	 * Toasts the word "checkUpdate", then hands over to CheckUpdate's own update flow.
	 */
	private void checkUpdate() {
		ToastUtil.show(context, "checkUpdate");
		CheckUpdate up = new CheckUpdate(context);
		up.StartUpdate();
	}


	/**
	 * Needs findView first. It sets the online icon, then overrides it: no network gives "3", and
	 * a missing id or empty password gives "4"; the later check wins when both apply.
	 */
	private void initView() {
		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImage(MainActivity.this);
			}
		});

		tv_top_title.setText(CarSet.get(context, "nickname", "路e能"));
		updBaseView();
		setBackground(R.drawable.state_zaixian);
		if (CheckNetwork.IsNetworkAvailable(context)) {
		} else {
			deviceStatic = "3";
			CarSet.set(context, "deviceStatic", deviceStatic);
			setBackground(R.drawable.state_meiwang);
		}
		if (id_2 == 0 || psd.equals("")) {
			deviceStatic = "4";
			CarSet.set(context, "deviceStatic", deviceStatic);
			setBackground(R.drawable.state_meidenglu);
		}
	}


	/**
	 * Shrinks the whole string to 40% so unit suffixes such as " V" sit small after the value.
	 */
	SpannableString formatStr(String str) {
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new RelativeSizeSpan(0.4f), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Repaints from CarSet and compares with the previous lockState, doorOpenState and
	 * engineState, so a change that arrives outside a command plays an "already" clip. Each clip
	 * also needs the flymode preference and iNeedVoice.
	 */
	@SuppressWarnings("static-access")
	public void updBaseView() {
		iv_top_door.setVisibility(CarSet.get(context, "doorfr", false) ? View.VISIBLE : View.GONE);
		iv_topt_door.setVisibility(CarSet.get(context, "doorrr", false) ? View.VISIBLE : View.GONE);
		iv_bottom_door.setVisibility(CarSet.get(context, "doorfl", false) ? View.VISIBLE : View.GONE);
		iv_bottomt_door.setVisibility(CarSet.get(context, "doorrl", false) ? View.VISIBLE : View.GONE);

		iv_car_houxiang.setVisibility(CarSet.get(context, "tailbox", false) ? View.VISIBLE : View.GONE);

		// lockState 1 means the last draw showed locked; astate other than 1 now means the car was
		// unlocked since.
		if (lockState == 1) {
			if (CarSet.get(MainActivity.this.context, "astate", 0) != 1) {
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadyunLockPlayer();
			}
		} else if (lockState == 0) {
			if (CarSet.get(MainActivity.this.context, "astate", 0) == 1) {
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadyLockPlayer();
			}
		}
		if (CarSet.get(context, "astate", 0) == 1) {
			lockState = 1;
			iv_lock.setImageResource(R.drawable.lock_xx);
		} else {
			lockState = 0;
			iv_lock.setImageResource(R.drawable.lock_oo);
		}

		// Any of the four doors counts as open; the tailbox does not.
		boolean isDoorOpen = CarSet.get(context, "doorrr", false)
				|| CarSet.get(context, "doorfr", false)
				|| CarSet.get(context, "doorrl", false)
				|| CarSet.get(context, "doorfl", false);

		if (doorOpenState == 1) {
			if (!isDoorOpen) {
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadyclosedPlayer();
			}
		} else if (doorOpenState == 0) {
			if (isDoorOpen) {
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadyopenPlayer();
			}
		}
		if (isDoorOpen) {
			doorOpenState = 1;
		} else {
			doorOpenState = 0;
		}

		if (CarSet.get(context, "doorrr", false))
			iv_topt_door.setVisibility(View.VISIBLE);
		if (CarSet.get(context, "doorfr", false))
			iv_top_door.setVisibility(View.VISIBLE);
		if (CarSet.get(context, "doorrl", false))
			iv_bottomt_door.setVisibility(View.VISIBLE);
		if (CarSet.get(context, "doorfl", false))
			iv_bottom_door.setVisibility(View.VISIBLE);
		if (CarSet.get(context, "tailbox", false))
			iv_car_houxiang.setVisibility(View.VISIBLE);

		// An ist at or below -200 counts as no temperature reading, so the speed spd shows
		// instead. Example: -200.0 shows the speed in KM/H; 23.6 shows "24 °C", since pattern "0"
		// rounds to a whole number.
		if (CarSet.get(context, "ist", 0.0) == -200.0 || CarSet.get(context, "ist", 0.0) < -200.0) {
			tv_sudu.setText("" + CarSet.get(context, "spd", 0));
			tv_sudu.append(formatStr(" KM/H"));
			tv_sudu_tit.setText("行驶车速");
		} else {
			tv_sudu.setText(
					new DecimalFormat("0")
							.format(Double.parseDouble("" + CarSet.get(MainActivity.this.context, "ist", 0.0))));
			tv_sudu.append(formatStr(" \u00B0C"));
			tv_sudu_tit.setText("车内温度");
		}

		// A negative voltage shows 0.0; otherwise one decimal, e.g. 12.46 becomes "12.5".
		if (CarSet.get(context, "bv", 0d) < 0) {
			tv_dianya.setText("0.0");
		} else
			tv_dianya
					.setText(new DecimalFormat("0.0").format(Double.parseDouble("" + CarSet.get(context, "bv", 0d))));

		tv_dianya.append(formatStr(" V"));

		changeViewByAcc(CarSet.get(context, "acc", false));
		// Shows the last GPS time and address on two lines, each empty when not stored.
		tv_add_time.setText("最近位置 " + CarSet.get(context, "gpsdt", "") + "\n" + CarSet.get(context, "address", ""));

	}


	/**
	 * Engine version of the change detection: on to off plays the already-stopped clip and off to
	 * on the already-started clip; then it toggles the lights and swaps the engine button
	 * background.
	 */
	public void changeViewByAcc(boolean isOn) {
		if (engineState == 1) {
			if (!isOn) {// 发动机已关闭
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadystopPlayer();
			}
		} else if (engineState == 0) {
			if (isOn) {// 发动机已开启
				flymode = sp.getBoolean("flymode", false);
				if (flymode)
					alreadyQDPlayer();
			}
		}
		if (isOn) {
			engineState = 1;
			tv_enging.setBackgroundDrawable(findDraw("start_enging_selector1"));
			iv_light_top.setVisibility(View.VISIBLE);
			iv_light_bottom.setVisibility(View.VISIBLE);
		} else {
			engineState = 0;
			iv_light_top.setVisibility(View.GONE);
			iv_light_bottom.setVisibility(View.GONE);
			tv_enging.setBackgroundDrawable(findDraw("start_enging_selector2"));
		}
	}

	Resources mRes = null;

	/**
	 * Resolves a view by its id name through getIdentifier; an unknown name gives id 0, for which
	 * findViewById returns null.
	 */
	private View findByStr(String viewid) {
		int id = mRes.getIdentifier(viewid, "id", getPackageName());
		return findViewById(id);
	}

	/**
	 * Opens CarSettingActivity from the given activity.
	 */
	public void uploadImage(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, CarSettingActivity.class);
		act.startActivity(intent);
	}

	public void Set(View v) {
		Intent intent = new Intent(MainActivity.this, CarSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Request code 1 routes MoreSetActivity's reply to the map case in onActivityResult.
	 */
	public void More(View v) {
		Intent intent = new Intent(MainActivity.this, MoreSetActivity.class);
		startActivityForResult(intent, 1);
	}


	/**
	 * Each command button needs a phone number, sets order_short for the reply cases, and passes
	 * Control two CarSet flags: the 111x flag gates the online call and the 110x flag gates the
	 * SMS fallback. Lock uses key 0, SetSecurityOn, and SMS word "LOCK".
	 */
	public void SheFang(View v) {
		if (!Utils.hasPhoneNum(context))
			return;
		waitPlayer();
		order_short = context.getString(R.string.lock);
		Control(context.getString(R.string.sending_out_locking_signal), "shefang", CarSet.get(context, "1111", false),
				CarSet.get(context, "1101", false), "LOCK", 0);
	}

	/**
	 * Key 1 runs SetSecurityOff; dotype "chefang" makes the reply store astate 0.
	 */
	public void CheFang(View v) {
		if (!Utils.hasPhoneNum(context))
			return;
		waitPlayer();
		order_short = context.getString(R.string.unlock);
		Control(context.getString(R.string.sending_out_unlocking_signal), "chefang", CarSet.get(context, "1112", false),
				CarSet.get(context, "1102", false), "UNLOCK", 1);
	}

	/**
	 * Unlike the other commands it plays no wait clip, and dotype is the localized command name.
	 */
	public void SeekVehicle(View v) {
		if (!Utils.hasPhoneNum(context))
			return;
		order_short = context.getString(R.string.seek_vehicle);
		Control(context.getString(R.string.sending_out_seek_vehicle_signal), order_short, CarSet.get(context, "1113", false),
				CarSet.get(context, "1103", false), "FIND", 2);
	}

	/**
	 * Key 3 runs SetEngineStart with the stored timeouts.
	 */
	public void QiDong(View v) {
		if (!Utils.hasPhoneNum(context)) {
			return;
		}
		waitPlayer();
		order_short = context.getString(R.string.start);
		Control(context.getString(R.string.sending_out_starting_signal), "qidong", CarSet.get(context, "1114", false),
				CarSet.get(context, "1104", false), "START", 3);
	}

	/**
	 * Key 5 runs SetEngineStall; the reply goes to the stall branch that clears acc.
	 */
	public void SetEngineStall(View v) {
		if (!Utils.hasPhoneNum(context))
			return;
		waitPlayer();
		order_short = context.getString(R.string.engine_stop);
		Control(context.getString(R.string.sending_out_stopping_signal), order_short, CarSet.get(context, "1115", false),
				CarSet.get(context, "1105", false), "STOP", 5);
	}

	/**
	 * 查询余额点击事件
	 *
	 * @param v 被点击的视图
	 */
	public void Yue(View v) {
		// Runs the balance query only with a network and a non-empty SIM number.
		if (new CheckNetwork(context).CheckNetworkAvailable()) {
			zd_sim = CarSet.get(MainActivity.this, "zd_sim", "");
			if (check(zd_sim)) {

				// A SIM number that starts with 1 and has 11 or 13 characters takes the web
				// balance query (ControlThread 22, reply 43); any other number offers the SMS
				// query "Q".
				if (zd_sim.substring(0, 1).equals("1") && (zd_sim.length() == 11 || zd_sim.length() == 13)) {
					// A new ProgressDialog replaces the shared one, so later dismiss calls close
					// this one.
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context.getString(R.string.sending_out_signal));
					progressDialog.show();
					new ControlThread(22).start();
				} else {
					order = "余额";
					if (deviceStatic.equals("5")) {
						sd4.show();
						return;
					}
					type = "余额";
					new CustomDialog3(MainActivity.context, R.style.mystyle2, R.layout.customdialog3, new DialogListener() {
						@Override
						public void setTag(int tag) {
							if (tag == 1) {
								ControlTheCar("Q");
							}
						}
					}).show();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "查询失败,请在连网情况下使用", Toast.LENGTH_SHORT).show();
		}
	}

	public void About(View v) {
		Intent intent = new Intent(MainActivity.this, AboutActivity.class);
		startActivity(intent);
	}

	public void QA(View v) {
		Intent intent = new Intent();
		intent.setClass(MainActivity.context, FAQActivity.class);
		startActivity(intent);
	}

	/**
	 * Only marks the device offline; regaining the network does not change deviceStatic here.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络状态变化时收到广播
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!CheckNetwork.IsNetworkAvailable(context)) {
					deviceStatic = "3";
					CarSet.set(context, "deviceStatic", deviceStatic);
					setBackground(R.drawable.state_meiwang);
				}
			}
		}
	};

	/**
	 * Each player returns early unless iNeedVoice is set; MediaPlayer.create prepares the raw clip
	 * and start plays it.
	 */
	private void alreadyQDPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(MainActivity.this, R.raw.already_started);
		getAssets();
		player.start();
	}

	private void alreadystopPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.already_stop);
		getAssets();
		player.start();
	}

	/**
	 * The success players also write flymode false and restore it 100 ms later on a one-shot
	 * Timer, so the updBaseView that follows in the reply case does not add an "already" clip.
	 */
	private void QDPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.start_success);
		getAssets();
		player.start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flymode", false);
		editor.commit();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("flymode", true);
				editor.commit();
				timer.cancel();
			}
		}, 100);
	}

	private void stopPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.stop_success);
		getAssets();
		player.start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flymode", false);
		editor.commit();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("flymode", true);
				editor.commit();
				timer.cancel();
			}
		}, 100);
	}

	/**
	 * Plays the stall-failure clip when voice is on.
	 */
	private void stopfailurePlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.stop_failure);
		getAssets();
		player.start();
	}

	private void waitPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.please_wait);
		getAssets();
		player.start();
	}

	private void QDfailurePlayer() {

		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.start_failure);
		getAssets();
		player.start();
	}

	/**
	 * Plays regardless of iNeedVoice; used before each SMS command and for SMS replies other than
	 * a start.
	 */
	private void BMPlayer() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.bumu);
		getAssets();
		player.start();
	}

	private void alreadyLockPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.already_locked);
		getAssets();
		player.start();
	}

	/**
	 * Lock success clip, with the same 100 ms flymode suppression as the other success players.
	 */
	private void LockPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.lock_success);
		getAssets();
		player.start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flymode", false);
		editor.commit();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("flymode", true);
				editor.commit();
				timer.cancel();
			}
		}, 100);
	}

	private void LockfailurePlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(this, R.raw.lock_failure);
		getAssets();
		player.start();
	}

	/**
	 * Unlike the other "already" clips, this one also applies the 100 ms flymode suppression.
	 */
	private void alreadyunLockPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.already_unlocked);
		getAssets();
		player.start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flymode", false);
		editor.commit();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("flymode", true);
				editor.commit();
				timer.cancel();
			}
		}, 100);
	}

	private void unLockPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.unlock_success);
		getAssets();
		player.start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flymode", false);
		editor.commit();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("flymode", true);
				editor.commit();
				timer.cancel();
			}
		}, 100);
	}

	private void unLockfailurePlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.unlock_failure);
		getAssets();
		player.start();
	}

	private void alreadyopenPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.already_open);
		getAssets();
		player.start();
	}

	private void alreadyclosedPlayer() {
		boolean iNeedVoice = CarSet.get(this, "iNeedVoice", false);
		if (!iNeedVoice)
			return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.already_closed);
		getAssets();
		player.start();
	}

	/**
	 * A stored password equal to the fixed literal blocks online commands and shows sd2; any other
	 * value passes.
	 */
	public boolean CheckPassword() {
		if (psd.equals("123456")) {
			sd2.show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		// While the password view shows, back goes to onBackPressed's confirmation. Otherwise two
		// back presses within 2000 ms exit the process; the first only shows a toast and stamps
		// firstTime.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pcHolder != null && pcHolder.isShow()) {
				onBackPressed();
			} else if (System.currentTimeMillis() - firstTime > 2000) {
				Toast.makeText(this, "再按一次返回键退出路e能", Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(true);
				finish();
				System.exit(0);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// With the password view showing, a confirmation dialog that is given the handler opens
		// instead of leaving.
		if (pcHolder != null && pcHolder.isShow()) {
			new CustomDialog(MainActivity.context, R.style.mystyle2, R.layout.customdialog, handler).show();
		} else {
			// moveTaskToBack is called before the default back action so its override can store
			// the background markers.
			moveTaskToBack(true);
			super.onBackPressed();
		}
	}

	HomeKeyReceiver homeKeyRec = null;

	/**
	 * Stamps isBackRunning and backRunTime when a password check is needed; onResume reads them to
	 * demand the password after five minutes away.
	 */
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {

		if (PassCheckHolder.needCheckPass(this)) {
			CarSet.set(this, "isBackRunning", true);
			CarSet.set(this, "backRunTime", System.currentTimeMillis());
		}
		return super.moveTaskToBack(nonRoot);
	}

	/**
	 * An empty SIM number shows an alert and returns false; any other value passes.
	 */
	public boolean check(String device_simname) {
		if ("".equals(device_simname)) {
			new AlertDialog.Builder(this).setTitle("您未设置电话号码。").setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			}).show();
			return false;
		}
		return true;
	}

	/**
	 * CarSet flag 1100 allows dialling the SIM with ACTION_CALL; otherwise sd4 shows.
	 */
	public void setPhone(String sim) {
		if (CarSet.get(context, "1100", false)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sim));
			startActivity(intent);
		} else
			sd4.show();
	}

	/**
	 * Plays the SMS clip and texts the command word to zd_sim, only when a SIM number is set.
	 */
	public void ControlTheCar(String order) {
		if (check(zd_sim)) {
			BMPlayer();
			setSMS(zd_sim, "", order);
		}
	}

	public void setSMS(String deviceSimNum, String scAddress, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		List<String> texts = smsManager.divideMessage(message); // 因为一条短信有字数限制，因此要将长短信拆分

		// Each part goes out with no service centre and no sent or delivery intents.
		for (String text : texts) {
			smsManager.sendTextMessage(deviceSimNum, null, text, null, null);
		}
	}

	/**
	 * Reply 10001 plays the start clip only when type equals "启动". Every other type, or none when
	 * no command was given on this screen, plays the generic clip. Returning false leaves the
	 * message for other handlers.
	 */
	@Override
	public boolean handleMessage(Object sender, int what, int arg1, Object... args) {
		// 短信异步回复
		if (what == 10001) {
			String cmd = (String) args[0];
			if ("启动".equals(type)) {
				QDPlayer();
			} else {
				BMPlayer();
			}
		}
		return false;
	}

	public void ToastTheContent(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the status icon behind state_view from a drawable resource.
	 */
	public void setBackground(int res) {
		state_view.setBackgroundDrawable(context.getResources().getDrawable(res));
	}

	/**
	 * Unlike stopTimer, it keeps the timer and task references and leaves isStopTime unchanged.
	 */
	public static void setTimeCancel() {
		timer.cancel();
	}

	/**
	 * 启动定时器
	 *
	 * @param delay  定时任务延迟启动时间
	 * @param period 定时任务启动重复的时间间隔
	 */
	private void startTimer(long delay, long period) {
		// Cleared first so callers guarded by isStopTime do not schedule a second run.
		isStopTime = false;
		if (MainActivity.timer == null) {
			MainActivity.timer = new Timer();
		}

		// The task only posts message 20; the heartbeat call itself runs later on a ControlThread.
		if (MainActivity.task == null) {
			MainActivity.task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 20;
					handler.sendMessage(message);
				}
			};
		}
		if (MainActivity.timer != null && MainActivity.task != null) {
			MainActivity.timer.schedule(task, delay, period);
		}
	}

	/**
	 * 关闭定时器
	 */
	public static void stopTimer() {
		isStopTime = true;
		if (MainActivity.timer != null) {
			MainActivity.timer.cancel();
			MainActivity.timer = null;
		}

		if (MainActivity.task != null) {
			MainActivity.task.cancel();
			MainActivity.task = null;
		}
	}

	/**
	 * Looks up a drawable by name through getIdentifier, as findByStr does for views.
	 */
	private Drawable findDraw(String name) {
		Resources res = this.mRes;
		return res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()));
	}

	/**
	 * Fixed id for this handler's registration.
	 */
	@Override
	public long getMessageHandlerId() {
		return 11111l;
	}

	/**
	 * order and dotype are stored before any early return, because the result handlers read them.
	 * Status "5" refuses outright. Statuses "3", "4" and "2" go through an SMS confirmation gated
	 * by isM. Otherwise the online path needs CheckPassword() and isN, asks first when
	 * "isNeedDialog" is set, and key selects the web call.
	 */
	public void Control(String order, String dotype, boolean isN, boolean isM, String cmd, int key) {
		MainActivity.this.order = order;
		MainActivity.this.dotype = dotype;
		if (deviceStatic.equals("5")) {
			sd4.show();
			return;
		}
		// The progress dialog shows the order text only when it is shown later, on the online
		// path.
		progressDialog.setMessage(MainActivity.this.order);
		type = order;
		// For offline, not-logged-in or asleep states, the user confirms an SMS command instead;
		// isM gates it, and cmd such as "LOCK" is the word sent.
		if (deviceStatic.equals("3") || deviceStatic.equals("4") || deviceStatic.equals("2")) {
			new CustomDialog5(MainActivity.context, R.style.mystyle2, R.layout.customdialog5, new DialogListener() {
				@Override
				public void setTag(int tag) {
					if (tag == 1) {
						if (!isM) {
							sd4.show();
						} else {
							ControlTheCar(cmd);
						}
					}
				}
			}).show();
		} else {
			if (MainActivity.this.CheckPassword()) {
				if (!isN) {
					sd4.show();
				} else if (CarSet.get(context, "isNeedDialog", false)) {
					new AlertDialog.Builder(this).setMessage(context.getString(R.string.confirm_control, order_short))
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									progressDialog.show();
									new ControlThread(key).start();
								}
							}).show();
				} else {
					progressDialog.show();
					new ControlThread(key).start();
				}
			}
		}
	}

	/**
	 * Runs one YaYaWebService call per key off the main thread, passing handler for the reply.
	 * Keys 0 to 5 are lock, unlock, find, start, login and stall; 20 and 21 are heartbeats and 22
	 * is the SIM balance; other keys do nothing.
	 */
	class ControlThread extends Thread {
		private int key;

		public ControlThread(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			if (key == 0) {
				YaYaWebService.SetSecurityOn(id_2, psd, MainActivity.context, handler);
			} else if (key == 1) {
				YaYaWebService.SetSecurityOff(id_2, psd, MainActivity.context, handler);
			} else if (key == 2) {
				YaYaWebService.SeekVehicle(id_2, psd, MainActivity.context, handler);
			} else if (key == 3) {
				// An unset SetStartTimeout reads 600 here, but onCreate stores 300 whenever it is
				// 0; SetTryStartTimeout defaults to 1200.
				YaYaWebService.SetEngineStart(id_2, psd, CarSet.get(context, "SetStartTimeout", 600),
						CarSet.get(context, "SetTryStartTimeout", 1200), MainActivity.context, handler);
			} else if (key == 4) {
				YaYaWebService.Login(id_2, psd, MainActivity.context, handler, dataList, isTimer);
			} else if (key == 5) {
				YaYaWebService.SetEngineStall(id_2, psd, MainActivity.context, handler);
			} else if (key == 20) {
				// Sends the stored gpsdtUnix time, or an empty string when none is stored.
				YaYaWebService.Heartbeat(id_2, psd, CarSet.get(context, "gpsdtUnix", ""), MainActivity.context,
						handler, dataList);
			} else if (key == 21) {
				YaYaWebService.Heartbeat2(id_2, psd, CarSet.get(context, "gpsdtUnix", ""), MainActivity.context,
						handler, dataList);
			} else if (key == 22) {
				YaYaWebService.GetBalanceOfSIM(id_2, psd, zd_sim, MainActivity.context, handler);
			}
		}
	}

	/**
	 * Null until a password view is needed; onResume and the back handlers test it before use.
	 */
	PassCheckHolder pcHolder = null;

	/**
	 * 余额框
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(Context context, final View parent) {
		WindowManager wm = getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pop_window, null, false);
		// The popup is four fifths of the screen width and 194 dp tall, e.g. 1080 px wide gives
		// 864 px; the last argument makes it non-focusable.
		final PopupWindow pw = new PopupWindow(view, ((width * 4) / 5), Utils.dip2px(context, 194),
				false);
		TextView phoneno = (TextView) view.findViewById(R.id.phoneno);
		Button chongzhi = (Button) view.findViewById(R.id.chongzhi);
		Button bt = (Button) view.findViewById(R.id.sendmessge);
		Button qd = (Button) view.findViewById(R.id.queding);
		if (LanguageEnvUtils.isZh()) {
			phoneno.setText("SIM卡号:" + CarSet.get(MainActivity.this, "zd_sim", ""));
		} else {
			phoneno.setText("SIM Card:" + CarSet.get(MainActivity.this, "zd_sim", ""));
		}
		TextView yue = (TextView) view.findViewById(R.id.balance);
		// resultCode 0 shows the balance with the recharge button, coloured green above 30,
		// #FFD382 above 10 and red otherwise; e.g. 25.00 uses #FFD382.
		if (resultCode1 == 0) {
			chongzhi.setVisibility(View.VISIBLE);
			if (avail > 30) {
				yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "实时余额:<font color='green'>" + availBalance + "</font>元"
						: "Available balance:￥<font color='green'>" + availBalance + "</font>"));
			} else if (avail > 10) {
				yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "实时余额:<font color=#FFD382>" + availBalance + "</font>元"
						: "Available balance:￥<font color=#FFD382>" + availBalance + "</font>"));
			} else {
				yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "实时余额:<font color='red'>" + availBalance + "</font>元"
						: "Available balance:￥<font color='red'>" + availBalance + "</font>"));
			}
		} else if (resultCode1 == 1001) {
			if (CarSet.get(MainActivity.this, "zd_sim", "").length() == 11) {
				if (linkCharge != null && !linkCharge.equals("")) {
					chongzhi.setVisibility(View.VISIBLE);
				} else {
					bt.setVisibility(View.VISIBLE);
				}
				yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "结果:<font color='red'>" + errorMessage + "</font>" : "Result:<font color='red'>" + errorMessage + "</font>"));
			} else if (CarSet.get(MainActivity.this, "zd_sim", "").length() == 13) {
				bt.setVisibility(View.INVISIBLE);
				yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "结果:<font color='red'>" + errorMessage + "</font>" : "Result:<font color='red'>" + errorMessage + "</font>"));
			}
		} else {
			if (linkCharge != null && !linkCharge.equals("")) {
				chongzhi.setVisibility(View.VISIBLE);
			} else {
				bt.setVisibility(View.VISIBLE);
			}
			yue.setText(Html.fromHtml(LanguageEnvUtils.isZh() ? "结果:<font color='red'>" + errorMessage + "</font>" : "Result:<font color='red'>" + errorMessage + "</font>"));
		}
		// Copies the SIM number to the clipboard, then opens linkCharge with ACTION_VIEW and
		// closes the popup.
		chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取剪贴板管理服务
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setText(CarSet.get(MainActivity.this, "zd_sim", ""));
				Uri uri = Uri.parse(linkCharge);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				pw.dismiss();
			}

		});

		// Same SMS balance path as Yue's fallback: refuses on status "5", otherwise confirms and
		// sends "Q".
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order = "余额";
				if (deviceStatic.equals("5")) {
					sd4.show();
					return;
				}
				type = "余额";
				new CustomDialog3(context, R.style.mystyle2, R.layout.customdialog3, new DialogListener() {
					@Override
					public void setTag(int tag) {
						if (tag == 1) {
							ControlTheCar("Q");
						}
					}
				}).show();
			}
		});
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		// Shown centred over the parent view with no offset.
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
