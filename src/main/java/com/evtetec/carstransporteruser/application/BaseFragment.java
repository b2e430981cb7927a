/*
 * Subclasses override the load hooks as needed and must implement initView and recycle. recycle
 * runs from onDestroyView, after the framework's own teardown.
 */
package com.evtetec.carstransporteruser.application;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ViewPager页面的Fragment基类，懒加载：
 * 页面第一次对用户可见时调用firstLoadData()，以后每次再可见时调用reLoadData()。
 * FragmentPagerAdapter在页面创建视图之前就设置当前页可见，所以第一页的firstLoadData()
 * 在onCreateView之前执行，其它页在滑到时（视图已创建）执行。
 */
public abstract class BaseFragment extends Fragment {

	// 是否还没有对用户可见过
	private boolean isFirstVisible = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (isFirstVisible) {
				// The flag is cleared before firstLoadData runs, so a visibility change triggered
				// inside it goes to reLoadData. The flag lives in the fragment instance and
				// survives view destruction, so after the view is recreated the next visible call
				// still goes to reLoadData.
				isFirstVisible = false;
				firstLoadData();
			} else {
				reLoadData();
			}
		}
	}

	/**
	 * 第一次可见时加载数据
	 */
	protected void firstLoadData() {
	}

	/**
	 * 再次可见时刷新数据
	 */
	protected void reLoadData() {
	}

	/**
	 * 初始化界面
	 */
	protected abstract void initView(View view);

	/**
	 * 视图销毁时回收资源
	 */
	protected abstract void recycle();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recycle();
	}
}
