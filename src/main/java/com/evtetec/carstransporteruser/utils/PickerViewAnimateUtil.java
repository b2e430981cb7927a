/*
 * Maps a gravity to a slide-in or slide-out animation resource id. Gravity.BOTTOM is the only case
 * with one, and any other gravity returns INVALID, which is -1.
 */
package com.evtetec.carstransporteruser.utils;

import android.view.Gravity;

import com.evtetec.carstransporteruser.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {

        int animation = 0;

        switch (gravity) {
            case Gravity.BOTTOM:
                animation = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                animation = INVALID;
                break;
        }

        return animation;
    }

}
