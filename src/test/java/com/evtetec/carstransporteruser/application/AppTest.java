package com.evtetec.carstransporteruser.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void appStartsWithInjectorAndServices() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		assertSame(app, App.getApp());
		assertTrue(app.isNetOk);
		assertSame(app, GuicerLoader.getInjector().getInstance(AbsApplication.class));
		assertSame(AppManager.getAppManager(), GuicerLoader.getInjector().getInstance(AppManager.class));
		assertTrue(ImageLoader.getInstance().isInited());
		Field f = AbsApplication.class.getDeclaredField("mImageLoader");
		f.setAccessible(true);
		assertSame(ImageLoader.getInstance(), f.get(app));
		assertNotNull(GuicerLoader.getInjector().getInstance(DisplayParam.class));
		assertEquals("", GuicerLoader.getInjector().getInstance(android.content.SharedPreferences.class)
				.getString("none", ""));
	}
}
