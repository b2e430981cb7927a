/*
 * Robolectric tests of the profile screen UserInfoActivity and the edit screens it opens, all
 * against the stub backend. setUp resets the backend, logs in a fixed mobile number and waits
 * until the profile shows it. A test reaches an edit screen through open(), fills it in and
 * submits, then calls back() to hand that screen's result to the profile. stored() reads the
 * user's row from the backend to prove the server kept the change, and text() checks what the
 * profile now displays. The QR test decodes the shown image with ZXing.
 */
package com.evtetec.carstransporteruser.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.setting.AddressInfoActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyAddressActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyNameActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyTelActivity;
import com.evtetec.carstransporteruser.activity.setting.QRActivity;
import com.evtetec.carstransporteruser.activity.setting.UserTypeActivity;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.views.AbstractWheel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/**
	 * Serves both as the login and as the key stored() uses to find the user's row.
	 */
	private static final String MOBILE = "13800000001";
	private AppUser user;
	private UserInfoActivity info;

	@Before
	public void setUp() throws Exception {
		StubServer.start().reset();
		user = LoggedIn.user(MOBILE);
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		TextView account = info.findViewById(R.id.userinfo_zh_tv);
		// Every test starts only after the profile has loaded, that is once the account field
		// shows the mobile number.
		assertTrue(Idle.until(() -> MOBILE.equals(account.getText().toString())));
	}

	@Test
	public void aNewNameIsStoredAndReachesTheDrawer() throws Exception {
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		TextView drawerName = main.findViewById(R.id.tab_me_username);
		// A user with no name yet sees this prompt in the drawer.
		assertTrue(Idle.until(() -> "请完善信息".equals(drawerName.getText().toString())));
		main.findViewById(R.id.left_menu_me).performClick();
		// This consumes the intent from the drawer screen's queue. The test keeps using the
		// profile built in setUp.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// open() only peeks at the intent, so it stays queued for back() to take as the request
		// intent.
		ModifyNameActivity name = open(R.id.userinfo_name_layout, ModifyNameActivity.class);
		((TextView) name.findViewById(R.id.modify_name)).setText("张三");
		name.findViewById(R.id.modify_name_btn).performClick();
		back(name);
		assertEquals("张三", stored("uname"));
		assertEquals("张三", text(info, R.id.userinfo_name_et));
		// The drawer picks up the new name asynchronously, so the test waits for it.
		assertTrue(Idle.until(() -> "张三".equals(drawerName.getText().toString())));
	}

	@Test
	public void aPickedPhotoIsUploadedAndStored() throws Exception {
		info.findViewById(R.id.userinfo_image).performClick();
		ArrayList<View> fromAlbum = new ArrayList<>();
		// The option in the photo dialog is found by its visible text, not by an id.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(fromAlbum, "从相册选择",
				View.FIND_VIEWS_WITH_TEXT);
		fromAlbum.get(0).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Writes an 8x8 red PNG to the cache directory and returns it as the picked image's file
		// URI.
		File photo = new File(info.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(Idle.until(() -> "头像修改成功!".equals(LatestToast.text())));
		// The stub backend stores an uploaded photo under a path beginning with /img/.
		assertTrue(stored("photo").startsWith("/img/"));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		ModifyNameActivity name = open(R.id.userinfo_name_layout, ModifyNameActivity.class);
		((TextView) name.findViewById(R.id.modify_name)).setText("  ");
		name.findViewById(R.id.modify_name_btn).performClick();
		assertEquals("姓名不能为空!", LatestToast.text());
		assertFalse(name.isFinishing());
	}

	@Test
	public void aBadPhoneNumberIsRefusedAGoodOneStored() throws Exception {
		ModifyTelActivity tel = open(R.id.userinfo_mobile_layout, ModifyTelActivity.class);
		TextView field = tel.findViewById(R.id.modify_tel);
		// A 9-digit number after the area code is refused as malformed. The 7-digit "0571-8888888"
		// below is accepted.
		field.setText("0571-888888888");
		tel.findViewById(R.id.modify_tel_btn).performClick();
		assertEquals("联系方式格式不正确!", LatestToast.text());
		field.setText("");
		tel.findViewById(R.id.modify_tel_btn).performClick();
		// An empty field gets its own message, which differs from the one for a malformed number.
		assertEquals("联系方式不能为空!", LatestToast.text());
		field.setText("0571-8888888");
		tel.findViewById(R.id.modify_tel_btn).performClick();
		back(tel);
		assertEquals("0571-8888888", stored("telephone"));
		assertEquals("0571-8888888", text(info, R.id.userinfo_mobile));
	}

	@Test
	public void anAddressOfAProvinceAndCityIsStored() throws Exception {
		ModifyAddressActivity address = open(R.id.userinfo_address_layout, ModifyAddressActivity.class);
		address.findViewById(R.id.area_layout).performClick();
		Intent toArea = shadowOf(address).getNextStartedActivity();
		// The area picker is built from the intent the address screen queued.
		AddressInfoActivity area = Robolectric.buildActivity(AddressInfoActivity.class, toArea).setup().get();
		clickRow(area.findViewById(R.id.province_listview), "浙江省");
		clickRow(area.findViewById(R.id.city_listview), "杭州市");
		// Choosing a province and then a city sets the result, with the city's code as the extra
		// code.
		assertEquals("330100", shadowOf(area).getResultIntent().getStringExtra("code"));
		// The two screens are built separately, so the picker's result is delivered to the address
		// screen by hand.
		shadowOf(address).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("浙江省杭州市", text(address, R.id.modify_area));
		((TextView) address.findViewById(R.id.modify_address)).setText("文三路1号");
		address.findViewById(R.id.modify_address_btn).performClick();
		back(address);
		// The stored address joins the picked province and city with the street typed in.
		assertEquals("浙江省杭州市文三路1号", stored("address"));
		assertEquals("浙江省杭州市文三路1号", text(info, R.id.userinfo_address));
	}

	@Test
	public void aUserTypeWithItsCompanyIsStored() throws Exception {
		UserTypeActivity type = open(R.id.userinfo_type_layout, UserTypeActivity.class);
		// The commit button stays hidden until a type has been chosen.
		assertEquals(View.GONE, type.findViewById(R.id.usertype_commit_btn).getVisibility());
		type.findViewById(R.id.userinfo_type_layout).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((AbstractWheel) dialog.findViewById(R.id.usertype_single_start)).setCurrentItem(1);
		dialog.findViewById(R.id.time_btn_ok).performClick();
		assertEquals(View.VISIBLE, type.findViewById(R.id.userinfo_name_layout).getVisibility());
		((TextView) type.findViewById(R.id.usertype_company)).setText("某某汽车销售公司");
		type.findViewById(R.id.usertype_commit_btn).performClick();
		back(type);
		assertEquals("2", stored("type"));
		assertEquals("某某汽车销售公司", stored("company"));
		assertEquals("4s店经销商", text(info, R.id.usertype_txt));
	}

	@Test
	public void theQrCodeHoldsTheCustomerId() throws Exception {
		QRActivity qr = open(R.id.userinfo_dimension_layout, QRActivity.class);
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// The bitmap's ARGB pixels feed ZXing's luminance source. HybridBinarizer then turns them
		// into the binary image the QR reader decodes.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The code must hold the logged-in user's uid behind the prefix customerID:.
		assertEquals("customerID:" + user.getUid(), content);
	}

	/**
	 * Clicks a profile row, checks that it targets the expected screen and builds that screen. The
	 * intent is left queued so back() can consume it.
	 */
	private <T extends Activity> T open(int row, Class<T> screen) {
		info.findViewById(row).performClick();
		Intent intent = shadowOf(info).peekNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to finish and hands its result back to the profile screen. */
	private void back(Activity screen) throws Exception {
		// The edit screen finishes only after its server reply, so the test waits. The intent
		// taken next is the one open() peeked at. This needs open() to have been the profile's
		// last start, or the wrong request intent is passed.
		assertTrue(Idle.until(screen::isFinishing));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/**
	 * Compares the given text with each adapter item by equals, so the items must be the strings
	 * themselves. A text that is not listed fails the test.
	 */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		throw new AssertionError(text + " not listed");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up the backend's user row whose mobile equals MOBILE and returns the given column as a
	 * string.
	 */
	private static String stored(String key) {
		return StubServer.start().find("user", "mobile", MOBILE).s(key);
	}
}
