/*
 * Starts an APK download through the DownloadManager given at construction. startDownload logs the
 * URL, builds a request tagged with the Android package MIME type and enqueues it. A null or
 * unsupported URL is caught and shown as a toast when a context is supplied.
 */
package com.evtetec.carstransporteruser.entity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.utils.ToastUtils;

/**
 * 升级服务实体
 */
public class VersionStatus {

    private DownloadManager mDownloadManager;

    public VersionStatus(DownloadManager downloadManager){
        mDownloadManager = downloadManager;
    }

    /**
     * Final, so subclasses cannot change it; exceptions other than the two caught below propagate
     * to the caller.
     */
    public final void startDownload(Context mContext,String getUrl) {
        try{
            Log.d("getURL",getUrl);
            Uri srcUri = Uri.parse(getUrl);
            DownloadManager.Request request = new DownloadManager.Request(
                    srcUri);
            request.setMimeType("application/vnd.android.package-archive");
            mDownloadManager.enqueue(request);
        }catch (NullPointerException e){
            Log.e("VersionStatus","NullPointerException e--> " + e.toString());
            if(mContext != null){
                ToastUtils.showToast(mContext, R.string.version_update_uri_err);
            }
        }catch (IllegalArgumentException e){
            Log.e("VersionStatus","IllegalArgumentException e--> " + e.toString());
            if(mContext != null){
                ToastUtils.showToast(mContext, R.string.version_update_uri_err);
            }
        }

    }
}
