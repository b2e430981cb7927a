/*
 * Single-method callback; implementers react when onTouchBackListener is invoked.
 */
package com.evtetec.carstransporteruser.activity;

public interface TouchBackListener {
    void onTouchBackListener();
}
