/*
 * Base for background jobs in which subclasses put the work in run, which doInBackground calls on
 * a worker thread while recording whether it threw. Before the work starts, a cancellable progress
 * dialog is shown over mActivity. Afterwards onPostExecute routes to onComplete on success or to
 * onError on failure, where onError toasts mFailMsg. Cancelling the dialog cancels the task, and
 * onCancelled shows the same failure toast.
 */
package com.evtetec.carstransporteruser.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 
 * 类似AsyncTask，属于各方法单线程，整个Task非单线程的异步处理机制。
 * 它自带进度条以及界面管理以及错误消息处理。用法：可以直接子类化该类，然后使用它
 * 
 * @param <Input>,Task会传入的参数类型，也可以传入AppContext对象
 * @param <Result>,Task会传出的参数类型
 */
public abstract class AbstractAsyncTask<Input, Result> extends
		AsyncTask<Input, Integer, Result> {

	protected Activity mActivity;

	private ProgressDialog mProgressDialog;

	private String mLoadingMsg = "\ufffd\ufffd\ufffd\u053a\ufffd...";

	protected String mFailMsg = "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd";

	protected boolean isSuccess = false;

	private boolean showProgressDialog = true;

	public AbstractAsyncTask(Activity activity) {
		super();
		this.mActivity = activity;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		showFailMsg();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		String title = "";
		String msg = mLoadingMsg;
		if (showProgressDialog) {
			mProgressDialog = ProgressDialog.show(mActivity, title, msg, true,
					true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Passing true lets the worker thread be interrupted; AsyncTask then
							// calls onCancelled instead of onPostExecute.
							AbstractAsyncTask.this.cancel(true);
						}
					});
		}
	}

	@Override
	public Result doInBackground(Input... params) {
		Result ret = null;
		// Success is marked by this flag, not by a non-null result, so run may legitimately return
		// null.
		isSuccess = false;
		try {
			ret = this.run(params);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onPostExecute(Result result) {
		super.onPostExecute(result);

		if (isSuccess) {
			// 成功就调用onComplete
			onComplete(result);
		} else {
			// 失败就调用onError
			onError();
		}
		mProgressDialog.dismiss();
	}

	protected void showFailMsg() {
		MsgBox.showToast(mFailMsg);
	}

	/**
	 * 在doInBackground 调用函数的异常条件下默认调用，注意，如果没有抛出异常，那么它不会调用
	 */
	public void onError() {
		showFailMsg();
	}

	/**
	 * 在doInBackground调用函数没有异常的条件下默认调用
	 * 
	 * @param result
	 */
	public void onComplete(Result result) {

	}

	public abstract Result run(Input... params);
}
