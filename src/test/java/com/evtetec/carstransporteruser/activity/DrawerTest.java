/*
 * Checks the main screen's drawer against server data: the user's name, mobile, uploaded photo and
 * balance. It also checks which screen each menu entry opens, the help page with its ship action,
 * and the about screen's version.
 */
package com.evtetec.carstransporteruser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;
import com.evtetec.carstransporteruser.activity.about.AboutActivity;
import com.evtetec.carstransporteruser.activity.departcar.DepartCarActivity;
import com.evtetec.carstransporteruser.activity.logis.LogisActivity;
import com.evtetec.carstransporteruser.activity.msg.MessageFragment;
import com.evtetec.carstransporteruser.activity.setting.SettingActivity;
import com.evtetec.carstransporteruser.activity.share.ShareActivity;
import com.evtetec.carstransporteruser.activity.user.UserInfoActivity;
import com.evtetec.carstransporteruser.activity.wallet.MainWallet;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private Backend server;

	@Before
	public void setUp() {
		// Resetting before each test keeps the users and balances of one test out of the next.
		server = StubServer.start();
		server.reset();
	}

	@Test
	public void drawerShowsTheUserAndTheWallet() throws Exception {
		String uid = LoggedIn.user("13800000002").getUid();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 RGB PNG made with ImageIO is enough for the upload. The path the upload returns
		// becomes the user's photo.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		ServerCall.post("/user/updateuser", "uid", uid, "uname", "张三", "photo", ServerCall.upload(png.toByteArray()));
		// The credit is made on the server before main opens, so the first balance read already
		// sees it.
		server.giveBalance(uid, "100");

		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		TextView name = main.findViewById(R.id.tab_me_username), price = main.findViewById(R.id.tvPrice);
		ImageView photo = main.findViewById(R.id.tab_me_user_icon);
		// Name, balance and photo come in separately, so the test waits for all three. The photo
		// counts once the image loader has set a CircleDrawable.
		assertTrue(Idle.until(() -> "张三".equals(name.getText().toString()) && price.length() > 0
				&& photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable));
		assertEquals("13800000002", ((TextView) main.findViewById(R.id.tab_me_mobile)).getText().toString());
		// A credit of 100 is shown with the fullwidth yen sign and two decimals.
		assertEquals("\uffe5100.00", price.getText().toString());
	}

	@Test
	public void entriesOpenTheirScreens() {
		LoggedIn.user("13800000002");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		// entries and screens are parallel arrays: the entry at index i must open the screen at
		// index i.
		int[] entries = { R.id.left_menu_me, R.id.left_menu_order, R.id.rlWallet, R.id.rlShare, R.id.left_menu_logistics,
				R.id.left_menu_message, R.id.left_menu_help, R.id.left_menu_setting, R.id.tvAbout };
		Class<?>[] screens = { UserInfoActivity.class, MyOrderFragment.class, MainWallet.class, ShareActivity.class,
				LogisActivity.class, MessageFragment.class, HelpFragment.class, SettingActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void helpShowsTheGuideAndShipsFromWhereTheUserIs() throws Exception {
		LoggedIn.user("13800000002");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		// The ship action sends a location, so the test waits until main has stored one.
		assertTrue(Idle.until(() -> !ShareprefenceUtil.getLocation(main).isEmpty()));
		main.findViewById(R.id.left_menu_help).performClick();
		// The help screen is built from the intent main started, as Android would launch it.
		HelpFragment help = Robolectric.buildActivity(HelpFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView page = help.findViewById(R.id.webView);
		assertEquals("http://app.vendor.example/common/guide", shadowOf(page).getLastLoadedUrl());

		help.findViewById(R.id.layout_3).performClick();
		Intent ship = shadowOf(help).getNextStartedActivity();
		assertEquals(DepartCarActivity.class.getName(), ship.getComponent().getClassName());
		// The ship intent carries city, address and a non-empty latitude. The help screen finishes
		// after starting it.
		assertEquals("上海市", ship.getStringExtra("city"));
		assertEquals("人民广场", ship.getStringExtra("address"));
		assertFalse(ship.getStringExtra("startCarLat").isEmpty());
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		// Needs no login: the screen is built straight from a bare intent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V2.2", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
	}
}
