/*
 * Static UI and storage helpers: toasts, a single shared loading dialog, activity launches with an
 * optional extra, string settings in the private "config" preferences file, screen size, and
 * reading an error text from a server reply.
 */
package com.telvolio.yysfccustomer.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolio.yysfccustomer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Holds at most one loading dialog, because showing a new one dismisses the previous one
	 * first.
	 */
	private static Dialog loadingDialog;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义样式的 Toast
	 */
	public static void showMyToast(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast_view, null);
		((TextView) view.findViewById(R.id.content)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLoadingDialog(Context context, String tips) {
		dismissLoadingDialog();
		loadingDialog = new Dialog(context, R.style.my_dialog);
		loadingDialog.setContentView(R.layout.loading_dialog);
		((TextView) loadingDialog.findViewById(R.id.loading_dialog_tips)).setText(tips);
		loadingDialog.show();
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the reference makes a second dismiss call do nothing and drops the hold on
			// the dialog's context.
			loadingDialog = null;
		}
	}

	public static void toIntent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void toIntent(Context context, Class<?> cls, String name, String value) {
		context.startActivity(new Intent(context, cls).putExtra(name, value));
	}

	public static void toIntent(Context context, Class<?> cls, String name, int value) {
		context.startActivity(new Intent(context, cls).putExtra(name, value));
	}

	public static String getKeyValue(Context context, String key) {
		// Returns null when the key was never written, which differs from the empty string that
		// backLogin writes.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setKeyVaue(Context context, String key, String value) {
		// commit writes to storage before returning, unlike apply.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 屏幕宽高
	 */
	public static int[] getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Values are in pixels: index 0 is the width and index 1 is the height.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 服务器返回的错误信息
	 */
	public static String error(String json) {
		try {
			// A reply that is not JSON or has no "error" member gives "", so callers get an empty
			// message instead of an exception.
			return new JSONObject(json).getString("error");
		} catch (JSONException e) {
			return "";
		}
	}
}
