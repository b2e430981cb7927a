/*
 * Registers a mobile with PASSWORD on the server, reads the stored user back, and puts it into App
 * and the login preferences, so screens start as they do after a login.
 */
package com.evtetec.carstransporteruser;

import android.content.Context;

import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.google.gson.Gson;

import stubserver.StubServer;

/** A user registered on the server stand-in and logged in, as LoginActivity leaves the app. */
public final class LoggedIn {

	public static final String PASSWORD = "123456";

	public static AppUser user(String mobile) {
		StubServer.start().register(mobile, PASSWORD);
		// The server record goes through Gson to JSON because resolveUserJ is handed a JSON
		// string.
		AppUser user = AppUser.resolveUserJ(new Gson().toJson(StubServer.start().find("user", "mobile", mobile)));
		Context c = App.getApp();
		App.getApp().setAppUser(user);
		ShareprefenceUtil.setLoginUserName(c, user.getUname());
		ShareprefenceUtil.setUserMobile(c, user.getMobile());
		ShareprefenceUtil.setLoginPassword(c, user.getPassword());
		ShareprefenceUtil.setLoginUID(c, user.getUid());
		ShareprefenceUtil.setUserPhoto(c, user.getPhoto());
		ShareprefenceUtil.setAddress(c, user.getAddress());
		// The login flag is set only after all the user fields are stored.
		ShareprefenceUtil.setIsLogin(c, true);
		return user;
	}

	private LoggedIn() {
	}
}
