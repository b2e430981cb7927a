/*
 * Concrete Application that runs after the Guice setup in AbsApplication. It stores itself in a
 * static field, marks the app as opened in StoredData, starts JPush and ShareSDK, sets the default
 * SSL hostname verifier and checks connectivity. It also holds the current AppUser and the last
 * known network state for screens to read.
 */
package com.evtetec.carstransporteruser.application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.entity.StoredData;
import com.evtetec.carstransporteruser.utils.NetWorkUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class App extends AbsApplication {
    public static App app;
    public AppUser appUser;
    public boolean isNetOk = false;// 网络是否可用
    public static boolean isStart = false;// 系统是否已经启动（用来判断程序是否杀死重新启动）

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned only after super.onCreate, so code running during injector setup must
        // use AbsApplication.getApplication() and not getApp().
        app = (App) App.this.getApplicationContext();
        StoredData.getThis(this).markOpenApp();

        JPushInterface.setDebugMode(false);// 关闭调试日志
        JPushInterface.init(this);// 初始化 JPush
        ShareSDK.initSDK(this);// 初始化 ShareSDK
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // 检测网络
        checkNet();
    }

    /**
     * 判断网络是否可用
     */
    protected boolean checkNet() {
        // Returns the same value it stores in isNetOk, and when offline it also shows a toast, so
        // each call tells the user.
        boolean ret = true;
        if (NetWorkUtil.isNetworkAvailable(getBaseContext())) {
            isNetOk = true;
        } else {
            isNetOk = false;
            ret = false;
            ToastUtils.showToast(getApplicationContext(), "当前网络不可用，请检查网络设置");
        }
        return ret;
    }

    public AppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public static App getApp() {
        return app;
    }
}
