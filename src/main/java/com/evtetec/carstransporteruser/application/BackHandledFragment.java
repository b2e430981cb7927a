/*
 * onCreate captures the host when it implements BackHandledInterface, and onStart registers this
 * fragment with it. The most recently started fragment is therefore the one the host asks first
 * when back is pressed.
 */
package com.evtetec.carstransporteruser.application;

import android.os.Bundle;

/**
 * 可处理返回键的Fragment基类。宿主Activity实现了BackHandledInterface时，
 * Fragment显示后把自己设为宿主当前选中的Fragment，宿主在返回键按下时先交给它处理。
 */
public abstract class BackHandledFragment extends AbsFragment {

	protected BackHandledInterface mBackHandledInterface;

	/**
	 * 返回键按下时调用
	 * 
	 * @return true 表示已经处理，宿主不再处理；false 表示交给宿主处理
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof BackHandledInterface) {
			// The cast happens once here. A host without the interface leaves the field null, and
			// onStart then skips registration.
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉宿主当前显示的是哪个Fragment
		if (mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}
}
