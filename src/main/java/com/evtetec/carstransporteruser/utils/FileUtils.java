/*
 * Resolves a gallery or camera image Uri to a file path. It returns null rather than throwing for
 * null, unreadable or other-scheme input.
 */
package com.evtetec.carstransporteruser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * 取相册或相机返回的图片Uri对应的文件路径：content://从媒体库的DATA列读，file://直接取路径；取不到时返回null
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static String getUriPath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
			// A null cursor means nothing could be queried.
			if (cursor == null) {
				return null;
			}
			try {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// index is -1 when the provider lacks the DATA column, and moveToFirst is false
				// for an empty result.
				if (index >= 0 && cursor.moveToFirst()) {
					return cursor.getString(index);
				}
			} finally {
				// finally closes the cursor even on the early return.
				cursor.close();
			}
		}
		return null;
	}

	private FileUtils() {
	}
}
