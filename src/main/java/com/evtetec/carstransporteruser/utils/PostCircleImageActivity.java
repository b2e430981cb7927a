/*
 * Lets a screen pick a picture, upload it and show it as a round avatar. onAddPic remembers the
 * tapped SmartImageView and opens a dialog whose buttons call getPicFromCamera or getPicForCert.
 * Their results come back through onActivityResult as request codes 1000 and 2. Both paths set
 * imgPath, read the file into bytes, and post them to the upload endpoint when the network is
 * available. On a successful reply, modifyPhoto loads the image into the remembered view and
 * passes the returned path to the subclass, which must implement OnImageUploadLiatener.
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
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像上传
 * 
 *
 */
public class PostCircleImageActivity extends AbsActivity {
	/**
	 * Set before the camera starts, or after the gallery returns, and read again when the result
	 * arrives.
	 */
	private String imgPath;
	/**
	 * The view tapped in onAddPic; the uploaded image is shown in it.
	 */
	private SmartImageView siv;
	private byte[] myByteArray;
	protected String img_url;
	protected String img_id;
	/**
	 * Created in onAddPic; both picker methods dismiss it, so onAddPic has to run before either of
	 * them.
	 */
	private Dialog dialog;
	private OnImageUploadLiatener uploadLiatener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the concrete subclass implements
		// OnImageUploadLiatener.
		uploadLiatener = (OnImageUploadLiatener) this;
	}

	public void onAddPic(View v) {
		siv = (SmartImageView) v;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The content view is set after show(), so the inflated layout replaces the dialog's
		// default content.
		dialog.getWindow().setContentView(layout);
	}
	/**
	 * 从摄像头获取图片
	 * 
	 * @param v
	 * void
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment
					.getExternalStorageDirectory().toString()
					+ "/板车通";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
			// The file is named after the current time in milliseconds, so a clock value of 1234
			// gives imgPath ending in "/板车通/1234.jpg".
			String name = System.currentTimeMillis() + ".jpg";
			imgPath = path
					+ File.separator
					+ name;
			// The camera writes the full image to this file; the result intent is not read for the
			// camera path.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path1, name)));
			startActivityForResult(
					intent, 1000);
		} else {
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(getApplicationContext(), getString(R.string.check_sd_card),
					1).show();
		}
	}

	/**
	 * 选择相册图片
	 * 
	 * @param v
	 * void
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera case is checked separately because it does not depend on the returned intent,
		// which may be null when EXTRA_OUTPUT was given.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			getImgByte();
		}
		if (resultCode == RESULT_OK && data != null) {

			if (requestCode == 2) {
				Uri selectedImage = data.getData();
				// The gallery returns a content Uri, and FileUtils turns it into a file path for
				// ImageReaderUtil.
				imgPath = FileUtils.getUriPath(this, selectedImage);
				getImgByte();
			}
		}
	}

	/**
	 * 获取图片并上传到服务器
	 * 
	 * void
	 */
	private void getImgByte() {
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			try {
				// Without a network connection nothing is sent and no message is shown.
				if (NetWorkUtil.isNetworkAvailable(this)) {
					postFile();
				}
			} catch (Exception e) {
				hideProgress();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传文件
	 * 
	 * @throws Exception
	 *             void
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			// 根据要上传的数据创建流
			InputStream ins = new ByteArrayInputStream(myByteArray);
			// 然后设置流到params中
			params.put("file", ins);
			// The request is multipart: the image stream under "file", plus fixed "type" and
			// "imgBelong" fields.
			params.put("type", "jpg");
			params.put("imgBelong", "photo");

			client.post("http://app.carhauler.example/common/uploadimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject json = new JSONObject(content);
								// The server reports success as the string "true" in "ok"; any
								// other value shows the server's "message".
								Boolean ok = json.getString("ok").equals("true") ? true
										: false;
								if (ok) {
									// "res" holds a path relative to the image server, not a full
									// URL.
									String img_url = json.getString("res");
									modifyPhoto(img_url);
								} else {
									hideProgress();
									Toast.makeText(getApplicationContext(),
											json.getString("message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								hideProgress();
								Toast.makeText(getApplicationContext(),
										"上传图片失败",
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
	 * 修改车主个人头像
	 * 
	 * @param photo
	 *            void
	 */
	private void modifyPhoto(String photo) {
		hideProgress();
		// The relative path is joined onto Constant.IMAGE_URL for display, and the listener
		// receives only the relative path.
		ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + photo, siv,
				MyImageLoader.MyCircleDisplayImageOptions());
		uploadLiatener.onImageUpload(photo);
	}
	
	public interface OnImageUploadLiatener{
		public void onImageUpload(String photo);
	}
	
	public interface OnResultListener{
		public void onResult(String bank,String bankCode);
	}
}
