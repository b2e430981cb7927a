/*
 * Contract for any image source that can produce a Bitmap when given an Android Context.
 */
package com.evtetec.carstransporteruser.android.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage
{
	public Bitmap getBitmap(Context context);
}
