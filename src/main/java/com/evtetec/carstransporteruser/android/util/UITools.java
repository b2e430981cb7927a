/*
 * Hides an Activity's title bar and enables the window progress feature; it must run before
 * setContentView.
 */
package com.evtetec.carstransporteruser.android.util;

import android.app.Activity;
import android.view.Window;

public class UITools {
    public static void hideTitleBar(Activity act) {
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        act.getWindow().requestFeature(Window.FEATURE_PROGRESS);
    }
}
