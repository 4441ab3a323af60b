/*
 * Holds process-wide screen metrics and helpers the theme's views share. setScale must run before
 * dip2px, or the scale stays 1.0. getStatusBarHeight both returns the system status-bar height and
 * caches it in statusBarHeight. sendUnlockWithIntent is how the theme asks the host locker to
 * unlock, packing the target and two parameters as extras.
 */
package com.evrotia.goscreenlock.theme.joke.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

public class Global {
	
	/** 通知锁屏程序解锁的广播 **/
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.joke.action.UNLOCK";
	/** 解锁后打开什么："phone"，"sms"，或 null 不打开 **/
	public static final String EXTRA_INTENT = "intent";
	public static final String EXTRA_PARAM1 = "param1";
	public static final String EXTRA_PARAM2 = "param2";
	
	public static int sScreenWidth = 480;
	public static int sScreenHeight = 800;
	public static int statusBarHeight = 0;
	private static float sScale = 1.0f;
	
	public static void setScale(Context context) {
		sScale = context.getResources().getDisplayMetrics().density;
	}
	
	public static int dip2px(float dipValue) {
		// Adds 0.5 before truncating, so the result rounds to the nearest pixel: at density 1.5, 2
		// dip gives 3.5, which is stored as 3.
		return (int) (dipValue * sScale + 0.5f);
	}
	
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = context.getResources().getDimensionPixelSize(id);
		return statusBarHeight;
	}
	
	public static void getvibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
	}
	
	public static void sendUnlockWithIntent(Context context, String intent, String param1, String param2) {
		Intent unlock = new Intent(ACTION_UNLOCK);
		unlock.putExtra(EXTRA_INTENT, intent);
		unlock.putExtra(EXTRA_PARAM1, param1);
		unlock.putExtra(EXTRA_PARAM2, param2);
		context.sendBroadcast(unlock);
	}
}
