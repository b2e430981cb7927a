/*
 * Feedback screen. Submit checks that the trimmed text is not empty, then posts it with the saved
 * login uid to Constant.SUGGEST while a progress indicator shows. The reply is JSON. If ok reads
 * as true, a thanks toast shows and the screen closes. Otherwise the server's message is shown. A
 * reply that cannot be parsed, or a failed request, shows an error toast. Every path hides the
 * progress again.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Constant;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

// 意见反馈
public class AdviseActivity extends AbsActivity implements View.OnClickListener {

	private Context mContext;
	private EditText advise_content;
	private Button advise_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		mContext = this;
		advise_content = (EditText) findViewById(R.id.advise_content);
		advise_commit = (Button) findViewById(R.id.advise_commit);
		advise_commit.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("意见反馈");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advise_commit:
			// Input of only whitespace counts as empty and sends nothing.
			if (TextUtils.isEmpty(advise_content.getText().toString().trim())) {
				ToastUtils.showToast(mContext, "请输入您的意见或建议!");
			} else {
				commit();
			}
			break;
		default:
			break;
		}
	}

	private void commit() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		// Sends the trimmed text, the same value that was checked before submit.
		p.put("content", advise_content.getText().toString().trim());
		client.post(Constant.SUGGEST, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					// Compared as text: getString turns a JSON boolean true into the string true,
					// so either form passes.
					if ("true".equals(json.getString("ok"))) {
						ToastUtils.showToast(mContext, "提交成功，感谢您的反馈!");
						finish();
					} else {
						// A missing message field throws JSONException and ends in the catch
						// below.
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					hideProgress();
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a network or HTTP failure the progress is hidden and a generic toast shown;
				// the screen stays open, so the user can submit again.
				hideProgress();
				ToastUtils.showToast(mContext, "请求失败!");
			}
		});
	}
}
