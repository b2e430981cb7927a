/*
 * Initialises the shared ImageLoader once and builds display options for it. The configuration is
 * created and passed to init during class initialisation, so calling either options method first
 * guarantees the loader is ready. Each method returns a new options object copied from a preset,
 * with one fallback drawable for empty and failed loads and both caches on.
 */
package com.evtetec.carstransporteruser.application;

import com.evtetec.carstransporteruser.R;
import com.loopj.android.util.Define;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyImageLoader {

	/**
	 * Built from the application context at class load, so the application object must already
	 * exist; worker priority is NORM_PRIORITY - 2 = 3, the disc cache keeps at most 60 MD5-named
	 * files, and LIFO loads the newest request first.
	 */
	private static ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			App.getApp().getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.discCacheFileCount(60)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
	static {
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions MyDisplayImageOptions() {
		DisplayImageOptions optionsS = DisplayImageOptions
				.createSimpleBuild()
			.cloneFrom(Define.NORMAL_OPTIONS)
			.showImageForEmptyUri(R.drawable.moren)
			.showImageOnFail(R.drawable.moren)
			.cacheInMemory(true) // 开启内存缓存
			.cacheOnDisc(true) // 开启SD卡缓存
				.build();
		return optionsS;
	}
	
	/**
	 * Same as the method above, but starts from the circular preset.
	 */
	public static DisplayImageOptions MyCircleDisplayImageOptions() {
		DisplayImageOptions optionsS = DisplayImageOptions
				.createSimpleBuild()
			.cloneFrom(Define.CIRCULAR_OPTIONS)
			.showImageForEmptyUri(R.drawable.moren)
			.showImageOnFail(R.drawable.moren)
			.cacheInMemory(true) // 开启内存缓存
			.cacheOnDisc(true) // 开启SD卡缓存
				.build();
		return optionsS;
	}

}
