/*
 * Tests connectivity through the ConnectivityManager's active network. The static methods take a
 * context per call; the instance methods use the context kept from construction.
 * CheckNetworkAndSet also shows a dialog that offers the system settings or dismissal. It returns
 * its result at once, without waiting for the user's choice.
 */
package com.solrirel.myyaya.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 检测网络状态。
 */
public class CheckNetwork {

	/**
	 * Used for the service lookup and as the dialog's host; AlertDialog needs an Activity context
	 * to show.
	 */
	private Context context;
	public CheckNetwork(Context context) {
		this.context=context;
	}
	
	/**
	 * 判断wifi是否可用
	 * @param context
	 * @return true：可用，false：不可用
	 */
	public static boolean IsWifiAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when there is no active network.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Requires the network to be connected, not just available, and of type TYPE_WIFI, so
		// mobile and Ethernet give false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 判断网络链接是否可用
	 * 
	 * @return 如果不可用则返回false，否则返回true
	 */
	public static boolean IsNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// isAvailable says connectivity is possible, which is weaker than isConnected, so this can
		// be true while a connection is still being set up.
		return mConnectivityManager.getActiveNetworkInfo() != null ? mConnectivityManager
				.getActiveNetworkInfo().isAvailable()
				: false;
	}

	/**
	 * 判断网络链接是否可用
	 * 
	 * @return 如果不可用则返回false，否则返回true
	 */
	public  boolean CheckNetworkAvailable() {
		// Same test as IsNetworkAvailable, using the stored context.
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		return mConnectivityManager.getActiveNetworkInfo() != null ? mConnectivityManager
				.getActiveNetworkInfo().isAvailable()
				: false;
	}

	/**
	 * 判断网络链接是否可用，如果不可用，则创建对话框提示是否打开网络连接
	 * 
	 * @return 如果不可用则返回false，否则返回true
	 */
	public  boolean CheckNetworkAndSet() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = mConnectivityManager.getActiveNetworkInfo() != null ? mConnectivityManager
				.getActiveNetworkInfo().isAvailable()
				: false;

		// The dialog appears only when the network is unavailable; show does not block, so false
		// is returned before the user answers.
		if (result == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("网络状态 ");
			builder.setMessage("当前网络不可用，是否设置网络？");

			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Opens the general settings screen, not a network-specific one.
							context.startActivity(new Intent(Settings.ACTION_SETTINGS)); //跳转至 设置页面
						}
					});

			builder.setNegativeButton("离线浏览", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Only dismisses the dialog; the caller still receives false and
							// decides how to work offline.
							dialog.cancel();
						}
					});
			builder.create();
			builder.show();
		}
		return result;
	}
}
