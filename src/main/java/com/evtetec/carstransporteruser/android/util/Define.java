/*
 * Holds two shared image display option sets. The normal set caches in memory and on disk; the
 * circular set copies it through cloneFrom and adds a circle displayer, so later changes to one
 * builder chain do not touch the other.
 */
package com.evtetec.carstransporteruser.android.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片显示的基础参数
 */
public class Define {

	/** 普通图片 */
	public static final DisplayImageOptions NORMAL_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** 圆形图片（头像） */
	public static final DisplayImageOptions CIRCULAR_OPTIONS = new DisplayImageOptions.Builder()
			.cloneFrom(NORMAL_OPTIONS)
			.displayer(new CircleBitmapDisplayer())
			.build();

	/**
	 * A private constructor keeps this a holder of constants only.
	 */
	private Define() {
	}
}
