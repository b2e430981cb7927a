package com.evtetec.carstransporteruser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * 标题栏：左侧返回、中间标题、右侧操作
 */
public class TitleBar extends RelativeLayout {

	/** 显示标题 */
	public static final int MODE_TITLE = 1;
	/** 显示左侧操作 */
	public static final int MODE_LEFT = 2;
	/** 显示右侧操作 */
	public static final int MODE_RIGHT = 4;

	private ImageView leftAction;
	private TextView titleName;
	private View rightAction;
	private ImageView rightImage;
	private TextView rightWord;
	private boolean rightEnable = false;
	private OnActionChangedListener listener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
		// 界面在initTitleBar中设置模式后才显示标题栏
		setVisibility(View.GONE);
		leftAction = (ImageView) findViewById(R.id.action_back);
		titleName = (TextView) findViewById(R.id.title_name);
		rightAction = findViewById(R.id.action_go_wrapper);
		rightImage = (ImageView) findViewById(R.id.action_image);
		rightWord = (TextView) findViewById(R.id.action_word);
		leftAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftActionChanged();
				}
			}
		});
		rightAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightEnable && listener != null) {
					listener.onRightActionChanged();
				}
			}
		});
	}

	/**
	 * MODE_TITLE、MODE_LEFT、MODE_RIGHT 的组合，7 为全部显示
	 */
	public void setMode(int mode) {
		setVisibility(View.VISIBLE);
		titleName.setVisibility((mode & MODE_TITLE) != 0 ? View.VISIBLE : View.INVISIBLE);
		leftAction.setVisibility((mode & MODE_LEFT) != 0 ? View.VISIBLE : View.INVISIBLE);
		rightAction.setVisibility((mode & MODE_RIGHT) != 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTitleName(String name) {
		titleName.setText(name);
	}

	public void setTitleName(int resId) {
		titleName.setText(resId);
	}

	public void setLeftActionImage(int resId) {
		leftAction.setImageResource(resId);
	}

	public void setRightActionText(String text) {
		rightWord.setText(text);
	}

	public void setRightActionImageDrawable(Drawable drawable) {
		rightImage.setImageDrawable(drawable);
	}

	public void setRightActionVisibility(int visibility) {
		rightAction.setVisibility(visibility);
	}

	public void setRightActionEnable(boolean enable) {
		rightEnable = enable;
	}

	public void setOnActionChangedListener(OnActionChangedListener listener) {
		this.listener = listener;
	}

	public interface OnActionChangedListener {
		void onLeftActionChanged();

		void onRightActionChanged();
	}
}
