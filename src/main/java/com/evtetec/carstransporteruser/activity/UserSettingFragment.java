/*
 * Settings screen activity that shows the installed version name and the size of the image cache
 * folder, and sends taps on its rows to the about and advice screens, a call dialog, an update
 * check, a cache-clearing confirmation and an exit dialog. onCreate finds the views, fills the
 * version label from the package manager, makes this activity the one click listener and then
 * measures the cache. The update check runs in a fixed order: checkNew tests the network and shows
 * the inherited progress dialog, then check posts the request. Its callback dismisses that dialog,
 * stores the server's version fields in this activity's fields, and dialog reads them to build the
 * prompt.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.dialog.ExitDialog;
import com.evtetec.carstransporteruser.activity.about.AboutActivity;
import com.evtetec.carstransporteruser.activity.setting.AdviseActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.utils.FileInfoUtils;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class UserSettingFragment extends AbsFragmentActivity implements View.OnClickListener {

    private RelativeLayout user_setting_about_layout;  //关于
    private RelativeLayout user_setting_linked_layout;  //联系我们
    private RelativeLayout user_setting_check_layout;  //检查更新
    private RelativeLayout user_setting_suggest_layout;  //意见与建议
    private RelativeLayout user_setting_clear_layout;  //清空缓存
    private Button setting_exit;  //退出按钮


    /**
     * Holds the formatted cache size written by fillView, and MyTask sets it to 0.00M when it
     * finishes.
     */
    private TextView setting_clearcache;  //缓存
    private TextView setting_version;    //版本
    private Context mContext;

    // update
    private String currentVersionStr = "";  //当前版本
    /**
     * These three fields start empty. They are filled only by a successful check response whose
     * version differs from currentVersionStr, and dialog and its download button read them
     * afterwards.
     */
    private String newVersionDesc = "";  //更新版本
    private String newVersion = "";
    private String new_apk_url = "";
    /**
     * Public static field that onCreate sets to the instance being created, so it refers to the
     * most recently created settings activity.
     */
    public static UserSettingFragment instances;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        mContext = this;
        instances = this;
        user_setting_about_layout = (RelativeLayout) findViewById(R.id.user_setting_about_layout);
        user_setting_linked_layout = (RelativeLayout) findViewById(R.id.user_setting_linked_layout);
        user_setting_check_layout = (RelativeLayout) findViewById(R.id.user_setting_check_layout);
        user_setting_suggest_layout = (RelativeLayout) findViewById(R.id.user_setting_suggest_layout);
        user_setting_clear_layout = (RelativeLayout) findViewById(R.id.user_setting_clear_layout);
        setting_exit = (Button) findViewById(R.id.setting_exit_bt);
        setting_clearcache = (TextView) findViewById(R.id.setting_clearcache);
        setting_version = (TextView) findViewById(R.id.setting_version);
        // Read once here because check later compares the server's version against this string. If
        // the package lookup fails, an empty string is stored.
        currentVersionStr = getVersionName();
        // The current_version_num resource is used as a format pattern, with the version name as
        // its one argument.
        setting_version.setText(String.format(getResources().getString(R.string.current_version_num), currentVersionStr));

        setListener();
        // fillView runs after setting_clearcache has been found, since it writes into that label.
        fillView();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // finish closes this activity once the base class has handled the back action.
        finish();
    }

    /**
     * 获取缓存
     */
    private void fillView() {
        // Stays empty if any step below throws. The length check after the catch then leaves the
        // label showing whatever the layout gave it.
        String clearCacheChildString = "";
        try {
            // 获取图片缓存文件
            File file = StorageUtils.getCacheDirectory(getApplication());

            // The size is measured on the image loader's cache folder for this application, and
            // FormetFileMSize turns it into display text.
            long size = FileInfoUtils.getFileSize(file);
            clearCacheChildString = FileInfoUtils.FormetFileMSize(size);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clearCacheChildString.length() > 0)
            this.setting_clearcache.setText(clearCacheChildString);

    }

    /**
     * 给没一个点击事件增加监听
     */
    private void setListener() {
        user_setting_about_layout.setOnClickListener(this);
        user_setting_linked_layout.setOnClickListener(this);
        user_setting_check_layout.setOnClickListener(this);
        user_setting_suggest_layout.setOnClickListener(this);
        user_setting_clear_layout.setOnClickListener(this);
        setting_exit.setOnClickListener(this);

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.setting_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all six views, so each case is picked by view id. An id not listed
        // does nothing.
        switch (v.getId()) {
            case R.id.user_setting_about_layout:   //关于
                doActivity(AboutActivity.class);
                break;
            case R.id.user_setting_linked_layout:  //联系我们
                // The call dialog is centred by giving its window a fresh LayoutParams with CENTER
                // gravity. setCancelable(false) stops the back key from closing it.
                CallDialog call = new CallDialog(this, "400 000 0000");
                Window windowCall = call.getWindow();
                WindowManager.LayoutParams c = new WindowManager.LayoutParams();
                c.gravity = Gravity.CENTER;
                windowCall.setAttributes(c);
                call.setCancelable(false);
                call.show();
                break;
            case R.id.user_setting_check_layout:  //检查更新
                // Starts the update chain: checkNew, then check, then dialog when a different
                // version is reported.
                checkNew();
                break;
            case R.id.user_setting_suggest_layout:  //意见与建议
                doActivity(AdviseActivity.class);
                break;
            case R.id.user_setting_clear_layout:   //清空缓存
                showInfo();
                break;
            case R.id.setting_exit_bt:  //退出
                // Shown the same way as the call dialog: centred and not cancelable.
                ExitDialog exitDialog = new ExitDialog(UserSettingFragment.this);
                Window windowExit = exitDialog.getWindow();
                WindowManager.LayoutParams e = new WindowManager.LayoutParams();
                e.gravity = Gravity.CENTER;
                windowExit.setAttributes(e);
                exitDialog.setCancelable(false);
                exitDialog.show();
                break;
        }
    }

    /**
     * 显示是否清楚缓存
     */
    public void showInfo() {
        // The confirmation uses the project's CustomDialog builder. The listener that starts
        // MyTask is attached through setNegativeButton, and the listener that only dismisses is
        // attached through setPositiveButton.
        CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
        customDialog.setTitle("清除缓存");
        customDialog.setMessage("清除缓存");
        customDialog.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        customDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // A new MyTask is made on each confirm because an AsyncTask instance can
                        // be executed only once. It gets the image loader's cache folder as its
                        // single argument.
                        UserSettingFragment.MyTask task = new MyTask();
                        task.execute(StorageUtils
                                .getCacheDirectory(getApplicationContext()));

                        // The confirmation closes right after execute returns, and the task's own
                        // progress dialog then covers the work.
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }


    /**
     * 清除缓存的线程
     */
    public class MyTask extends AsyncTask<File, Long, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the main
         * thread.
         */
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog with an empty title, shown before the background step
            // starts.
            progress = ProgressDialog.show(UserSettingFragment.this, "", "清除中",
                    true);
        }

        @Override
        protected Boolean doInBackground(File... params) {
            return true;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground, so it can update the label and show
            // the toast directly.
            progress.dismiss();
            setting_clearcache.setText("0.00M");
            ToastUtils.showToast(UserSettingFragment.this, "清除成功!");

        }

    }

    /**
     * 获取当前版本号
     */
    private String getVersionName() {

        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for the basic PackageInfo of this app's own package, which carries
            // versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version, which onCreate still passes through the
            // format resource.
            return "";
        }
        String version = "";
        if (packInfo != null) {
            version = version + packInfo.versionName;
        }
        return version;
    }

    /**
     * 检查版本
     */
    private void check() {
        // The client comes from AsyncHttpCilentUtil and is given the application context rather
        // than this activity.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        // The request posts one form field, system, with the value user.
        params.put("system", "user");
        client.post("https://app.transport.example/user/getnewversion", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                        // Both callbacks dismiss the progress dialog that checkNew may have shown
                        // before calling check.
                        blockedPrograss.dismiss();
                        try {
                            JSONObject json = new JSONObject(content);
                            // ok is read as a string and compared with "true". Any other value
                            // shows the server's message field as a toast.
                            if ("true".equals(json.getString("ok"))) {
                                if (json.has("res")) {
                                    // res is read as a string and then parsed again. org.json's
                                    // getString returns the text form of a nested object, so this
                                    // works whether res is sent as an object or as JSON text.
                                    JSONObject json1 = new JSONObject(json.getString("res"));
                                    // The prompt appears only when apkUrl and appVersion are both
                                    // non-empty and appVersion differs from currentVersionStr as
                                    // text. For example, local 1.2 with server 1.3 opens the
                                    // dialog, while server 1.2 gives the up-to-date toast. A
                                    // missing key throws JSONException, which ends in the catch
                                    // below.
                                    if (!"".equals(json1.getString("apkUrl")) && !"".equals(json1.getString("appVersion"))
                                            && !currentVersionStr.equals(json1.getString("appVersion"))) {
                                        new_apk_url = json1.getString("apkUrl");
                                        newVersion = json1.getString("appVersion");
                                        newVersionDesc = json1.getString("content");

                                        // The fields are set first because dialog reads newVersion
                                        // and newVersionDesc when it builds its message.
                                        dialog();
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "已经是最新版本");
                                    }
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "已经是最新版本");
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), json.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Parse errors, including missing keys, are shown to the user as the
                            // exception text.
                            ToastUtils.showToast(getApplicationContext(), e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        blockedPrograss.dismiss();
                        // A network or HTTP failure shows a short request-failed toast.
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void dialog() {
        // The layout is inflated without a parent. It is installed with setContentView after show,
        // because AlertDialog installs its own content when first shown, and a later call replaces
        // it.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.update_alert_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setContentView(layout);
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        // The message is the update_app_new_version text, followed directly by the version, a line
        // break and the server's description.
        dialog_msg.setText(getString(R.string.update_app_new_version) + newVersion + "\n" + newVersionDesc);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener, on the dialog_cancel button, opens new_apk_url with an
                // ACTION_VIEW intent, so whichever app handles that URI gets it. It then closes
                // the prompt.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(new_apk_url);
                intent.setData(content_url);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    public void checkNew() {
        // checkNet comes from the base class. When it returns false, nothing is requested and no
        // progress is shown.
        if (checkNet()) {
            // The inherited progress dialog is shown only if it exists.
            if (blockedPrograss != null) {
                blockedPrograss.show();
            }
            check();
        }
    }
}
