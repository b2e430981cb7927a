/*
 * ImageView that loads remote images through the shared ImageLoader, using the options from
 * MyImageLoader.DisplayImageOptions. The three constructors only pass through, so the view can be
 * created in code or inflated from XML.
 */
package com.evtetec.carstransporteruser.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示网络图片的 ImageView
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 加载并显示 url 的图片 */
	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this, MyImageLoader.DisplayImageOptions());
	}

	/** 换成 url 的图片；null 取消还没完成的加载，保留当前显示的图片 */
	public void setUrl(String url) {
		if (url == null) {
			// Cancelling stops a pending load from later overwriting the view after the caller has
			// passed null.
			ImageLoader.getInstance().cancelDisplayTask(this);
		} else {
			setImageUrl(url);
		}
	}
}
