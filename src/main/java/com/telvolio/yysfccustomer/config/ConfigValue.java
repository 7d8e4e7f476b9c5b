/*
 * Holds app-wide mutable state in static fields: the home banner list, a counter named first, the
 * current user and the current location text, all shared by every screen.
 */
package com.telvolio.yysfccustomer.config;

import com.telvolio.yysfccustomer.model.GPoint;
import com.telvolio.yysfccustomer.model.MainImageModel;
import com.telvolio.yysfccustomer.model.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class ConfigValue {
	/** 首页广告 */
	public static List<MainImageModel> imgList = new ArrayList<MainImageModel>();
	public static int first = 1;
	/** 当前用户 */
	public static UserInfor userModel = new UserInfor();
	/** 当前位置 */
	public static GPoint gPoint = new GPoint();
}
