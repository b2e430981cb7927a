/*
 * Builds the Guice bindings for app-wide objects: the AppManager from its static getter, plus a
 * DisplayParam and a configured ImageLoader. The DisplayParam and ImageLoader are created once
 * while the module is configured, and every injection of these types receives the same instances.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.util.DisplayMetrics;

import com.google.inject.Binder;
import com.evtetec.carstransporteruser.application.AbsApplication;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.application.DisplayParam;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 针对业务的注入。
 */
public class ClientModule implements com.google.inject.Module {

	private AbsApplication application;

	public ClientModule(AbsApplication application) {
		this.application = application;
	}

	@Override
	public void configure(Binder binder) {
		binder.bind(AppManager.class).toInstance(AppManager.getAppManager());
		
		configureImageloader(binder, application);
	}
	
	/**
	 * 初始化图片加载器。
	 * 
	 * @param binder
	 * @param app
	 */
	private void configureImageloader(Binder binder, AbsApplication app) {
		// The screen size in pixels, for example 1080 by 1920, goes into DisplayParam and also
		// caps the bitmaps kept in the memory cache.
		DisplayMetrics aDisplayMetrics = app.getResources().getDisplayMetrics();
		DisplayParam mDisplayParam = new DisplayParam();
		mDisplayParam.setWidth(aDisplayMetrics.widthPixels);
		mDisplayParam.setHeight(aDisplayMetrics.heightPixels);

		ImageLoader aImageLoader = ImageLoader.getInstance();
		// The loader uses a pool of 3 threads at priority NORM_PRIORITY - 2, that is 5 - 2 = 3.
		// The memory cache is 2 MB (2,097,152 bytes) and the disc cache is 60 MB. Only one size
		// per image is kept in memory, disc files are named by MD5, and LIFO order makes the
		// newest request load first.
		ImageLoaderConfiguration configureation = new ImageLoaderConfiguration.Builder(app)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1024 * 1024 * 2)
				.threadPoolSize(3)
				.discCacheSize(1024 * 1024 * 60)
				
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheExtraOptions(mDisplayParam.getWidth(), mDisplayParam.getHeight())
				.build();

		// ImageLoader.getInstance is a process-wide singleton. init runs here before the binding,
		// so injected users receive it already configured.
		aImageLoader.init(configureation);
		binder.bind(DisplayParam.class).toInstance(mDisplayParam);
		binder.bind(ImageLoader.class).toInstance(aImageLoader);
	}
}
