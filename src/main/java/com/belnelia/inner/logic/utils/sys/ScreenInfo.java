/*
 * Computes the device's screen width, height and density once and keeps them in a lazily created
 * singleton. getInstance builds the only instance on its first call. The constructor reads the
 * display metrics and the app's target SDK, scales the pixel sizes by density when the target is
 * below 4, then orders them so width never exceeds height. The static getScreenType sorts any
 * density into one of the three type constants and does not use the instance.
 */
package com.belnelia.inner.logic.utils.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 手机屏幕信息类，单例模式<br/>
 * 获得当前手机的屏幕density以及宽高尺寸
 */
public class ScreenInfo {
	/**
	 * 小屏幕标识
	 */
	public static final int SCREEN_TYPE_SMALL= 0;
	/**
	 * 正常屏幕标识
	 */
	public static final int SCREEN_TYPE_NORMAL = 1;
	/**
	 * 大屏幕标识
	 */
	public static final int SCREEN_TYPE_LARGE = 2;
	
	/**
	 * 单例对象
	 */
	private static ScreenInfo instance = null; 
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * 直接从DisplayMetrics获得的宽度
	 */
	private int rawWidth;
	/**
	 * 直接从DisplayMetrics获得的高度
	 */
	private int rawHeight;
	/**
	 * 屏幕density
	 */
	private float density = 1.0f;
	/**
	 * Stays -1 when the SDK check fails or any lookup throws, which sends the constructor down the
	 * density-scaled branch below.
	 */
	private int targetSdkVersion = -1;
	
	private ScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		try {
			// Build.VERSION.SDK is a string, so it is parsed here; a parse failure is caught by
			// the empty handler like any other error.
			if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
		        ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
		        // The field is read by reflection, and getInt copies the app's declared target SDK
		        // into the field above.
		        Field field = ApplicationInfo.class.getField("targetSdkVersion");
		        if (appInfo != null && field != null) {
		             targetSdkVersion = field.getInt(appInfo);
		        }
			}	
		} catch (Exception e) {}
		
		rawWidth = dm.widthPixels;
		rawHeight = dm.heightPixels;
		density=dm.density;
		
		// Example: raw 320x480 at density 1.5 with a target below 4 gives 480x720; with a target
		// of 4 or more the raw 320x480 is kept.
		if(targetSdkVersion < 4) { //如果是1.5应用，并且在1.6以上环境下使用拉伸显示
			screenWidth = Math.round(rawWidth * density);
			screenHeight = Math.round(rawHeight * density);
		} else {
			screenWidth = rawWidth;
			screenHeight = rawHeight;
		}
		//保证宽度不大于高度，与屏幕方向无关
		if(screenWidth > screenHeight) {
			// A landscape reading such as 800x480 becomes 480x800, so callers get the same values
			// in either orientation.
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
	}
	
	/**
	 * 获得ScreenInfo单例对象
	 * @param context
	 * @return ScreenInfo 单例对象
	 */
	public static synchronized ScreenInfo getInstance(Context context) {
		// Only the first caller's context is used; contexts passed on later calls are ignored once
		// the instance exists.
		if(instance==null)
			instance = new ScreenInfo(context);
		return instance;
	}
	
	/**
	 * 返回屏幕类型:小屏、正常、较大
	 * 	public static final int SCREEN_TYPE_SMALL= 0;
	 * 	public static final int SCREEN_TYPE_NORMAL = 1;
	 * 	public static final int SCREEN_TYPE_LARGE = 2;
	 * 
	 * @return 屏幕类型
	 */
	public static int getScreenType(float density) {
		// Both bounds are inclusive: 0.75 is small and 1.5 is large, while anything strictly
		// between, such as 1.0, stays normal.
		int screenType = SCREEN_TYPE_NORMAL;
		
		if(density<=0.75f)
			screenType = SCREEN_TYPE_SMALL;
		else if (density>=1.5f)
			screenType = SCREEN_TYPE_LARGE;
		
		return screenType;
	}
	
	/**
	 * 四舍五入到10的整数倍
	 */
	private int cal(int value) {
		int yu = value % 10;
		int finalValue = value;
		if (yu > 0 && yu <= 4) {
			finalValue = value - yu;
		} else if (yu > 4 && yu <= 9) {
			finalValue = value + (10 - yu);
		}
		
		return finalValue;
	}
	
	/**
	 * 返回屏幕宽度
	 * @return 屏幕宽度
	 */
	public int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * 返回屏幕高度
	 * @return 屏幕高度
	 */
	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * 返回屏幕density
	 * @return 屏幕density
	 */
	public float getDensity() {
		return density;
	}

}
