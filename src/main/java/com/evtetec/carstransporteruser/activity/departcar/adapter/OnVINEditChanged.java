/*
 * Callback interface whose two methods each pass an int position and the new String text.
 */
package com.evtetec.carstransporteruser.activity.departcar.adapter;

public interface OnVINEditChanged {
   public void onVINEditChanged(int position,String vin);
   public void onValuationEditChanged(int position,String valuation);
}
