/*
 * Logout confirmation: confirm closes the dialog and then logs out, cancel only closes. Logging
 * out overwrites every saved login field through ShareprefenceUtil, drops the user held by App and
 * resets the JPush alias and tags. It then opens LoginActivity and finishes all activities tracked
 * by AppManager.
 */
package com.evtetec.carstransporteruser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

/**
 * 退出登录确认框：清除登录用户，回到登录界面
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public ExitDialog(Activity activity) {
        super(activity, R.style.MainDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        Button btnCancel = (Button) findViewById(R.id.exit_cancel);
        Button btnOk = (Button) findViewById(R.id.exit_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_ok:
                // Dismissed first, because logout goes on to finish the activity that owns this
                // dialog.
                dismiss();
                logout();
                break;
            case R.id.exit_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 清除登录时保存的用户信息和推送别名，关闭所有界面并打开登录界面
     */
    private void logout() {
        // Uses the application context so the preference writes do not depend on the activity that
        // is about to be finished.
        Context c = activity.getApplicationContext();
        ShareprefenceUtil.setIsLogin(c, false);
        ShareprefenceUtil.setLoginUID(c, "");
        ShareprefenceUtil.setLoginUserName(c, "");
        ShareprefenceUtil.setUserMobile(c, "");
        ShareprefenceUtil.setLoginPassword(c, "");
        ShareprefenceUtil.setUserPhoto(c, "");
        ShareprefenceUtil.setAddress(c, "");
        ShareprefenceUtil.setIntegralCode(c, "");
        // Clears the user held in memory by App as well as the stored copy above.
        App.getApp().setAppUser(null);
        JPushInterface.setAliasAndTags(c, "", null, null);
        // The login screen is started from the current activity before all tracked activities are
        // finished.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }
}
