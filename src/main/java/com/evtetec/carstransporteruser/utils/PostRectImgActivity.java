/*
 * Base activity that lets a subclass fill a SmartImageView with an uploaded photo from the camera
 * or the gallery. onAddPic records the tapped view and opens a dialog whose buttons call
 * getPicFromCamera (request 1) or getPicForCert (request 2). onActivityResult turns the result
 * into myByteArray, postFile uploads it, and modifyPhoto shows the returned image and reports it
 * through OnImageUploadLiatener. onAddPic must run before either picker method, since they dismiss
 * its dialog and the result is written into its view.
 */
package com.evtetec.carstransporteruser.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRectImgActivity extends AbsActivity {
    // 上传图片回调函数
    private OnImageUploadLiatener uploadLiatener;
    private Context  mContext;
	public static interface OnImageUploadLiatener{
		public void onImageUpload(SmartImageView image_view,String img_url);
	}
	
    public static interface OnResultListener{
    	public void onResult(String str1, String str2);
    }
     
	protected String img_id;
	protected String img_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the subclass implements OnImageUploadLiatener.
        uploadLiatener = (OnImageUploadLiatener)this;
        mContext = this;
    }
    
    private SmartImageView siv;
    private Dialog dialog;
	public void onAddPic(View v) {
		siv = (SmartImageView) v;
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.add_pic_dialog, null);
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The content is set after show(), so AlertDialog's own layout, installed when it is
		// shown, does not replace the inflated add_pic_dialog view.
		dialog.getWindow().setContentView(layout);
	}
	
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //确定保存文件路径及文件名
			String path = Environment.getExternalStorageDirectory().toString()+"/板车通";
			File dir = new File(path);
            if (!dir.exists()) {
            	dir.mkdirs();
            }
            String name =  System.currentTimeMillis() + ".jpg";
            // The path is kept in imgPath because the camera writes to EXTRA_OUTPUT, and the
            // request 1 result is read from this file rather than from the returned intent.
            imgPath = path + File.separator + name;
            File file = new File(dir, name);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            //开启activity
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.check_sd_card), Toast.LENGTH_LONG).show();
		}
	}

	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}
	
	private String imgPath;
	private byte[] myByteArray;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is handled without checking data, since a camera given EXTRA_OUTPUT may return
		// a null intent.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getImgByte();
		}
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 2) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null); 
				// A missing cursor or DATA column gives -1, so hasRow is false and imgPath becomes
				// null instead of the query throwing.
				int nIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
				boolean hasRow = nIndex >= 0 && cursor.moveToFirst(); 
				// 最终图片路径 
				imgPath = hasRow ? cursor.getString(nIndex) : null;
				
				// With no file path, the image is decoded through the content resolver and
				// compressed to PNG bytes for upload.
				if(imgPath==null){
					ContentResolver cr = this.getContentResolver();  
			        Bitmap bitmap = null;  
		            try {  
		                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);  
		            } catch (FileNotFoundException e) {  
		                e.printStackTrace();  
		            } catch (IOException e) {  
		                e.printStackTrace();  
		            }  
		            if (bitmap != null) {  
		            	ByteArrayOutputStream baos=new ByteArrayOutputStream();
		            	bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
		            	myByteArray=baos.toByteArray();
		                try {
		    				if(checkNet()){
		    					blockedPrograss.show();
		    					if(checkNet()){
		    						postFile();
		    					}
		    				}
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		            }else{
		            	ToastUtils.showToast(mContext, "获取图片失败");
		            }
				}
				// When a path was found, this reads and uploads the file; when imgPath is null it
				// does nothing, so the bitmap branch above is then the only upload.
				getImgByte();
			}
		}
	}
	
    /**
     * Reads the file at imgPath into myByteArray and uploads it only if the network check passes;
     * a null path skips both.
     */
    private void getImgByte(){
		if(imgPath != null){
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			try {
				if(checkNet()){
					blockedPrograss.show();
					postFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    
    /**
     * Posts the bytes as the multipart field file, with type jpg and imgBelong photo. The JSON
     * reply must have ok equal to the string true and the stored image path in res; otherwise its
     * message is toasted.
     */
    private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			params.put("type", "jpg");
			params.put("imgBelong", "photo");
			client.post(getString(R.string.base_url)+"/common/uploadimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,String content) {
							try {
								JSONObject json = new JSONObject(content);
								if("true".equals(json.getString("ok"))){
									String img_url=json.getString("res");
									modifyPhoto(img_url);
								}else{
									// Every outcome of the request dismisses blockedPrograss,
									// which was shown before the post: here, in the catch, in
									// onFailure, or in modifyPhoto.
									blockedPrograss.dismiss();
									Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								blockedPrograss.dismiss();
								Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
							}
						 }
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							blockedPrograss.dismiss();
                            Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
						}
					});
		}else{
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void modifyPhoto(String photo) {
		blockedPrograss.dismiss();
		// The view gets the full URL, img_url plus the path, while the listener receives only the
		// returned path.
		siv.setImageUrl(getString(R.string.img_url)+photo);
		uploadLiatener.onImageUpload(siv, photo);
		
	}
}
