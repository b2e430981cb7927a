/*
 * Shows a toast with a custom view: white 14sp text centred in a TextView, sized with dp limits
 * through ScreenUtils.dpToPx, inside a LinearLayout with the circle_bg_hint background. The two
 * short overloads pass through to the full one with bottom placement and short duration.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;

public class ToastUtils {

	// 按默认参数（居下，短时长）在界面下方显示提醒
	public static void showToast(Context context, int resStringParam) {
		// getString throws Resources.NotFoundException if the id is not a string resource.
		showToast(context, context.getString(resStringParam));
	}

	// 按默认参数（居下，短时长）在界面下方显示提醒
	public static void showToast(Context context, String stringParam) {
		showToast(context, stringParam, Gravity.BOTTOM, Toast.LENGTH_SHORT);
	}

	// 包括参数（提醒文本，显示位置，显示时长）
	public static void showToast(Context context, String toastStr, int gravity,
			int duration) {
		LinearLayout toastLayout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setMinimumHeight((int) ScreenUtils.dpToPx(context, 40));
		textView.setMinWidth((int) ScreenUtils.dpToPx(context, 100));
		textView.setMaxWidth((int) ScreenUtils.dpToPx(context, 200));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding((int) ScreenUtils.dpToPx(context, 15),
				(int) ScreenUtils.dpToPx(context, 5),
				(int) ScreenUtils.dpToPx(context, 15),
				(int) ScreenUtils.dpToPx(context, 5));
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setTextSize(14);
		textView.setText(toastStr);
		toastLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		toastLayout.setBackgroundResource(R.drawable.circle_bg_hint);
		final Toast toast = new Toast(context);
		switch (gravity) {
		case Gravity.TOP:
			toast.setGravity(Gravity.TOP, 0, 0);
			break;
		case Gravity.BOTTOM:
			// Bottom toasts sit 100 dp above the edge; the other listed gravities use no offset,
			// and unlisted values keep the system's default placement.
			toast.setGravity(Gravity.BOTTOM, 0,
					(int) ScreenUtils.dpToPx(context, 100));
			break;
		case Gravity.CENTER:
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case Gravity.CENTER_VERTICAL:
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			break;
		default:
			break;
		}
		// Any duration other than LENGTH_LONG, such as a count in milliseconds, becomes
		// LENGTH_SHORT.
		if (duration == Toast.LENGTH_LONG) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setView(toastLayout);

		// Empty text shows nothing; null text throws NullPointerException here.
		if (toastStr.length() > 0)
			toast.show();

	}

}
