/*
 * Shows stored tracks in a WebView page: onCreate picks a Baidu or Google asset page based on
 * LanguageEnvUtils.showGoogleMap(), and seeds a date field and a time field from a stored value.
 * Confirming the chosen time starts a ControlThread, which calls YaYaWebService.LoadSimpleTracks
 * off the main thread and hands it the handler and dataList. Replies come back as messages to
 * handler, which reads the stored "Tracks" text, passes it to the page's createAllOfTrack function
 * and shows or hides show_trackes. mYear to mMinute hold the picked values, shared by the text
 * fields, the managed picker dialogs and the confirm listener.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solrirel.myyaya.R;
import com.solrirel.myyaya.util.CarSet;
import com.solrirel.myyaya.util.DateUtil;
import com.solrirel.myyaya.util.LanguageEnvUtils;
import com.solrirel.myyaya.util.TimeHelp;
import com.solrirel.myyaya.util.YaYaWebService;
import com.solrirel.myyaya.view.SelectTrackesPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

///
/// 轨迹
///
public class TrackActivity extends BaseActivity {

    private EditText showDate = null; // 用来显示日期的EditText
    private Button pickDate = null; // 用来设置日期的Button
	private Button confire = null; // 确认按钮
    private EditText showTime = null; // 用来显示时间的EditText
    private Button pickTime = null; // 用来设置时间的Button
    /**
     * SHOW_* values are message codes for dateandtimeHandler, while *_DIALOG_ID values are
     * managed-dialog ids for showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_TIMEPICK = 2;
    private static final int TIME_DIALOG_ID = 3;
    Button location_bt;
    /**
     * id_2 and psd are read once in onCreate and then passed to every ControlThread this activity
     * starts.
     */
    private int id_2 = 0;
    private String psd = null;
	private String location;
    private Context context;
    private ProgressDialog progressDialog = null;
    public WebView webView;
    private TextView chatExpertName; // 标题
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    public Button show_trackes;
	private Long gpsdtlong;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view2);
        context = this;
        id_2 = CarSet.get(context, "id", 0);
        psd = CarSet.get(context, "psd", "");
        // The stored value is raised by 60 * 1000 before setDateTime and setTimeOfDay derive the
        // initial field values from it.
        gpsdtlong = CarSet.get(context, "gpsdtlong", 0l);
        gpsdtlong = gpsdtlong + 60 * 1000;
        System.out.println(gpsdtlong);
        initializeViews(); // 初始化按钮和显示的EditText
        Calendar.getInstance();
        setDateTime(); // 根据GPS时间显示日期
        setTimeOfDay(); // 根据GPS时间显示时间
		
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.sending_out_signal));
        
        // Backslashes are doubled before quotes are escaped so the value fits inside a
        // single-quoted JavaScript literal; in the other order, the backslash added before a quote
        // would be doubled again. For example, a'b becomes a\'b.
        location = CarSet.get(context,"location","").replace("\\", "\\\\").replace("'", "\\'");
        
        chatExpertName = (TextView) findViewById(R.id.chatExpertName);
        chatExpertName.setText(getString(R.string.tracking));
        
        webView = (WebView) findViewById(R.id.myweb);
        show_trackes = (Button)findViewById(R.id.show_trackes);
        show_trackes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTrackes(context);
			}
		});
        location_bt = (Button)findViewById(R.id.location_bt);
        location_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same stored "Tracks" text that handler draws, so this button redraws
				// the last loaded result without a new request.
				String str = CarSet.get(context, "Tracks", "[]");
				webView.loadUrl("javascript:createAllOfTrack('"+str+"')");
			}
		});
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 是否允许执行JS
		webSettings.setSupportZoom(false); // 不支持缩放
		
		 
		
		// The bridge is registered before the delayed loadUrl below, so the page loaded there can
		// reach it as "demo".
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void adrdMethod(String str) {
				// JavaScript calls this method off the main thread, so the WebView call is posted
				// to handler, which runs on the main thread; both branches send the escaped
				// location to setlocation.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!LanguageEnvUtils.showGoogleMap()) {
							webView.loadUrl("javascript:setlocation('"+location+"')");
						}else {
							webView.loadUrl("javascript:setlocation('"+location+"')");
						}
						System.out.println("进来");
					}
					
				});
				
				System.out.println(str);
			}
		}, "demo");  // 将JavaScriptInterface类命名为demo，映射
		// Posting delays the page load until onCreate has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!LanguageEnvUtils.showGoogleMap()) {
					webView.loadUrl("file:///android_asset/baidu_tracked.html");
				}else {
					webView.loadUrl("file:///android_asset/google_tracke.html");
				}
			}
		});
		
    }
    
  //初始化按钮和显示的EditText
    private void initializeViews() {
    	showDate = (EditText) findViewById(R.id.showdate);
		confire = (Button) findViewById(R.id.confire);
        pickDate = (Button) findViewById(R.id.pickdate);
        showTime = (EditText) findViewById(R.id.showtime);
        pickTime = (Button) findViewById(R.id.picktime);

        showDate.setFocusable(false);
        showTime.setFocusable(false);
        
        // Joins the two fields into "yyyy-MM-dd HH:mm:00" text, parses it to a long, converts it
        // through DateUtil.getBJTimeFromLocalTime, then formats it with TimeHelp.geTime for the
        // request. The progress dialog stays up until handler gets message 18.
        confire.setOnClickListener(new Button.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		String data = showDate.getText().toString()+" "+showTime.getText().toString()+":00";
        		Long time = TimeHelp.FormatToLong(data, "yyyy-MM-dd HH:mm");
        		 DateUtil.formatGMTUnixTime(time);
        		 String date = TimeHelp.geTime(DateUtil.getBJTimeFromLocalTime(time));
        		progressDialog.show();
        		new ControlThread(7,date).start();//k = 7
        	}
        });
        // 设置按钮监听器
        showDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new Message has what equal to 0, which is SHOW_DATAPICK, so the date picker
                // opens even if the equality check fails.
                Message msg = new Message();
                if (showDate.equals(v)) {
                    msg.what = SHOW_DATAPICK;
                }
                dateandtimeHandler.sendMessage(msg);
            }
        });

        showTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                if (showTime.equals(v)) {
                    msg.what = SHOW_TIMEPICK;
                }
                dateandtimeHandler.sendMessage(msg);
            }
        });

        pickDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                if (pickDate.equals(v)) {
                    msg.what = SHOW_DATAPICK;
                }
                dateandtimeHandler.sendMessage(msg);
            }
        });

        pickTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                if (pickTime.equals(v)) {
                    msg.what = SHOW_TIMEPICK;
                }
                dateandtimeHandler.sendMessage(msg);
            }
        });

    }

    // 根据GPS时间设置并显示日期
    private void setDateTime() {
        mYear = Integer.parseInt(TimeHelp.LongTOFormat_Year(gpsdtlong));
        // The month text is 1-based, but DatePickerDialog and updateDateDisplay expect a 0-based
        // month, so 1 is subtracted here and added back for display.
        mMonth = Integer.parseInt(TimeHelp.LongTOFormat_Month(gpsdtlong))-1;
        mDay =  Integer.parseInt(TimeHelp.LongTOFormat_Day(gpsdtlong));
        updateDateDisplay();
    }

    // 更新显示日期的EditText
    private void updateDateDisplay() {
        // Month and day are padded to two digits: for example, mMonth 2 and mDay 5 give "-03-05".
        // The year is appended as it stands.
        showDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }

    // 日期设置监听器
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDateDisplay();
        }
    };
    // 显示时间
    private void setTimeOfDay() {
        mHour = Integer.parseInt(TimeHelp.LongTOFormat_Hour(gpsdtlong));
        mMinute = Integer.parseInt(TimeHelp.LongTOFormat_Minute(gpsdtlong));
        updateTimeDisplay();
    }

    // 更新时间的EditText的方法
    private void updateTimeDisplay() {
        // Only the minute is padded, so 9 hours and 5 minutes shows as "9:05". The confirm
        // listener parses this text with an HH pattern.
        showTime.setText(new StringBuilder().append(mHour).append(":")
                .append((mMinute < 10) ? "0" + (mMinute) : (mMinute)));
    }

    // 时间设置监听器
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay();
        }
    };
    /**
     * Turns the message codes sent by the four click listeners into showDialog calls on the main
     * thread.
     */
    Handler dateandtimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
                case SHOW_TIMEPICK:
                    showDialog(TIME_DIALOG_ID);
                    break;
            }
        }

    };

    // 回调函数
    @Override
    protected Dialog onCreateDialog(int id) {
        // Runs only the first time each id is shown, because managed dialogs are cached. Any other
        // id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
            case TIME_DIALOG_ID:

                // The final true argument makes the time picker use 24-hour format, matching the
                // HH pattern that the confirm listener parses.
                return new TimePickerDialog(this, mTimeSetListener, mHour,
                        mMinute, true);
        }
        return null;
    }

    // 更新日期/时间的显示,重写onPrepareDialog()
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so a cached dialog picks up values changed since it was
        // created, such as the GPS-seeded values or an earlier pick. The time case falls into
        // default, which only breaks.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            case TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
            default:
                break;
        }
    }
	/**
	 * The same list goes to LoadSimpleTracks in ControlThread and to each
	 * SelectTrackesPopupWindow, so the popup shows whatever that call leaves in it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	SelectTrackesPopupWindow menuWindow;
	/**
	 * Builds a new popup on every call and anchors it near show_trackes at the top-right, offset
	 * by 10 and 120.
	 */
	public void showTrackes(Context mContext) {
		System.out.println("ddddd");
		menuWindow = new SelectTrackesPopupWindow(TrackActivity.this,dataList, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) TrackActivity.this.findViewById(R.id.show_trackes),
				Gravity.TOP | Gravity.RIGHT, 10, 120); // 设置layout在PopupWindow中显示的位置
	}
	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
		}

	};
    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute calls.
     */
    public void back(View v) {
        finish();
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // msg.obj is cast to String for every code, but only case 18 uses it, as the toast
            // text.
            String reStr = (String) msg.obj;
            switch (msg.what) {
				case 0:
					String str = CarSet.get(context, "Tracks", "[]");
					webView.loadUrl("javascript:createAllOfTrack('"+str+"')");
					break;
                // Ends the request begun by the confirm listener: closes the progress dialog,
                // shows the reply text, draws the stored tracks, then queues 19 or 20. Exactly
                // "[]" (also the default when nothing is stored) hides show_trackes; any other
                // text shows it.
                case 18:

                    progressDialog.dismiss();
                    ToastTheContent(reStr);
                    String string = CarSet.get(context, "Tracks", "[]");
                    webView.loadUrl("javascript:createAllOfTrack('"+string+"')");
                    if (string.equals("[]")) {
                    	handler.sendEmptyMessage(19);
					}else {
						handler.sendEmptyMessage(20);
					}
                    break;
                case 19:
                	show_trackes.setVisibility(View.GONE);
                	break;
                case 20:
                	show_trackes.setVisibility(View.VISIBLE);
                	break;
            }
        }

    };
    /**
     * Runs the request on its own thread so the main thread is not blocked. Only key 7 does
     * anything; the 3 passed with it goes to LoadSimpleTracks unchanged.
     */
    class ControlThread extends Thread {
        private int key;
		private String time;

        public ControlThread(int k,String time) {
            key = k;
            this.time = time;
        }

        @Override
        public void run() {
            switch (key) {
                case 7://gps轨迹
                	YaYaWebService.LoadSimpleTracks(id_2, psd, time, 3, context, handler, dataList); 
                    break;
            }
        }
    }

    /**
     * Layout-callable overload that forwards to the Context version with this activity's context.
     */
    public void showTrackes(View view) {
    	System.out.println("dddddddddddddddddddddd");
    	showTrackes(context);
    }

    /**
     * Used by case 18 to show the reply text that came with the message.
     */
    public void ToastTheContent(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
