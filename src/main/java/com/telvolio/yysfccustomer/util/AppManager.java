/*
 * Lazily created singleton that tracks open activities in a stack. BaseActivity pushes and removes
 * itself. finishActivity finishes the most recently added activity, and appExit finishes all of
 * them, newest first.
 */
package com.telvolio.yysfccustomer.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 管理
 */
public class AppManager {

	private static AppManager instance;
	/**
	 * removeActivity removes by object, so the stack stays in step even when activities close out
	 * of order.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束当前 Activity
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 退出应用：结束所有 Activity
	 */
	public void appExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
