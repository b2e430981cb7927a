/*
 * A host implements this to be told which BackHandledFragment is currently selected.
 */
package com.evtetec.carstransporteruser.application;

public interface BackHandledInterface {
	
	/**
	 * 将当前Fragment设置为选中状态
	 * 
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(
			BackHandledFragment selectedFragment);

}
