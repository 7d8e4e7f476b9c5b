/*
 * Base for the app's screens. Each instance adds itself to AppManager on creation and removes
 * itself on destruction, so the manager's stack follows the live activities. It also shares one
 * Gson instance and can reset the login state.
 */
package com.telvolio.yysfccustomer.base;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.model.UserInfor;
import com.telvolio.yysfccustomer.util.AppManager;
import com.telvolio.yysfccustomer.util.Util;

public class BaseActivity extends Activity {

	public static Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 登录失效，清除登录信息
	 */
	protected void backLogin() {
		// An empty string, not removal, marks the user as logged out, so later reads get "" rather
		// than null.
		Util.setKeyVaue(this, "userKey", "");
		ConfigValue.userModel = new UserInfor();
	}
}
