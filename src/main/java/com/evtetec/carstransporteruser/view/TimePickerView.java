/*
 * Shows a date picker dialog at the bottom of the screen, with year, month and day WheelViews that
 * slide in and out. Year indexes are offsets from startYear, month indexes are 0–11, and day
 * indexes are the day minus 1. Changing the year or month rebuilds the day list through setDays.
 * Call setRange before setTime, because setTime turns the year into an index relative to
 * startYear. Submit hands the chosen date to the listener without closing the dialog, and cancel
 * plays the exit animation before the real dismissal.
 */
package com.evtetec.carstransporteruser.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.lib.WheelView;
import com.evtetec.carstransporteruser.listener.OnItemSelectedListener;
import com.evtetec.carstransporteruser.utils.PickerViewAnimateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 从底部弹出的日期选择器：年、月、日三个滚轮。
 * 点“确定”把选中的日期交给OnTimeSelectListener，是否关闭由调用方决定；点“取消”关闭。
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final View contentContainer;
	private final WheelView wvYear, wvMonth, wvDay;
	private OnTimeSelectListener timeSelectListener;
	private int startYear;
	/**
	 * This is set for the whole exit animation, so repeated dismiss calls during the slide-out
	 * start nothing new.
	 */
	private boolean isDismissing = false;

	public TimePickerView(Activity context, Type type) {
		super(context, R.style.TimeDialog);
		setContentView(R.layout.pickerview_time);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentContainer = findViewById(R.id.content_container);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		wvYear = (WheelView) findViewById(R.id.year);
		wvMonth = (WheelView) findViewById(R.id.month);
		wvDay = (WheelView) findViewById(R.id.day);
		// Month and day wrap around when scrolled past their ends, but the year wheel does not.
		wvMonth.setCyclic(true);
		wvDay.setCyclic(true);
		wvMonth.setItems(numbers(1, 12, "月"));
		// 年或月变了，当月天数跟着变
		OnItemSelectedListener dayCount = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				setDays();
			}
		};
		wvYear.setOnItemSelectedListener(dayCount);
		wvMonth.setOnItemSelectedListener(dayCount);
		Calendar calendar = Calendar.getInstance();
		// By default only the current year can be chosen, which makes startYear that year and the
		// year index 0.
		setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
		setTime(calendar.getTime());
	}

	/**
	 * 可选的年份，含两端
	 */
	public void setRange(int startYear, int endYear) {
		// startYear is the offset used to turn year-wheel indexes into real years in setTime,
		// getTime and setDays.
		this.startYear = startYear;
		wvYear.setItems(numbers(startYear, endYear, "年"));
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
		// Calendar.MONTH counts from 0, which matches the month wheel's index directly.
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day list is rebuilt for the new year and month before the day is chosen, so a day
		// such as the 31st has a row to select.
		setDays();
		// Index 0 is day 1, so the day of the month minus 1 is the index.
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		timeSelectListener = listener;
	}

	@Override
	public void show() {
		// This guard stops a second show from replaying the entrance animation.
		if (isShowing()) {
			return;
		}
		super.show();
		contentContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	/**
	 * 先滑出再关闭
	 */
	@Override
	public void dismiss() {
		if (isDismissing || !isShowing()) {
			return;
		}
		isDismissing = true;
		Animation outAnim = AnimationUtils.loadAnimation(getContext(),
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The real dismissal is posted to the view's message queue, so it runs after the
				// animation callback has returned, not inside it.
				contentContainer.post(new Runnable() {
					@Override
					public void run() {
						TimePickerView.super.dismiss();
						// Clearing the flag after the real dismissal lets the dialog be shown and
						// dismissed again later.
						isDismissing = false;
					}
				});
			}
		});
		contentContainer.startAnimation(outAnim);
	}

	@Override
	public void onClick(View v) {
		// Submit does not dismiss, so the listener decides whether to close. Any other click,
		// including cancel, dismisses.
		if (v.getId() == R.id.btnSubmit) {
			if (timeSelectListener != null) {
				timeSelectListener.onTimeSelect(getTime());
			}
		} else {
			dismiss();
		}
	}

	private Date getTime() {
		Calendar calendar = Calendar.getInstance();
		// Clearing first leaves the hour, minute and second at zero, so the result is midnight of
		// the chosen day.
		calendar.clear();
		// For example, year index 1, month index 1 and day index 28 give the 29th of February,
		// startYear + 1.
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
				wvDay.getCurrentItem() + 1);
		return calendar.getTime();
	}

	/**
	 * 按选中的年月设置天数，原来选的日超出时取当月最后一天
	 */
	private void setDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Setting the 1st keeps the Calendar from rolling into the next month before the month
		// length is read.
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		// For example, February 2016 gives 29 and April gives 30.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wvDay.getCurrentItem();
		wvDay.setItems(numbers(1, days, "日"));
		// For example, if the 31st (index 30) was selected and the month changes to April (30
		// days), the selection moves to index 29, the 30th.
		if (day >= days) {
			wvDay.setCurrentItem(days - 1);
		}
	}

	private static List<String> numbers(int from, int to, String label) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// The range includes both ends. For example, numbers(1, 3, "月") gives "1月", "2月",
			// "3月".
			list.add(i + label);
		}
		return list;
	}
}
