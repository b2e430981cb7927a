/*
 * Lets a screen pick or take a photo, upload it, and show the result. onAddPic remembers the
 * tapped SmartImageView and opens a chooser dialog whose buttons call getPicFromCamera or
 * getPicForCert. onActivityResult sets imgPath, getImgByte reads that file into myByteArray, and
 * postFile uploads the bytes. A successful reply goes to modifyPhoto, which shows the image in the
 * remembered view and passes its path to the subclass. The calls must follow this order, because
 * each step reads fields (dialog, imgPath, myByteArray, siv) that an earlier step set.
 */
package com.evtetec.carstransporteruser.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布普通图片
 * 
 */

public class PostNormalImageActivity extends AbsActivity {
	/**
	 * 对话框
	 */
	private Dialog dialog;
	private String imgPath;
	protected String img_url;
	protected String img_id;
	private SmartImageView siv;

	// 图片字节数组
	private byte[] myByteArray;

	private OnImageUploadLiatener uploadLiatener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass must implement OnImageUploadLiatener, or this cast throws
		// ClassCastException when the activity is created.
		uploadLiatener = ((OnImageUploadLiatener) this);
	}

	public void onAddPic(View v) {
		// The tapped view is kept so that modifyPhoto can show the uploaded image in it later; v
		// must be a SmartImageView or the cast fails.
		siv = (SmartImageView) v;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}

	public void getPicFromCamera(View v) {
		// dialog is only assigned in onAddPic, so this method must be reached from that dialog.
		dialog.dismiss();
		// 检测SD卡
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			String path = Environment.getExternalStorageDirectory().toString()
					+ "/板车通";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();

			}
			// The file name is the current time in milliseconds plus .jpg, so each shot gets a new
			// file; imgPath keeps the full path so that onActivityResult can read the picture
			// back.
			String name = System.currentTimeMillis() + ".jpg";
			imgPath = path + File.separator + name;

			// 设置图片保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path1, name)));

			startActivityForResult(intent, 1000);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.check_sd_card), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check does not require data, because with EXTRA_OUTPUT the picture is found through
		// imgPath and not through the returned Intent.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			getImgByte();
		}
		
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 2) {
				Uri uri = data.getData();
				// The gallery returns a content Uri, which FileUtils.getUriPath turns into a file
				// path for reading.
				imgPath = FileUtils.getUriPath(PostNormalImageActivity.this, uri);
				getImgByte();
			}
		}
	}

	private void getImgByte() {
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			try {
				// With no network the bytes are read but nothing is sent and no progress is shown;
				// any exception from postFile hides the progress again.
				if (NetWorkUtil.isNetworkAvailable(PostNormalImageActivity.this)) {
					showProgress();
					postFile();
				}
			} catch (Exception e) {
				hideProgress();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把图片传给服务器
	 * 
	 * @throws Exception
	 */
	private void postFile() throws Exception {
		// A null byte array, for example when the file could not be read, only hides the progress
		// that getImgByte showed.
		if(myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			params.put("type", "jpg");
			params.put("imgBelong", "photo");
			client.post("http://app.carrier.example/common/uploadimg", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// Success means the ok field is the string true; res then holds
								// the image path, while message gives the reason for a refusal.
								if ("true".equals(jsonObject.getString("ok"))) {
									String img_url = jsonObject.getString("res");
									modifyPhoto(img_url);
								} else {
									hideProgress();
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								hideProgress();
								Toast.makeText(getApplicationContext(), "上传图片失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
							Toast.makeText(getApplicationContext(), "上传图片失败",
									Toast.LENGTH_SHORT).show();
						}

					});
		} else {
			hideProgress();
		}
	}

	/**
	 * 显示上传后的图片并通知监听者
	 * 
	 * @param photo
	 */
	private void modifyPhoto(String photo) {
		hideProgress();
		// The returned path is relative, so the picture host prefix is added to build the address
		// that is loaded into siv.
		ImageLoader.getInstance().displayImage(
				"http://picture.carrier.example" + photo, siv,
				MyImageLoader.MyDisplayImageOptions());

		// The listener receives the relative path, not the full address.
		uploadLiatener.onImageUpload(photo);
	}

	public interface OnImageUploadLiatener {
		void onImageUpload(String img_url);
	}

	public interface OnResultListener {
		void onResult(String img_id, String img_url);
	}

}
