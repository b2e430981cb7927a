/*
 * Vertical index bar of 27 equal cells, drawn centred inside the padded height. Down and move
 * events map the finger's y to a cell. Only when the cell changes does it call the subclass hook
 * onLetterTouched, then the listener, then redraw with that cell highlighted. Release or cancel
 * clears the highlight and passes null to the hook only, so the listener never hears the finger
 * lift.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evtetec.carstransporteruser.R;

/**
 * 右侧字母索引条："#"、A-Z 自上而下；手指按到或滑到某个字母时回调该字母
 */
public class MySideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Index 0 holds the label given to the constructor; 1 to 26 hold A to Z.
	 */
	private final String[] letters = new String[27];
	/**
	 * Cell under the finger, or -1 for none; it is drawn highlighted and stops repeat callbacks
	 * within one cell.
	 */
	private int chosen = -1;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySideBar(Context context) {
		this(context, null);
	}

	public MySideBar(Context context, AttributeSet attrs) {
		this(context, attrs, "#");
	}

	/** first：排在 A 前面的一项 */
	MySideBar(Context context, AttributeSet attrs, String first) {
		super(context, attrs);
		letters[0] = first;
		for (int i = 1; i < letters.length; i++) {
			letters[i] = String.valueOf((char) ('A' + i - 1));
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: 540 px of height with no padding gives 20 px cells; text is 80% of a cell,
		// capped at 14 sp.
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
		paint.setTextSize(Math.min(cell * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		// Shifts from a cell's centre to the baseline so the glyphs sit vertically centred.
		float baseline = -(paint.ascent() + paint.descent()) / 2f;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(i == chosen ? R.color.cff8c00 : R.color.c666666));
			canvas.drawText(letters[i], getWidth() / 2f, getPaddingTop() + cell * (i + 0.5f) + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: y = 100 over a 540 px area gives 100 / 540 * 27 = 5, letter E; the int cast
			// truncates toward zero, so a point less than one cell above the area still yields 0.
			int index = (int) ((event.getY() - getPaddingTop())
					/ (getHeight() - getPaddingTop() - getPaddingBottom()) * letters.length);
			if (index >= 0 && index < letters.length && index != chosen) {
				chosen = index;
				onLetterTouched(letters[index]);
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			onLetterTouched(null);
			invalidate();
			break;
		}
		// Always consumes the event, which keeps move and up events coming after the down.
		return true;
	}

	/** 按到的字母；松手时为 null */
	void onLetterTouched(String letter) {
	}
}
