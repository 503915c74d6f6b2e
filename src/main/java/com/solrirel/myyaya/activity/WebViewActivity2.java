/*
 * Shows recorded tracks in a WebView page and lets the user pick a date and time to query tracks
 * from. Stored settings give the user id, password and a start time, and the start time fills the
 * date and time fields. Confirm starts a background ControlThread, which passes the shared handler
 * and dataList to YaYaWebService.LoadSimpleTracks. The handler then redraws the stored Tracks JSON
 * through the page's createAllOfTrack function and shows or hides the track list button. The date
 * and time fields open managed picker dialogs through a second handler, and the pickers write back
 * into the mYear to mMinute fields.
 */
package com.solrirel.myyaya.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.TimeHelp;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.SelectTrackesPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WebViewActivity2 extends BaseActivity {

	public WebView webView;
	private Context context;

	private ProgressDialog progressDialog;// 进度条
	private String location;

	// 获取日期时间选择器中的日期
	private EditText showDate = null;
	private Button pickDate = null;
	private Button confire = null;

	// 显示日期的DatePickerDialog的ID
	private static final int DATE_DIALOG_ID = 1;

	// 记录年月日小时分
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Millisecond time read from the "gpsdtlong" setting, with one minute added in onCreate; it
	 * seeds the date and time fields.
	 */
	private Long gpsdtlong; // 获取时间

	// 时间选择器对应的EditText,Button
	private EditText showTime = null;
	private Button pickTime = null;

	// 显示时间的TimePickerDialog的ID
	private static final int TIME_DIALOG_ID = 3;

	Button location_bt;
	public Button show_trackes;
	SelectTrackesPopupWindow menuWindow;

	/**
	 * User id and password from CarSet, sent with every track query made by ControlThread.
	 */
	private int id_2 = 0;
	private String psd = null;

	/**
	 * Shared list: LoadSimpleTracks receives it on the worker thread, and the popup built by
	 * showTrackes receives the same instance.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view2);
		context = this;
		id_2 = CarSet.get(context, "id", 0);
		psd = CarSet.get(context, "psd", "");
		gpsdtlong = CarSet.get(context, "gpsdtlong", (long) 0);
		// One minute is added, so a stored 1,000,000 ms becomes 1,060,000 ms.
		gpsdtlong = gpsdtlong + 60 * 1000;
		System.out.println(gpsdtlong);
		initializeViews();
		Calendar.getInstance();
		// Must run after initializeViews, because updateDateDisplay and updateTimeDisplay write
		// into showDate and showTime.
		setDateTime();
		setTimeOfDay();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.sending_out_signal) + "....");
		location = CarSet.get(context, "location", "");
		webView = (WebView) findViewById(R.id.myweb);
		show_trackes = (Button) findViewById(R.id.show_trackes);
		show_trackes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTrackes(context);
			}
		});
		location_bt = (Button) findViewById(R.id.location_bt);
		location_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Redraws whatever Tracks JSON is stored now, with "[]" when none is stored.
				String Tracks = CarSet.get(context, "Tracks", "[]");
				webView.loadUrl("javascript:createAllOfTrack('" + Tracks
						+ "')");
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Exposed to the page's JavaScript as window.demo, so the page can call adrdMethod with a
		// JSON string.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void adrdMethod(final String jsonStr) {
				// This handler is the activity field, because the local Handler below is not yet
				// in scope here.
				handler.post(new Runnable() {
					public void run() {
						System.out.println("进来");
					}
				});
				System.out.println(jsonStr);
			}
		}, "demo");
		// The local Handler is bound to the main looper, so the asset page loads after onCreate
		// has returned.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("file:///android_asset/tracked.html");
			}

		});
	}

	
	/**
	 * Main thread handler passed to LoadSimpleTracks. Code 0 redraws the stored tracks, 18 ends a
	 * query, and 19 and 20 set the list button's visibility.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				String Tracks = CarSet.get(context, "Tracks", "[]");
				webView.loadUrl("javascript:createAllOfTrack('" + Tracks
						+ "')");
				break;
			// Case 18 reads msg.obj as a String and shows it in a toast before redrawing.
			case 18:
				progressDialog.dismiss();
				String info = (String) msg.obj;
				ToastTheContent(info);
				String TracksDate = CarSet.get(context, "Tracks", "[]");
				webView.loadUrl("javascript:createAllOfTrack('" + TracksDate
						+ "')");
				// An empty stored track list, exactly "[]", hides the show_trackes button. Any
				// other text shows it.
				if (TracksDate.equals("[]")) {
					handler.sendEmptyMessage(19);
				} else {
					handler.sendEmptyMessage(20);
				}
				break;
			case 19:
				show_trackes.setVisibility(View.GONE);
				break;
			case 20:
				show_trackes.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};

	// 初始化界面
	private void initializeViews() {
		showDate = (EditText) findViewById(R.id.showdate);
		confire = (Button) findViewById(R.id.confire);
		pickDate = (Button) findViewById(R.id.pickdate);
		showTime = (EditText) findViewById(R.id.showtime);
		pickTime = (Button) findViewById(R.id.picktime);
		showDate.setFocusable(false);
		showTime.setFocusable(false);

		confire.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds "date time:00". The time text "9:05" gives a query time ending in
				// "9:05:00".
				String putin_out_time = showDate.getText().toString()
						+ " "
						+ showTime.getText().toString()
						+ ":" + "00";
				progressDialog.show();
				// 7: 查询所选时间的轨迹
				new ControlThread(
						7,
						putin_out_time).start();
				
			}
		});
		// 为日期选择器编辑框、按钮设置事件监听器
		showDate.setOnClickListener(new OnClickListener() {
			// A new Message has what 0, which equals SHOW_DATAPICK, so a message that is not
			// matched still opens the date dialog.
			public void onClick(View v) {
				Message dandtmsg = new Message();
				EditText datetext = (EditText) v;
				if (showDate.equals(datetext)) {
					dandtmsg.what = SHOW_DATAPICK;
				}
				dateandtimeHandler.sendMessage(dandtmsg);
			}
		});
		// 为时间选择器编辑框、按钮设置事件监听器
		showTime.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Message dandtmsg = new Message();
				EditText timetext = (EditText) v;
				if (showTime.equals(timetext)) {
					dandtmsg.what = SHOW_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(dandtmsg);
			}
		});

		pickDate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Message dandtmsg = new Message();
				Button datebutton = (Button) v;
				if (pickDate.equals(datebutton)) {
					dandtmsg.what = SHOW_DATAPICK;
				}
				dateandtimeHandler.sendMessage(dandtmsg);
			}
		});

		pickTime.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Message dandtmsg = new Message();
				Button timebutton = (Button) v;
				if (pickTime.equals(timebutton)) {
					dandtmsg.what = SHOW_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(dandtmsg);
			}
		});
	}

	private void setDateTime() {
		// The three date parts are parsed from the strings TimeHelp formats from gpsdtlong.
		mYear = Integer.parseInt(TimeHelp.LongTOFormat_Year(gpsdtlong));

		// Kept zero-based as DatePickerDialog expects, so a month text of "03" is stored as 2.
		mMonth = Integer.parseInt(TimeHelp.LongTOFormat_Month(gpsdtlong)) - 1;
		mDay = Integer.parseInt(TimeHelp.LongTOFormat_Day(gpsdtlong));

		updateDateDisplay();

	}

	// 更新日期显示
	private void updateDateDisplay() {
		// Adds one back to the month and pads month and day to two digits: mMonth 2 and mDay 5
		// show as "-03-05".
		showDate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));

	}

	// 显示日期、时间选择器的消息
	private static final int SHOW_DATAPICK = 0;

	/**
	 * Message codes 0 and 2 are separate from the dialog IDs 1 and 3. dateandtimeHandler maps each
	 * code to its dialog.
	 */
	private static final int SHOW_TIMEPICK = 2;

	// 处理日期和时间控件的Handler
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// showDialog builds the dialog through onCreateDialog the first time only, and
				// reuses it after that.
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	// 日期控件的事件
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Picker output goes back into the shared fields, so the next onPrepareDialog and the
		// confirm button both see it.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	// 设置时分
	private void setTimeOfDay() {
		mHour = Integer.parseInt(TimeHelp.LongTOFormat_Hour(gpsdtlong));

		mMinute = Integer.parseInt(TimeHelp.LongTOFormat_Minute(gpsdtlong));
		updateTimeDisplay();

	}

	// 更新时间显示
	private void updateTimeDisplay() {
		// Only the minute is padded, so hour 9 and minute 5 show as "9:05".
		showTime.setText(new StringBuilder()
				.append(mHour)
				.append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Called once for each ID, and the pickers start from the current fields. The time
			// picker uses the 24-hour view.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					true);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing, so a reused dialog is set back to the current field values.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	/**
	 * Each call builds a new popup over dataList and anchors it to the show_trackes button.
	 */
	public void showTrackes(Context context) {
		System.out.println("ddddd");
		// 实例化SelectTrackesPopupWindow
		menuWindow = new SelectTrackesPopupWindow(WebViewActivity2.this,
				dataList, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(
				(View) WebViewActivity2.this.findViewById(R.id.show_trackes),
				Gravity.RIGHT | Gravity.TOP, 10, 120); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Any item click only closes the popup.
		public void onClick(View v) {
			menuWindow.dismiss();
		}

	};

	public void back(View view) {
		finish();
	}

	public void showTrackes(View view) {
		System.out.println("dddddddddddddddddddddd");
		showTrackes(context);
	};

	public void ToastTheContent(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the network query off the main thread. Results reach the UI only through handler
	 * messages.
	 */
	class ControlThread extends Thread {
		private int key;
		private String time;

		public ControlThread(int key, String time) {
			this.key = key;
			this.time = time;
		}

		@Override
		public void run() {
			// Only key 7 does anything. Any other key ends the thread without a query.
			if (key == 7) {
				YaYaWebService.LoadSimpleTracks(id_2, psd, time, 3,
						context, handler, dataList);
			}
		}
	};
}
