/*
 * Application base that sets up Guice injection at startup and owns one progress dialog shared
 * across screens. onCreate records the instance for the static getApplication accessor and then
 * builds the injector from ClientModule plus a module that calls the subclass hook initBinds.
 * showProgressDialog and dismissProgressDialog keep one dialog tied to the Context it was made
 * with. onTerminate destroys the injected ImageLoader if one was set.
 */
package com.evtetec.carstransporteruser.application;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.inject.ClientModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Application基类
 *
 */
public abstract class AbsApplication extends AppApplication {

    private ProgressDialog mProgressDialog;

    private Context mProgressContext;

    // application
    private static AbsApplication mApplication;

    @Override
    public void onTerminate() {
        super.onTerminate();
        doOnterminate();
    }

    // 获取app对象
    public static AbsApplication getApplication() {
        return mApplication;
    }

    @Inject
    private ImageLoader mImageLoader;

    // 销毁应用对象
    private void doOnterminate() {
        if (mImageLoader != null) {
            mImageLoader.destroy();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        doOncreate();
    }

    private void doOncreate() {
        // This is set before the injector is built so that code run during injection can already
        // reach getApplication(); App.getApp() is still null at this point.
        mApplication = this;
        // 导入模块
        GuicerLoader.load(this, initModules(new ArrayList<Module>()));

    }

    private List<Module> initModules(List<Module> modules) {
        modules.add(new ClientModule(this));
        // Wrapping initBinds in a module lets subclasses add bindings by overriding it; it runs
        // when Guice.createInjector configures the modules.
        modules.add(new Module() {
            @Override
            public void configure(Binder binder) {
                initBinds(binder);
            }
        });
        return modules;
    }

    protected void initBinds(Binder binder) {

    }

    public void showProgressDialog(Context context) {
        // Uses the loading_data_please_wait text and lets the user cancel the dialog with Back.
        showProgressDialog(context,
                getString(R.string.loading_data_please_wait), true);
    }


    public void showProgressDialog(Context context, String msg, boolean cancel) {
        if (context == null) {
            // With no context nothing is shown and only an error is logged.
            L.e("no context!");
        } else {
            // One dialog is reused across calls with the same context; a different context gets
            // a fresh dialog.
            if (mProgressDialog == null || mProgressContext != context) {
                dismissProgressDialog();
                mProgressDialog = new ProgressDialog(context);
                mProgressContext = context;
                mProgressDialog.setIndeterminate(true);
            }
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(cancel);
            mProgressDialog.setMessage(msg);
            try {
                // A dialog that is already showing is dismissed and shown again. Errors from show
                // are printed and swallowed, not thrown to the caller.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog() {
        // Clearing the context first means the next showProgressDialog always builds a new dialog,
        // even for the same context. The field is nulled even when dismiss throws.
        mProgressContext = null;
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        } catch (Exception ex) {
            mProgressDialog = null;
        }
    }
}
