package com.solrirel.myyaya.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrirel.myyaya.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the platform for the newest version. The reply is stored by WebServiceUtils.jsonToList4
 * (VerName, updateContent, MyUrl) and reported as message 1 when an update can be had.
 */
public class CheckUpdate {
	private Context context;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public CheckUpdate(Context context) {
		this.context = context;
	}

	public void StartUpdate() {
		YaYaWebService.CheckVerCodeForAndroid(getVersionCode(), context, dataList, handler);
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Offers the stored update; confirming opens MyUrl.
	 */
	private void showUpdateDialog() {
		final String url = CarSet.get(context, "MyUrl", "");
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_found) + CarSet.get(context, "VerName", ""))
				.setMessage(CarSet.get(context, "updateContent", ""))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 1: an update is stored; 0: none; 40: the request failed.
			if (msg.what == 1) {
				showUpdateDialog();
			}
		}
	};
}
