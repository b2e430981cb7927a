package com.evtetec.carstransporteruser.listener;

/**
 * Picker selected listener
 */
public interface OnItemSelectedListener{


    /**
     * Called when an item of the picker is selected
     */
    void onItemSelected(int index);
}
