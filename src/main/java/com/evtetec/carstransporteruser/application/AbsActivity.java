/*
 * Base Activity that forwards its lifecycle callbacks, content view and navigation to a
 * WindowWrapper built in the constructor, and exposes progress display and the image loader
 * through it. Each lifecycle override calls super first and then the wrapper. onCreate also
 * fetches the App and creates a BlockedPrograss, so subclasses must call super.onCreate before
 * using app or blockedPrograss.
 */
package com.evtetec.carstransporteruser.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evtetec.carstransporteruser.view.BlockedPrograss;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义Activity基类
 */
public abstract class AbsActivity extends Activity implements IWindow {

    private static final String TAG = "AbsActivity";

    protected App app;

    protected BlockedPrograss blockedPrograss;

    // 窗口对象
    private WindowWrapper mWindowWrapper;

    // 初始化窗体
    public AbsActivity() {
        // Building the wrapper in the constructor means mWindowWrapper is non-null in every
        // callback below, although the Activity has no context attached yet at this point.
        initWindow();
    }

    // 初始化窗体
    private void initWindow() {
        mWindowWrapper = new WindowWrapper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the application object is an App.
        app = (App) getApplicationContext();
        mWindowWrapper.onCreate(savedInstanceState);
        blockedPrograss = new BlockedPrograss(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWindowWrapper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWindowWrapper.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWindowWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWindowWrapper.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWindowWrapper.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // super.setContentView is not called here, so inflating and attaching the layout is left
        // entirely to the wrapper.
        mWindowWrapper.setContentView(this, layoutResID);
    }

    // 接口函数实现
    @Override
    public Activity getActivityZ() {
        return this;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public void onGoAction() {
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }


    public void doActivity(Class<?> cls) {
        mWindowWrapper.doActivity(this, cls);
    }

    public void doActivity(Class<?> cls, Bundle bundle) {
        mWindowWrapper.doActivity(this, cls, bundle);
    }

    /**
     * Its public void (View) signature fits an android:onClick attribute, and like onBackAction it
     * just finishes the Activity.
     */
    public void onBack(View v) {
        finish();
    }

    // 判断网络是否可用
    protected boolean checkNet() {
        // Valid only after onCreate has set app; the call also updates App.isNetOk and toasts when
        // the device is offline.
        return app.checkNet();
    }

    /**
     * 显示进度
     */
    public void showProgress() {
        mWindowWrapper.showProgress();
    }

    /**
     * 隐藏进度
     */
    public void hideProgress() {
        mWindowWrapper.hideProgress();
    }

    /**
     * 获得图片加载器
     */
    public ImageLoader getImageLoader() {

        return mWindowWrapper.getImageLoader();
    }
}
