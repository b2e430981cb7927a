/*
 * Shows a full-width dialog anchored to the bottom with a single wheel of strings, and reports the
 * chosen string and its index through ITimeDialog when OK is pressed. The caller must call show()
 * first, which inflates the layout. It then calls setInterface, which rebuilds the wheel adapter
 * with the given array, wires the buttons and the wheel listener, and moves the wheel to the
 * starting index.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.views.AbstractWheel;
import com.evtetec.carstransporteruser.views.OnWheelChangedListener;
import com.evtetec.carstransporteruser.views.adapter.ArrayWheelAdapter;

public class UserTypeSingleDialog extends Dialog{
	/**
	 * Index of the wheel item returned on OK; only the wheel's change listener updates it.
	 */
	private int singlePosition = 0;
	
	String[] stringArray;
	
	//单轮控件
	private AbstractWheel singleWheel;
	//控件
	private TextView time_btn_cancel,time_btn_ok;
	public UserTypeSingleDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
	}
	/**
	 * 设置对话框出现的位置及大小
	 */
	private void initWindow() {
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值 
		p.width = WindowManager.LayoutParams.MATCH_PARENT; 
		p.gravity = Gravity.BOTTOM;
	
		getWindow().setAttributes(p);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usertype_single_dialog);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		time_btn_cancel = (TextView) findViewById(R.id.time_btn_cancel);
		time_btn_ok = (TextView) findViewById(R.id.time_btn_ok);
		singleWheel = (AbstractWheel) findViewById(R.id.usertype_single_start);
		singleWheel.setVisibleItems(9);
		// When called from onCreate, stringArray is still unset. setInterface calls this again
		// once the array is known, so the adapter that stays in place is the one with data.
		ArrayWheelAdapter stringAdapter = new ArrayWheelAdapter<String>(getContext(),stringArray);
		stringAdapter.setTextSize(17);
		singleWheel.setViewAdapter(stringAdapter);
	}
	
	/**
	 * 对话框点击
	 */
	private void setClick(){
		time_btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		time_btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//传递值
				if(iTimeDialog!=null&&singlePosition>-1){
					// Passes the entry at the last wheel index; cancel dismisses without calling
					// back.
					iTimeDialog.setData(stringArray[singlePosition],singlePosition);
				}
				dismiss();
			}
		});

		singleWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				singlePosition = newValue;
			}
		});
	}
	private ITimeDialog iTimeDialog;
	//定义数据传递接口
	public interface ITimeDialog{
		void setData(String data,int specialPos);
	}
	
	//public方法，使用ITimeDialog接口对象进行数据传递
	public void setInterface(ITimeDialog iTime,int position,String[] stringArray){
		this.stringArray = stringArray;
		this.iTimeDialog=iTime;
		initView();
		setClick();
		// A negative position leaves the wheel wherever the adapter put it.
		if(position>-1){
			singleWheel.setCurrentItem(position);
		}
	}


}
