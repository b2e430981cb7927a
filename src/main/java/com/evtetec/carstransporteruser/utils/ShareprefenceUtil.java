/*
 * Stores small user and session values in Android SharedPreferences through static setter and
 * getter pairs, each pair reading and writing one key. Most keys live in one preferences file
 * named by LOGIN_SP_LABEL. The location, location city and integral code values each sit in a file
 * of their own, so a getter only sees what its matching setter wrote to the same file and key.
 * Every setter opens the file, puts one value and calls commit, which writes to disk on the
 * calling thread; its success result is ignored. Getters never return null for missing keys:
 * strings default to an empty string, and booleans default to false or true depending on the flag.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefenceUtil {

	/**
	 * Names the preferences file used by most methods, and the constants below are keys inside
	 * that file. They are static but not final, so reassigning one would change where every caller
	 * reads and writes.
	 */
	private static String LOGIN_SP_LABEL = "login_sp_label";
	private static String LOGIN_USERNMAE_LABEL = "login_usernmae_label";
	private static String LOGIN_PASSWORD_LABEL = "login_password_label";
	private static String LOGIN_TOKEN_LABEL = "login_token_label";
	private static String LOGIN_UID_LABEL = "login_uid_label";
	private static String USER_PHOTO = "user_photo";
	private static String IS_LOGIN = "is_login";
	private static String IS_CITY = "is_city";
	private static String IS_RCITY = "is_rcity";

	private static String LOGIN_USER_MOBILE = "user_mobile";
	private static String IS_FIRST = "is_first";

	/**
	 * The departure start, end and time keys also live in the login file, beside the account
	 * values.
	 */
	private static String DEPARY_START = "depart_start";
	private static String DEPARY_END = "depart_end";
	private static String DEPARY_TIME = "depart_time";
	private static String ADDRESS_LABLE = "address";

	/**
	 * LOCATION_SP_LAT names a separate file and LOCATION_LAT is the key inside it; the city pair
	 * below splits file and key the same way.
	 */
	private static String LOCATION_LAT = "location_lat";
	private static String LOCATION_SP_LAT = "location_sp_lat";

	private static String LOCATION_CITY = "location_city";
	private static String LOCATION_SP_CITY = "location_sp_city";

	/**
	 * In this pair the code uses LOCATION_LABLE_INTEGRALCODE as the file name and
	 * LOGIN_SP_INTEGRALCODE as the key, the reverse of what the names suggest.
	 */
	private static String LOCATION_LABLE_INTEGRALCODE = "location_lable_integralCode";
	private static String LOGIN_SP_INTEGRALCODE = "location_sp_integralCode";
	private static String LOGIN_SP_APPVERSION = "login_sp_appversion";

	private Context mContext;

	public ShareprefenceUtil(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Passing null removes the key, as SharedPreferences.Editor.putString does with null, so
	 * getLoginUserName then returns the empty default.
	 */
	public static void setLoginUserName(Context c, String userName) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_USERNMAE_LABEL, userName);
		// 完成提交
		editor.commit();
	}

	// 取得用户账号名称
	public static String getLoginUserName(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// Returns an empty string when nothing was saved, so callers cannot tell an unset name
		// from a saved empty one.
		String user = pref.getString(LOGIN_USERNMAE_LABEL, "");
		return user;
	}
	
	/**
	 * Writes into the same login file as the account values, under ADDRESS_LABLE, so getAddress
	 * must open that file to read it back.
	 */
	public static void setAddress(Context c, String address) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_APPEND);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(ADDRESS_LABLE, address);
		// 完成提交
		editor.commit();
	}

	// 取得用户账号地址
	public static String getAddress(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_APPEND);
		// An address that was never set reads as an empty string.
		String address = pref.getString(ADDRESS_LABLE, "");
		return address;
	}


	// 设置登录密码
	public static void setLoginPassword(Context c, String pwd) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_PASSWORD_LABEL, pwd);
		// 完成提交
		editor.commit();

	}

	// 取得登录密码
	public static String getLoginPassword(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// An empty result means no password has been stored, or a saved empty one.
		String pwd = pref.getString(LOGIN_PASSWORD_LABEL, "");
		return pwd;
	}

	// 设置登录token
	public static void setLoginToken(Context c, String token) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_TOKEN_LABEL, token);
		// 完成提交
		editor.commit();

	}

	// 取得登录TOKEN
	public static String getLoginToken(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// An empty string means no token has been stored yet.
		String token = pref.getString(LOGIN_TOKEN_LABEL, "");
		return token;
	}

	// 设置登录用户ID
	public static void setLoginUID(Context c, String uid) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_UID_LABEL, uid);
		// 完成提交
		editor.commit();

	}

	// 取得登录用户ID
	public static String getLoginUID(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// The user id is kept as a string, not a number, and reads as an empty string when unset.
		String uid = pref.getString(LOGIN_UID_LABEL, "");
		return uid;
	}

	// 保存登录用户头像
	public static void setUserPhoto(Context c, String photourl) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(USER_PHOTO, photourl);
		// 完成提交
		editor.commit();

	}

	// 读取登录用户头像
	public static String getUserPhoto(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String photourl = pref.getString(USER_PHOTO, "");
		return photourl;
	}

	// 保存登录状态
	public static void setIsLogin(Context c, boolean isLogin) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putBoolean(IS_LOGIN, isLogin);
		// 完成提交
		editor.commit();

	}

	// 获取登录状态
	public static boolean getIsLogin(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// Defaults to false, so a device where setIsLogin was never called reads as logged out.
		boolean islogin = pref.getBoolean(IS_LOGIN, false);
		return islogin;
	}

	// 保存是否为第一次登录
	public static void setIsFirst(Context c, boolean isFirst) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putBoolean(IS_FIRST, isFirst);
		// 完成提交
		editor.commit();

	}

	// 获取是否为第一次登录
	public static boolean getIsFirst(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// Also reads false until setIsFirst has stored a value.
		boolean isFirst = pref.getBoolean(IS_FIRST, false);
		return isFirst;
	}

	// 保存登录的手机号
	public static void setUserMobile(Context c, String userMobile) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_USER_MOBILE, userMobile);
		// 完成提交
		editor.commit();

	}

	// 获取用户手机号
	public static String getUserMobile(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String userMobile = pref.getString(LOGIN_USER_MOBILE, "");
		return userMobile;
	}

	// 保存出发地
	public static void setStart(Context c, String start) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(DEPARY_START, start);
		// 完成提交
		editor.commit();

	}

	// 获取出发地
	public static String getStart(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String start = pref.getString(DEPARY_START, "");
		return start;
	}

	// 保存目的地
	public static void setEnd(Context c, String end) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(DEPARY_END, end);
		// 完成提交
		editor.commit();

	}

	// 获取目的地
	public static String getEnd(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String end = pref.getString(DEPARY_END, "");
		return end;
	}

	// 保存出发时间
	public static void setTime(Context c, String time) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(DEPARY_TIME, time);
		// 完成提交
		editor.commit();

	}

	// 获取出发时间
	public static String getTime(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String time = pref.getString(DEPARY_TIME, "");
		return time;
	}
	
	// 保存城市标记
	public static void setCityFirst(Context c, boolean iscity) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putBoolean(IS_CITY, iscity);
		// 完成提交
		editor.commit();

	}

	// 获取城市标记
	public static boolean getCityFirst(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// Unlike the login flags this defaults to true, so a read before any setCityFirst call
		// returns true.
		boolean iscity = pref.getBoolean(IS_CITY, true);
		return iscity;
	}
	
	// 保存城市标记
	public static void setRCityirst(Context c, boolean iscity) {
		// Writes IS_RCITY, a flag separate from IS_CITY that only getRCityFirst reads.
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putBoolean(IS_RCITY, iscity);
		// 完成提交
		editor.commit();

	}

	// 获取城市标记
	public static boolean getRCityFirst(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// Has the same true default as getCityFirst.
		boolean iscity = pref.getBoolean(IS_RCITY, true);
		return iscity;
	}
	

	// 设置登录地理位置
	public static void setLocation(Context c, String location_lat) {
		// The location is kept in the file named by LOCATION_SP_LAT, so writes here never touch
		// the login file's keys.
		SharedPreferences pref = c.getSharedPreferences(LOCATION_SP_LAT,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOCATION_LAT, location_lat);
		// 完成提交
		editor.commit();

	}

	// 取得登录地理位置
	public static String getLocation(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOCATION_SP_LAT,
				c.MODE_PRIVATE);
		String location_lat = pref.getString(LOCATION_LAT, "");
		return location_lat;
	}
	

	// 设置登录地理位置城市
	public static void setLocation_city(Context c, String location_lat) {
		// The location_lat parameter carries the city value, which is stored under LOCATION_CITY
		// in the LOCATION_SP_CITY file.
		SharedPreferences pref = c.getSharedPreferences(LOCATION_SP_CITY,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOCATION_CITY, location_lat);
		// 完成提交
		editor.commit();

	}

	// 取得登录地理位置城市
	public static String getLocation_city(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOCATION_SP_CITY,
				c.MODE_PRIVATE);
		String location_city = pref.getString(LOCATION_CITY, "");
		return location_city;
	}
	
	// 保存登录的邀请码
	public static void setIntegralCode(Context c, String userMobile) {
		// The userMobile parameter holds the code being saved into the integral code file.
		SharedPreferences pref = c.getSharedPreferences(
				LOCATION_LABLE_INTEGRALCODE, c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString(LOGIN_SP_INTEGRALCODE, userMobile);
		// 完成提交
		editor.commit();

	}

	// 获取用户的邀请码
	public static String getIntegralCode(Context c) {
		SharedPreferences pref = c.getSharedPreferences(
				LOCATION_LABLE_INTEGRALCODE, c.MODE_PRIVATE);
		String userMobile = pref.getString(LOGIN_SP_INTEGRALCODE, "");
		return userMobile;
	}

	// 保存用户的公司
	public static void setCompany(Context c, String userMobile) {
		// The key is the literal company_lable, not a constant, so getCompany must use the same
		// spelling to read the value back.
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		// 生成一个编辑器
		SharedPreferences.Editor editor = pref.edit();
		// 存放数据
		editor.putString("company_lable", userMobile);
		// 完成提交
		editor.commit();

	}

	// 获取用户的公司
	public static String getCompany(Context c) {
		SharedPreferences pref = c.getSharedPreferences(LOGIN_SP_LABEL,
				c.MODE_PRIVATE);
		String userMobile = pref.getString("company_lable", "");
		return userMobile;
	}
}
