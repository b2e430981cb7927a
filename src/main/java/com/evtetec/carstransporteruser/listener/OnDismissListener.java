package com.evtetec.carstransporteruser.listener;

/**
 * Picker dismiss listener
 */
public interface OnDismissListener {

    /**
     * Called when the picker is dismissed
     */
    void onDismiss(Object o);

}
