package com.evtetec.carstransporteruser.views;

/**
 * SwipeListView 的回调；子类只覆写需要的方法
 */
public class BaseSwipeListViewListener {

	/** 点击了第 position 行的前视图（未滑开时） */
	public void onClickFrontView(int position) {
	}

	/** dismiss 的行已收起，位置从大到小排列 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
