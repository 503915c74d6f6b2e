/*
 * Keeps a process-wide, static list of open activities and a debug flag. onCreate applies the flag
 * to every LogUtils level and creates the list. add and remove register activities, and exit
 * finishes all of them. Each of the three swallows its exceptions. getAppVersion returns the
 * package versionName, or an empty string if the package lookup fails.
 */
package com.solrirel.myyaya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	public static boolean debug = false;
	public static List<Activity> mActivities;//应用内的所有activity
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.allowD = debug;
		LogUtils.allowE = debug;
		LogUtils.allowI = debug;
		LogUtils.allowV = debug;
		LogUtils.allowW = debug;
		LogUtils.allowWtf = debug;
		mActivities = new ArrayList<Activity>();
	}
	public static void exit(){
		try{
			for(Activity ac : mActivities){//关闭所有activity
				ac.finish();
			}
			mActivities.clear();
			// After exit the list is null, so later add or remove calls throw a
			// NullPointerException that their own catch swallows, making them do nothing.
			mActivities = null;
		}catch(Exception e){}
	}
	public static void add(Activity ac){
		try{
			mActivities.add(ac);
		}catch(Exception e){}
	}
	public static void remove(Activity ac){
		try{
			mActivities.remove(ac);
		}catch(Exception e){}
	}
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
