/*
 * Settings screen offering update check, feedback, cache clearing and logout, all dispatched from
 * one click handler. initView must run first: it binds the rows, reads the installed version name
 * into currentVersionStr, registers listeners and shows the current cache size. An update check
 * posts to the version endpoint and compares the server's appVersion with currentVersionStr. When
 * the server's version is newer, it stores the APK URL, version and description in fields that the
 * update dialog and its download button read later. Cache clearing asks for confirmation, then
 * deletes the image cache directory on a background task and resets the size label.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.UpdateService;
import com.evtetec.carstransporteruser.activity.dialog.ExitDialog;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.FileInfoUtils;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 设置界面
public class SettingActivity extends AbsFragmentActivity implements
		android.view.View.OnClickListener {
	private RelativeLayout user_setting_check_layout;
	private RelativeLayout user_setting_suggest_layout;
	private RelativeLayout user_setting_clear_layout;
	private TextView setting_clearcache;
	private Button setting_exit;
	private TextView setting_version;

	/**
	 * Installed version name; compareVersion needs it set by initView before any update check.
	 */
	private String currentVersionStr = "";
	private String newVersionDesc = "";
	private String newVersion = "";
	/**
	 * Written by check() before dialog() is shown; the download button reads it at click time, so
	 * a later response overwrites what an open dialog will download.
	 */
	private String new_apk_url = "";
	/**
	 * Update kind from the server's flag: "1" leaves only the download button, "2" also offers
	 * dismissal.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		initView();

	}

	private void initView() {
		user_setting_check_layout = (RelativeLayout) findViewById(R.id.user_setting_check_layout);
		// 检查更新
		user_setting_check_layout.setOnClickListener(this);
		user_setting_check_layout = (RelativeLayout) findViewById(R.id.user_setting_check_layout);
		user_setting_suggest_layout = (RelativeLayout) findViewById(R.id.user_setting_suggest_layout);
		user_setting_clear_layout = (RelativeLayout) findViewById(R.id.user_setting_clear_layout);
		setting_exit = (Button) findViewById(R.id.setting_exit_bt);
		setting_clearcache = (TextView) findViewById(R.id.setting_clearcache);
		setting_version = (TextView) findViewById(R.id.setting_version);
		currentVersionStr = getVersionName();
		setting_version.setText(String.format(getResources().getString(
				R.string.current_version_num), currentVersionStr));
		setListener();
		fillView();
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("设置");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_check_layout:
			// 检查更新
			checkNew();
			break;
		case R.id.user_setting_suggest_layout:
			// 意见反馈
			doActivity(AdviseActivity.class);
			break;
		case R.id.user_setting_clear_layout:
			// 清除缓存
			showInfo();

			break;
		case R.id.setting_exit_bt:
			// 退出
			ExitDialog dialog = new ExitDialog(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void fillView() {
		String cacheSize;
		try {
			// Size of the image loader's cache directory, formatted by FileInfoUtils; any failure
			// while measuring leaves cacheSize empty.
			File cacheDir = StorageUtils.getCacheDirectory(getApplication());
			long length = FileInfoUtils.getFileSize(cacheDir);
			cacheSize = FileInfoUtils.FormetFileMSize(length);
		} catch (Exception e) {
			cacheSize = "";
			e.printStackTrace();
		}

		// An empty result keeps whatever text the layout already shows instead of blanking the
		// label.
		if (cacheSize.length() > 0) {
			setting_clearcache.setText(cacheSize);
		}
	}

	private void setListener() {
		user_setting_check_layout.setOnClickListener(this);
		user_setting_suggest_layout.setOnClickListener(this);
		user_setting_clear_layout.setOnClickListener(this);
		setting_exit.setOnClickListener(this);

	}

	public void showInfo() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定清除缓存？");
		// Here the positive button only dismisses; the negative button carries the confirm action
		// that starts deletion.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletion runs on an AsyncTask so the UI thread isn't blocked; the cache
						// directory is looked up again at confirm time.
						MyTask mTask = new MyTask();
						mTask.execute(StorageUtils
								.getCacheDirectory(getApplicationContext()));
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.createDialog();
		dialog.show();

	}

	/**
	 * Returns the installed package's versionName, or an empty string when the package lookup
	 * fails.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}

		String version = "";
		if (packInfo != null) {
			version += packInfo.versionName;
		}
		return version;
	}

	private void check() {
		AsyncHttpClient mClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("system", "user");
		mClient.post("http://api.example/user/getnewversion", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jObj = new JSONObject(content);
							// Only a response with ok "true", a "res" object and non-empty apkUrl
							// and appVersion can lead to the update dialog. Every other valid
							// shape ends in the up-to-date toast, except ok not "true", which
							// shows the server's message.
							if ("true".equals(jObj.getString("ok"))) {
								if (jObj.has("res")) {
									JSONObject mObj = new JSONObject(jObj
											.getString("res"));
									if (!"".equals(mObj.getString("apkUrl"))
											&& !"".equals(mObj
													.getString("appVersion"))) {
										int result = compareVersion(
												mObj.getString("appVersion"),
												currentVersionStr);
										// A flag other than "1" or "2" on a newer version shows
										// nothing at all.
										if (result > 0) {
											if (mObj.getString("flag").equals(
													"1")) {
												new_apk_url = mObj
														.getString("apkUrl");
												newVersion = mObj
														.getString("appVersion");
												newVersionDesc = mObj
														.getString("content");
												type = "1";
												dialog(type);
											} else if (mObj.getString("flag")
													.equals("2")) {
												new_apk_url = mObj
														.getString("apkUrl");
												newVersion = mObj
														.getString("appVersion");
												newVersionDesc = mObj
														.getString("content");
												type = "2";
												dialog(type);
											}
										} else {
											ToastUtils
													.showToast(
															getApplicationContext(),
															"已经是最新版本");

										}
									} else {
										ToastUtils.showToast(
												getApplicationContext(),
												"已经是最新版本");
									}
								} else {
									ToastUtils.showToast(
											getApplicationContext(), "已经是最新版本");
								}
							} else {
								ToastUtils.showToast(getApplicationContext(),
										jObj.getString("message"));
							}

						} catch (JSONException e) {
							ToastUtils.showToast(getApplicationContext(),
									e.toString());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void dialog(String type) {
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.update_alert_dialog, null);
		// The dialog is shown first, since AlertDialog sets up its own window content when shown;
		// replacing the content afterwards keeps the inflated layout, and the transparent
		// background lets that layout's own background show.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setContentView(layout);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		// 类型 "1" 隐藏该按钮，只能选择下载
		if (type.equals("1")) {
			btnOK.setVisibility(View.GONE);
		}
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		dialog_msg.setText(getString(R.string.update_app_new_version)
				+ newVersion + "\n" + newVersionDesc);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog_cancel button starts the download: it passes the stored APK URL to
		// UpdateService as "apkUrl" and closes the dialog.
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 开启下载服务
				Intent it2 = new Intent(SettingActivity.this,
						UpdateService.class);
				it2.putExtra("apkUrl", new_apk_url);
				startService(it2);
				dialog.dismiss();
			}
		});
	}

	public void checkNew() {
		check();
	}

	/**
	 * Compares dot-separated numeric versions segment by segment and returns 1, 0 or -1. E.g.
	 * "1.2.10" vs "1.2.9": segments 1 and 2 match, then 10 - 9 = 1, so the result is 1. When one
	 * version is a prefix of the other, extra segments count only if non-zero: "1.2" vs "1.2.0"
	 * gives 0 and "1.2" vs "1.2.1" gives -1. A segment that isn't an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int compareVersion(String version1, String version2) {
		int flag = 1;
		if (version1.equals(version2)) {
			return 0;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0;
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		// The assignment inside the condition keeps the last difference; if the loop ends by
		// reaching minLen, diff is 0 and index equals minLen.
		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index])
						- Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}
		if (diff == 0) {
			for (int i = index; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			}

			for (int i = index; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			}
			return 0;
		} else {
			return diff > 0 ? flag : -1;
		}
	}

	/**
	 * Takes the directory as its only parameter; onPreExecute and onPostExecute run on the UI
	 * thread, so the progress dialog and label are touched only there.
	 */
	public class MyTask extends AsyncTask<File, Long, Boolean> {

		ProgressDialog progress;

		@Override
		protected void onProgressUpdate(Long... value) {

		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(SettingActivity.this, "", "清除中",true);
		}

		@Override
		protected Boolean doInBackground(File... params) {
			FileInfoUtils.deleteFiles(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			// The label is set to a fixed zero size rather than measured again.
			setting_clearcache.setText("0.00M");
			ToastUtils.showToast(SettingActivity.this, "清除成功!");
		}

	}
}
