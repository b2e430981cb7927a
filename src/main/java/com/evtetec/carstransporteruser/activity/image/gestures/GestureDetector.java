/*
 * Contract for a detector that takes motion events, reports scaling, and notifies a gesture
 * listener.
 */
package com.evtetec.carstransporteruser.activity.image.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
