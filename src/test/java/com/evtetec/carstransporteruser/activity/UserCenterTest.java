/*
 * Exercises the user tab and the screens it leads to, each test with a logged-in user against a
 * freshly reset stub server. It covers the tab's rows and the screens they open, a name change
 * flowing back into the tab's header, the authentication choice, the two message lists, and the
 * settings screen's about page, update check and log out. The tab host is built the way the
 * entrust list starts it, and the user tab is reached by clicking its indicator; all other screens
 * are built directly with start. Results between screens are carried by hand with receiveResult,
 * because a separately built activity does not return them to its caller.
 */
package com.evtetec.carstransporteruser.activity;

import static com.evtetec.carstransporteruser.ListRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.V1Orders;
import com.evtetec.carstransporteruser.activity.about.AboutActivity;
import com.evtetec.carstransporteruser.activity.auth.CompanyAuthActivity;
import com.evtetec.carstransporteruser.activity.auth.MyAuthActivity;
import com.evtetec.carstransporteruser.activity.auth.PersonAuthActivity;
import com.evtetec.carstransporteruser.activity.commission.CommissionMainActivity;
import com.evtetec.carstransporteruser.activity.dialog.ExitDialog;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.activity.myrefund.MyRefundMainActivity;
import com.evtetec.carstransporteruser.activity.setting.ModifyNameActivity;
import com.evtetec.carstransporteruser.activity.user.UserInfoActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

/** The older user tab: the user's header and its rows, messages, settings (about, update, log out). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * The stub server, kept so tests can seed messages, versions and orders on it.
	 */
	private Backend server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		// Every test runs as this logged-in user, whose phone is what the tab's header shows.
		LoggedIn.user("13912345678");
	}

	@Test
	public void theUserTabOpensItsScreensAndFollowsAProfileChange() throws Exception {
		Intent intent = new Intent(App.getApp(), StyleTabMainActivity.class).putExtra("tag", "tab_depart");
		StyleTabMainActivity main = Robolectric.buildActivity(StyleTabMainActivity.class, intent).setup().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Clicking the indicator view switches tabs through the host's own listener, as a real tap
		// would.
		shadowOf(shadowOf(tabs).getSpecByTag("tab_user")).getIndicatorAsView().performClick();
		View user = main.getSupportFragmentManager().findFragmentByTag("tab_user").getView();
		assertEquals("13912345678", text(user, R.id.activity_user_center_user_mobile));

		// rows and screens are parallel arrays: the row at index i must open screens[i], so both
		// must change together.
		int[] rows = { R.id.activity_user_center_message_layout, R.id.activity_user_center_authentication_layout,
				R.id.activity_user_center_myorderfrom_layout, R.id.activity_user_center_myrefundorder_layout,
				R.id.action_go_wrapper, R.id.usercenter_userinfo_layout };
		Class<?>[] screens = { MessageMainActivity.class, MyAuthActivity.class, CommissionMainActivity.class,
				MyRefundMainActivity.class, UserSettingFragment.class, UserInfoActivity.class };
		// Kept after the loop because the last row opens the user info screen, and its intent is
		// reused below.
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			user.findViewById(rows[i]).performClick();
			opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}

		UserInfoActivity info = start(UserInfoActivity.class, opened);
		info.findViewById(R.id.userinfo_name_layout).performClick();
		Intent toName = shadowOf(info).getNextStartedActivity();
		// A copy goes to the name screen because start calls setClass on its argument; the
		// original toName stays unchanged for receiveResult below.
		ModifyNameActivity name = start(ModifyNameActivity.class, new Intent(toName));
		((EditText) name.findViewById(R.id.modify_name)).setText("张三");
		name.findViewById(R.id.modify_name_btn).performClick();
		// The name screen finishes only after its save call returns.
		assertTrue(Idle.until(name::isFinishing));
		// The name screen's result code and intent are passed to the info screen by hand.
		shadowOf(info).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		// The tab's header is expected to pick up the new name without the tab being rebuilt.
		assertTrue("the header follows", Idle.until(() -> "张三".equals(text(user, R.id.activity_user_center_user_name))));
	}

	@Test
	public void authenticationOffersPersonAndCompany() {
		MyAuthActivity auth = start(MyAuthActivity.class, new Intent());
		auth.findViewById(R.id.auth_personl_layout).performClick();
		assertEquals(PersonAuthActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		auth.findViewById(R.id.auth_company_layout).performClick();
		Intent company = shadowOf(auth).getNextStartedActivity();
		assertEquals(CompanyAuthActivity.class.getName(), company.getComponent().getClassName());
		// Only checks that the company screen sets up without error.
		start(CompanyAuthActivity.class, company);
	}

	@Test
	public void messagesListTheUsersOrderAndSystemNotices() throws Exception {
		// An entrust made for the logged-in user; its number is expected in the first order
		// message.
		String no = V1Orders.entrust(ShareprefenceUtil.getLoginUID(App.getApp()), "2030-1-2");
		server.systemMessage("系统将于今晚维护");
		MessageMainActivity messages = start(MessageMainActivity.class, new Intent());
		ListView list = messages.findViewById(R.id.xListView);
		// The order list is the one shown when the screen opens.
		assertTrue(row(list, 0) != null && text(row(list, 0), R.id.tvContent).contains(no));
		messages.findViewById(R.id.system_radio).performClick();
		// Idling runs the list switch the radio posted; the system list still loads from the
		// server, hence the poll.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Idle.until(
				() -> ListRows.text(messages.findViewById(R.id.xListView), 0, R.id.tvContent).equals("系统将于今晚维护")));
	}

	@Test
	public void settingsShowAboutCheckForAnUpdateAndLogOut() throws Exception {
		UserSettingFragment settings = start(UserSettingFragment.class, new Intent());
		settings.findViewById(R.id.user_setting_about_layout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.user_setting_check_layout).performClick();
		// With no newer version on the stub server, the check answers with an up-to-date toast.
		assertTrue(Idle.until(() -> "已经是最新版本".equals(LatestToast.text())));
		server.newVersion("9.9", false, "修复问题");
		settings.findViewById(R.id.user_setting_check_layout).performClick();
		// Polls until the latest dialog is the update dialog and not an earlier one.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null));
		Dialog update = ShadowDialog.getLatestDialog();
		// The message puts the version and its notes on separate lines.
		assertTrue(((TextView) update.findViewById(R.id.dialog_msg)).getText().toString().contains("9.9\n修复问题"));
		// In this dialog the dialog_cancel view starts the download, an intent whose data is the
		// version's file link.
		update.findViewById(R.id.dialog_cancel).performClick();
		assertEquals("http://app.carhauler.example/apk/carstransporteruser-9.9.apk",
				shadowOf(settings).getNextStartedActivity().getDataString());

		settings.findViewById(R.id.setting_exit_bt).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		// Confirming log out opens login, clears the logged-in flag and finishes the settings
		// screen.
		exit.findViewById(R.id.exit_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShareprefenceUtil.getIsLogin(settings));
		assertTrue(settings.isFinishing());
	}

	/**
	 * Sets the class on the caller's intent in place, so an intent passed here is changed for the
	 * caller too.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(App.getApp(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Throws if the id is missing under parent or is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
