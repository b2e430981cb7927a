package com.evtetec.carstransporteruser.application;

import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 窗体基类接口
 * 
 */
public interface IWindow {

	/**
	 * 返回窗体基类
	 * 
	 * @return
	 */
	public abstract Object getActivityZ();

	// Back键处理
	public void onBackAction();

	// Go键处理
	public void onGoAction();
  
	/**
	 * 安装TitleBar，包括Back和Go按钮
	 */
	public void initTitleBar(TitleBar titleBar);
}
