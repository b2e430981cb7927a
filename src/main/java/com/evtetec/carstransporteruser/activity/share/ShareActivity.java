/*
 * Shows the share-for-reward screen, which lets the user share a campaign page to WeChat chats or
 * Moments and shows the reward amount earned so far. Each onResume reloads the share content into
 * share and the total into rewardStr, but only when a logged-in uid exists. The share buttons use
 * share only after it has loaded a share code. They check that WeChat is installed, then send the
 * page through ShareSDK with this activity as the listener. When a share completes, the reward
 * claim is posted and the total is fetched again. Tapping the total opens RewardRecordActivity.
 */
package com.evtetec.carstransporteruser.activity.share;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.ShareContent;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AbsActivity implements View.OnClickListener, PlatformActionListener{
	private TextView totalReward;
	private TextView shareToPerson;
	private TextView shareToCircle;
	private TextView shareTip;
	private SpannableString spannableStr;
	private IWXAPI iwxapi;
	private ShareContent share;
	private Platform.ShareParams wechat;
	/**
	 * Codes passed from onClick to onShare to choose between a WeChat chat and Moments.
	 */
	private final String SESSION = "1";
	private final String TIME_LINE = "2";
	/**
	 * Shown amount, starting at "0"; it is only replaced when the server returns a non-empty
	 * value, so an empty reply keeps the last known amount.
	 */
	private String rewardStr = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		// The WeChat API handle is only used in onShare to check whether the client is installed
		// and supported.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests send the uid, so they are skipped entirely when there is no logged-in user
		// or uid.
		if (app.getAppUser() != null && app.getAppUser().getUid() != null) {
			getShareContent();
			getTotalReward();
		}
	}
	
	private void initView() {
		totalReward = (TextView)findViewById(R.id.total_reward);
		shareToPerson = (TextView)findViewById(R.id.share_to_person);
		shareToCircle = (TextView)findViewById(R.id.share_to_circle);
		shareTip = (TextView)findViewById(R.id.share_tip);
		
		totalReward.setOnClickListener(this);
		shareToPerson.setOnClickListener(this);
		shareToCircle.setOnClickListener(this);
		
		spannableStr = new SpannableString(getString(R.string.share_tip));
		// The span bounds are fixed character offsets into the share_tip string resource, so
		// changing that text's length or order moves or breaks the highlighted ranges.
		spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ce60012)), 14, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ce60012)), 28, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareTip.setText(spannableStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.total_reward:
			doActivity(RewardRecordActivity.class);
			break;
		case R.id.share_to_person:
			// share stays null until getShareContent succeeds, and the server may return content
			// without a share code; either case blocks sharing.
			if (share == null || Util.isEmpty(share.getSharecode())) {
				Toast.makeText(this, "很抱歉，活动暂时无法分享!", Toast.LENGTH_LONG).show();
			}else{
				onShare(SESSION);
			}
			break;

		case R.id.share_to_circle:
			if (share == null || Util.isEmpty(share.getSharecode())) {
				Toast.makeText(this, "很抱歉，活动暂时无法分享!", Toast.LENGTH_LONG).show();
			}else{
				onShare(TIME_LINE);
			}
			break;
		}
	}
	
	private void onShare(String shareType){
		// Sharing is refused unless WeChat is installed and supports the API; nothing is sent to
		// ShareSDK in that case.
		boolean sIsWXAppInstalledAndSupported = iwxapi.isWXAppInstalled()
				&& iwxapi.isWXAppSupportAPI();
		if (sIsWXAppInstalledAndSupported == false) {
			Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			return ;
		} 
		wechat = new Platform.ShareParams();
		// onClick only calls this method with share non-null, so in practice the title, text,
		// image and link are always filled in.
		if (share != null) {
			wechat.setTitle(share.getTitle());
			wechat.setText(share.getContent());
			// The server returns only a picture path, which is appended to a fixed image host to
			// form the full image URL.
			wechat.setImageUrl("http://picture.transport-service.example" + share.getPicurl());
			wechat.setUrl(share.getUrl());
		}
		// share as a web page
		wechat.setShareType(4);
		// Any code other than SESSION goes to Moments.
		if(shareType.equals(SESSION)){
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			weChat.setPlatformActionListener(this);
			weChat.share(wechat);
		}else{
			Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			weChatMoments.setPlatformActionListener(this);
			weChatMoments.share(wechat);
		}
	}
	
	private void getShareContent(){
		AsyncHttpClient httpClinet = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams  params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		httpClinet.post("http://app.transport-service.example/v2_1/ishare/ishareinfo", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ShareContent>() {}.getType();
						// getString throws JSONException on a missing "res" key, which lands in
						// the catch block and shows the exception text instead of assigning share.
						if (json.getString("res") != null) {
							share = new Gson().fromJson(json.getString("res"), type);
						}
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
			}
		});
	}
	
	private void getTotalReward(){
		AsyncHttpClient httpClinet = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams  params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		httpClinet.post("http://app.transport-service.example/v2_1/voucher/voucherrecamount", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						if (!TextUtils.isEmpty(json.getString("res"))) {
							rewardStr = json.getString("res");
						}
						// The amount is put into HTML so that only the number is drawn in red, and
						// Html.fromHtml turns the markup into styled text.
						String shareStr = "已收入<font color='#E60012'>" + rewardStr + "</font>元 >>";
						totalReward.setText(Html.fromHtml(shareStr));
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
			}
		});
	}
	
	/**
	 * Reports a completed share so the server can grant a voucher; it only gives feedback when the
	 * server rejects the request, and network failures are silent.
	 */
	private void onShareSuccess(){
		AsyncHttpClient httpClinet = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams  params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		httpClinet.post("http://app.transport-service.example/v2_1/voucher/sharevoucher", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if(!"true".equals(json.getString("ok"))){
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
			}
		});
	}
	
	@Override
	public void initTitleBar(TitleBar cusTabBar) {
		super.initTitleBar(cusTabBar);
		cusTabBar.setMode(7);
		cusTabBar.setTitleName("分享有礼");
		cusTabBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		cusTabBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// The total is fetched without waiting for the voucher request to finish, because both
		// requests are independent async calls.
		this.onShareSuccess();
		this.getTotalReward();
		Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onCancel(Platform platform, int i) {
		// A cancelled share sends nothing to the server, so no voucher is claimed.
		Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// A failed share only shows a message; no voucher request is sent and the total is not
		// fetched again.
		Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
	}
}
