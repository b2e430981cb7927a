package com.evtetec.carstransporteruser.views;

/**
 * 滚轮开始、停止滚动（停止时已对齐到某一项）
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
