/*
 * Shows short messages to the user, either as toasts through the application context or as a
 * two-button confirmation dialog.
 */
package com.evtetec.carstransporteruser.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evtetec.carstransporteruser.application.App;

public class MsgBox {
    // 提示框
    public static void showToast(String content) {
        // The application context lets this run without an Activity, but App.getApp() is set only
        // once App.onCreate has run.
        Toast.makeText(App.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    // 这是个弹出确认框
    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by its which argument
        // (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
        new AlertDialog.Builder(context)
                .setTitle("\u03f5\u0373\ufffd\ufffd\u03e2")
                .setMessage(message)
                .setPositiveButton("\ufffd\ufffd", onClickListener)
                .setNegativeButton("\ufffd\ufffd", onClickListener)
                .show();
    }
}
