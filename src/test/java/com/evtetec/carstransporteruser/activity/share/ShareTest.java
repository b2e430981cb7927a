/*
 * Robolectric tests of the share screen against the stub backend. The first test seeds one
 * share-reward voucher and waits for the reward total and the share content to load. It then
 * shares to WeChat Moments and checks the toast and the shared link, follows the total into the
 * reward record list, and pages that list to its end. The second test sends WeChat's refresh
 * broadcast and checks the app id the app registers. Every check that depends on a server reply is
 * wrapped in Idle.until, and the test asserts its result.
 */
package com.evtetec.carstransporteruser.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wx.AppRegister;
import com.evtetec.carstransporteruser.activity.wx.Constants;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void aShareToWeChatIsRewardedAndTheRewardsListed() throws Exception {
		// Empties the stub backend before the user logs in, so the voucher given next is the only
		// reward the screens can show.
		StubServer.start().reset();
		AppUser user = LoggedIn.user("13800000003");
		StubServer.start().giveVoucher(user.getUid(), "5", "邀请好友注册奖励", Backend.SHARE_REWARD);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TextView total = share.findViewById(R.id.total_reward);
		// The label is filled from a server reply. The 5 given above must come back formatted with
		// two decimals, as "5.00".
		assertTrue(Idle.until(() -> "已收入5.00元 >>".equals(total.getText().toString())));
		// The share button is only clicked once the private field share is no longer null. Until
		// then the share content has not arrived.
		Field content = ShareActivity.class.getDeclaredField("share");
		content.setAccessible(true);
		assertTrue("the share content has arrived", Idle.until(() -> get(content, share) != null));

		share.findViewById(R.id.share_to_circle).performClick();
		assertTrue(Idle.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// The shared link must end with the logged-in user's integral code as its code parameter.
		assertTrue(ShareSDK.getPlatform(WechatMoments.NAME).getLastShare().getUrl().endsWith("code=" + user.getIntegralCode()));

		total.performClick();
		// Clicking the total only queues the intent for RewardRecordActivity, so the test builds
		// that screen from the intent itself.
		Intent toRecords = shadowOf(share).getNextStartedActivity();
		RewardRecordActivity records = Robolectric.buildActivity(RewardRecordActivity.class, toRecords).setup().get();
		ListView list = records.findViewById(R.id.reward_list);
		// The single reward is read at position 1 below, so the three entries are taken as the
		// reward plus the list's first and last entries.
		assertTrue(Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals("5.00", ((TextView) records.findViewById(R.id.total_reward)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("邀请好友注册奖励", ((TextView) row.findViewById(R.id.tvRemark)).getText().toString());
		assertEquals("+5.00元", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());

		// Tapping the footer's parent asks for a further page. With only one reward stored, the
		// footer must switch to its no-more text.
		TextView more = list.findViewById(R.id.pull_footer_text);
		((View) more.getParent()).performClick();
		assertTrue(Idle.until(() -> "没有更多了".equals(more.getText().toString())));
	}

	@Test
	public void theWeChatBroadcastRegistersTheApp() {
		App.getApp().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The receiver only runs once the main looper is idled, so the registered id is checked
		// after that.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.getRegisteredAppId());
	}

	/**
	 * Wraps the checked IllegalAccessException in an unchecked one, so the reflection read can be
	 * used inside an Idle.until lambda.
	 */
	private static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
