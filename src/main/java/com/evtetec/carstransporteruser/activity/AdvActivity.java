/*
 * Shows a start-up advertisement, then moves on to MainSliderActivity. The ad response fills url,
 * hrefUrl and title and sends a message to mHandler. mHandler loads the image and schedules a
 * 5-second task that opens the main screen. When hrefUrl is set, tapping the image opens
 * AdVerrActivity instead, and onActivityResult opens the main screen on return. The skip button
 * and the timer task close this activity through finishHandler 1500 ms after starting the main
 * screen.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.about.AdVerrActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvActivity extends Activity {
	/**
	 * Request code for AdVerrActivity; onActivityResult reacts only to this value.
	 */
	private final static int REQUEST_CODE = 1;
	private String hrefUrl = "";
	private String title = "";
	private ImageView imgAdv,btnSkip;
	private String url;
	private boolean imImgOk = false;
	/**
	 * A Timer throws IllegalStateException when scheduled after cancel, so mHandler's skipped
	 * check keeps a late ad response from scheduling on it after a skip.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Set by the skip button; makes mHandler ignore an ad response that arrives afterwards, so the
	 * main screen is not opened a second time.
	 */
	private boolean skipped = false;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		mContext = this;
		initView();
	}

	private void initView() {
		imgAdv = (ImageView) findViewById(R.id.imgAdv);
		btnSkip = (ImageView) findViewById(R.id.btnSkip);

		timer = new Timer();
		imImgOk = false;
		getAdv();
		
		setListener();
	}

	private void setListener() {
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen at once and finishes 1500 ms later, and cancels the timer
				// so a pending task cannot open the main screen again.
				startActivity(new Intent(AdvActivity.this, MainSliderActivity.class));
				finishHandler.sendEmptyMessageDelayed(0, 1500);
				skipped = true;
				if(timer!=null){
					timer.cancel();
				}
			}
		});
	}

	/**
	 * Posts type=user and turns every outcome into a message for mHandler: 1 when ok is true, with
	 * or without res; 0 when ok is not true, the JSON is malformed or the request fails. Each path
	 * without res clears url, hrefUrl and title first.
	 */
	private void getAdv() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("type", "user");
		client.post("http://app.vendor.example/v2_0/dict/startad", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject json = new JSONObject(content);
					// getString turns a boolean true into the string "true", so both JSON forms
					// match.
					if ("true".equals(json.getString("ok"))) {
						if (json.has("res")) {
							// A key missing inside res throws JSONException and falls into the
							// catch, which sends 0. Example: res with an empty href leaves hrefUrl
							// empty, so the image is disabled and only the timer advances.
							url = json.getJSONObject("res").getString("value");
							hrefUrl = json.getJSONObject("res").getString(
									"href");
							title = json.getJSONObject("res").getString("title");
							mHandler.sendEmptyMessage(1);
						} else {
							url = "";
							hrefUrl = "";
							title = "";
							mHandler.sendEmptyMessage(1);
						}
					} else {
						url = "";
						hrefUrl = "";
						title = "";
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					url ="";
					hrefUrl = "";
					title = "";
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				url = "";
				hrefUrl = "";
				title = "";
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Overrides dispatchMessage, so messages reach this switch directly. Cases 0, 1 and 2 run the
	 * same steps: load the picture host plus url into imgAdv, set up the image by hrefUrl, and
	 * schedule the task.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (skipped) {
				return;
			}
			switch (msg.what) {
			case 0:
				ImageLoader.getInstance().displayImage(
						"http://picture.vendor.example" + url, imgAdv,
						MyImageLoader.DisplayImageOptions());
				if (TextUtils.isEmpty(hrefUrl)) {
					// Without a link the image is not clickable; only the timer or the skip button
					// leaves this screen.
					imgAdv.setEnabled(false);
					
					// Runs on the Timer's thread; finish is routed through finishHandler, which is
					// bound to the main thread.
					task = new TimerTask() {
						@Override
						public void run() {
							// 要执行的操作
							startActivity(new Intent(AdvActivity.this, MainSliderActivity.class));
							finishHandler.sendEmptyMessageDelayed(0, 1500);
						}
					};

					timer.schedule(task, 5000);
					
				} else {
					if (!TextUtils.isEmpty(hrefUrl)) {
						imgAdv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancelling the timer stops the pending 5-second task, so
								// onActivityResult is what opens the main screen after the ad
								// page.
								Intent intent = new Intent(mContext, AdVerrActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("href", hrefUrl);
								startActivityForResult(intent, REQUEST_CODE);
								timer.cancel();
							}
						});
						task = new TimerTask() {
							@Override
							public void run() {
								// 要执行的操作
								startActivity(new Intent(AdvActivity.this, MainSliderActivity.class));
								finishHandler.sendEmptyMessageDelayed(0, 1500);
							}
						};

						timer.schedule(task, 5000);
					}
				}
				break;
			case 1:
				ImageLoader.getInstance().displayImage(
						"http://picture.vendor.example" + url, imgAdv,
						MyImageLoader.DisplayImageOptions());
				if (TextUtils.isEmpty(hrefUrl)) {
					imgAdv.setEnabled(false);
					task = new TimerTask() {
						@Override
						public void run() {
							// 要执行的操作
							startActivity(new Intent(AdvActivity.this, MainSliderActivity.class));
							finishHandler.sendEmptyMessageDelayed(0, 1500);
						}
					};

					timer.schedule(task, 5000);

				} else {
					if (!TextUtils.isEmpty(hrefUrl)) {
						imgAdv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, AdVerrActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("href", hrefUrl);
								startActivityForResult(intent, REQUEST_CODE);
								timer.cancel();
							}
						});
						task = new TimerTask() {
							@Override
							public void run() {
								// 要执行的操作
								startActivity(new Intent(AdvActivity.this, MainSliderActivity.class));
								finishHandler.sendEmptyMessageDelayed(0, 1500);
							}
						};

						timer.schedule(task, 5000);
					}
				}
				break;
			case 2:
				ImageLoader.getInstance().displayImage(
						"http://picture.vendor.example" + url, imgAdv,
						MyImageLoader.DisplayImageOptions());
				if (TextUtils.isEmpty(hrefUrl)) {
					imgAdv.setEnabled(false);
					task = new TimerTask() {
						@Override
						public void run() {
							// 要执行的操作
							startActivity(new Intent(AdvActivity.this,
									MainSliderActivity.class));

							finishHandler.sendEmptyMessageDelayed(0, 1500);

						}
					};

					timer.schedule(task, 5000);

				} else {
					if (!TextUtils.isEmpty(hrefUrl)) {
						imgAdv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										AdVerrActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("href", hrefUrl);
								startActivityForResult(intent, REQUEST_CODE);
								timer.cancel();
							}
						});
						task = new TimerTask() {
							@Override
							public void run() {
								// 要执行的操作
								startActivity(new Intent(AdvActivity.this,
										MainSliderActivity.class));

								finishHandler.sendEmptyMessageDelayed(0, 1500);

							}
						};

						timer.schedule(task, 5000);
					}

				}
				break;
			}
		}

	};
	/**
	 * Created with the activity on the main thread, so finish runs there even when the message
	 * comes from a TimerTask.
	 */
	private Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a back press from AdVerrActivity, leads to the main screen;
		// here finish is immediate rather than delayed.
		if(requestCode==REQUEST_CODE){
			startActivity(new Intent(AdvActivity.this,
					MainSliderActivity.class));
			finish();
		}
	}

}
