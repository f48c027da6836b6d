/*
 * Shows and hides the soft keyboard through InputMethodManager. showSoftInput uses a lazily cached
 * manager and shows the keyboard after a 300 ms Timer delay. hideSoftInput fetches the service
 * again and hides the keyboard from the focused view's window.
 */
package com.belnodex.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputManager {

	// 设置一个成员变量来保存InputMethodManager以提高效率；
	static InputMethodManager sInputManager = null;

	/**
	 * 角色：获取输入法的实例
	 */
	private static final InputMethodManager getInstance(final Context appContext) {
		// The first caller's context fills the cache; later calls reuse that manager whatever
		// context they pass.
		if (sInputManager == null) {
			sInputManager = (InputMethodManager) appContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return sInputManager;
	}

	/** 
	* 角色：显示软键盘; 
	*  
	 */
	public static void showSoftInput(final Context appContext, final View view) {
		final InputMethodManager inputManager = getInstance(appContext);
		// 延时300毫秒后显示软键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputManager.showSoftInput(view, 0);
			}
		}, 300);
	}

	/** 
	* 角色：收起软键盘。 
	*  
	 */
	public static void hideSoftInput(final Context appContext) {
		// appContext must be an Activity or the cast throws; when no view has focus, nothing
		// happens.
		if(null != appContext && null !=((Activity) appContext).getCurrentFocus()){
			((InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) appContext).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}	
	}

}
