/*
 * Tracks how the app was launched by comparing the installed versionName with the one saved in the
 * login_sp_appversion preferences file. markOpenApp runs the comparison once per instance and
 * saves the current version when it differs. getLaunchMode and isFirstOpen then read the result.
 */
package com.evtetec.carstransporteruser.entity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evtetec.carstransporteruser.application.AbsApplication;

public class StoredData {

	private static String LOGIN_SP_APPVERSION = "login_sp_appversion";
	
	/**
	 * Static, so each constructor call replaces it for all instances. getThis builds the instance
	 * only once and ignores later contexts.
	 */
	private static Context mContext;
	private static StoredData instance;
	public StoredData(Context context){
		mContext = context;
	}
	public static StoredData getThis(Context context){
		if(instance == null){
			instance = new StoredData(context);
		}
		return instance;
	}

	
	private boolean isOpenMarked = false;
	/**
	 * Starts as LMODE_AGAIN, so isFirstOpen is false until markOpenApp runs.
	 */
	private int launchMode = LMODE_AGAIN;
	public static final int LMODE_NEW_INSTALL = 1;
	public static final int LMODE_UPDATE = 2; 
	public static final int LMODE_AGAIN = 3;
	public void markOpenApp(){
		if(!isOpenMarked){
			isOpenMarked = true;
			String lastVersion = getVersion(mContext);
			String thisVersion = getAppVersion();
			// No saved version means a new install. A saved 1.0 against an installed 1.1 means an
			// update. In both cases the installed version is stored, so the next run reads as
			// LMODE_AGAIN.
			if(TextUtils.isEmpty(lastVersion)){
				launchMode = LMODE_NEW_INSTALL;
				setAppVersion(mContext, thisVersion);
			}else{
				if(!thisVersion.equals(lastVersion)){
					launchMode = LMODE_UPDATE;
					setAppVersion(mContext, thisVersion);
				}else{
					launchMode = LMODE_AGAIN;
				}
			}
		}	
	}
	
	public int getLaunchMode(){
		return launchMode;
	}
	public boolean isFirstOpen(){
		// True for both a new install and an update.
		return launchMode != LMODE_AGAIN;
	}
	
	
	/**
	 * 获取应用的版本号
	 * 
	 * @return
	 */
	public static String getAppVersion() {
		// Stays empty if the package lookup throws.
		String result = "";
		Application app = AbsApplication.getApplication();
		try {
			PackageManager manager = app.getPackageManager();
			PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
			result = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return result;
	}
	public static void setAppVersion(Context c, String lastVersion) {
		SharedPreferences preferences = c.getSharedPreferences(LOGIN_SP_APPVERSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString("lastVersion", lastVersion);
		e.commit();
	}

	public static String getVersion(Context c) {
		SharedPreferences preferences = c.getSharedPreferences(LOGIN_SP_APPVERSION, Context.MODE_PRIVATE);
		String ver = preferences.getString("lastVersion", "");
		return ver;
	}
}
