/*
 * Reads the latest Robolectric toast: the recorded text for a plain toast, or else the first
 * TextView found in its custom view. Returns null when no toast was shown.
 */
package com.evtetec.carstransporteruser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** The text of the latest toast, also of the app's own ToastUtils toasts (a custom view). */
public final class LatestToast {

	public static String text() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
	}

	/**
	 * Searches depth-first, with children in order. The first TextView wins even if its text is
	 * empty, and null means the tree has none.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = text(((ViewGroup) view).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private LatestToast() {
	}
}
