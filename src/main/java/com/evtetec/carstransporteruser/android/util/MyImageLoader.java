/*
 * Configures the shared Universal Image Loader once and hands out display options built from
 * templates in Define. The configuration and the init call are static, so they run the first time
 * this class is used. That first use needs AbsApplication.getApplication() to be non-null, which
 * means the application's onCreate must already have run. Each options method builds a fresh
 * DisplayImageOptions by copying a template and then overriding the placeholder and caching
 * settings.
 */
package com.evtetec.carstransporteruser.android.util;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.App;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyImageLoader {
    /**
     * Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) so decoding yields to the UI
     * thread. LIFO loads the most recently requested image first. Only one size of each image is
     * kept in memory, and the disc cache names files by the MD5 of the URI and keeps at most 60
     * files.
     */
    private static ImageLoaderConfiguration config = new ImageLoaderConfiguration
            .Builder(App.getApplication().getApplicationContext())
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
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(Define.NORMAL_OPTIONS)
                .showImageForEmptyUri(R.drawable.com_ic_default_girl)
                .showImageOnFail(R.drawable.com_ic_default_girl)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        return displayImageOptions;
    }

    /**
     * Based on Define.NORMAL_OPTIONS, with no default drawable.
     */
    public static DisplayImageOptions DisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cloneFrom(Define.NORMAL_OPTIONS)
                .build();
    }

    public static DisplayImageOptions MyCircleDisplayImageOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(Define.CIRCULAR_OPTIONS)
                .showImageForEmptyUri(R.drawable.com_ic_default_girl)
                .showImageOnFail(R.drawable.com_ic_default_girl)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        return displayImageOptions;
    }
}
