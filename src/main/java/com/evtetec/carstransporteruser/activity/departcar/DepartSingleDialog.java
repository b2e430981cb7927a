/*
 * Bottom-anchored, full-width dialog with a single wheel of strings; OK reports the chosen string
 * and its index through ITimeDialog, and Cancel just closes. setInterface rebuilds the wheel and
 * attaches the listeners, and findViewById only works after onCreate has set the layout. So the
 * call order is show() first, then setInterface(callback, startIndex, array). stringArray and
 * singlePosition are shared between the wheel listener and the OK handler.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.views.AbstractWheel;
import com.evtetec.carstransporteruser.views.OnWheelChangedListener;
import com.evtetec.carstransporteruser.views.adapter.ArrayWheelAdapter;

public class DepartSingleDialog extends Dialog {
    private AbstractWheel singleWheel;
    String[] stringArray;
    /**
     * Starts at 0 and follows the wheel through its changing listener; it is the index OK reports.
     */
    private int singlePosition=0;
    private TextView time_btn_cancel, time_btn_ok;
    private ITimeDialog iTimeDialog;


    public DepartSingleDialog(Context context,int themeResId) {
        super(context,themeResId);
        initWindow();
    }

    private void initWindow(){
        // Makes the dialog fill the screen width and sit at the bottom, like a picker sheet.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity= Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_single_dialog);
        initView();
    }

    private void initView(){
        time_btn_cancel=(TextView) findViewById(R.id.time_btn_cancel);
        time_btn_ok=(TextView) findViewById(R.id.time_btn_ok);
        singleWheel=(AbstractWheel) findViewById(R.id.depart_single_start);
        // Nine rows of the wheel are visible at once.
        singleWheel.setVisibleItems(9);
        ArrayWheelAdapter<String> stringAdapter=new ArrayWheelAdapter<String>(getContext(),stringArray);
        stringAdapter.setTextSize(17);
        singleWheel.setViewAdapter(stringAdapter);
    }

    private void setClick(){
        time_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        time_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iTimeDialog != null ) {
                    // A position of -1 is never reported; the dialog closes whether or not setData
                    // ran.
                    if(singlePosition>-1){
                        iTimeDialog.setData(stringArray[singlePosition], singlePosition);
                    }
                }
                dismiss();
            }
        });
        singleWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                singlePosition=newValue;
            }
        });
    }
    public void setInterface(ITimeDialog iTimeDialog,int s,String[] dataarr){
        this.stringArray=dataarr;
        this.iTimeDialog=iTimeDialog;
        // The adapter is rebuilt because stringArray was not yet set when onCreate first ran
        // initView.
        initView();
        setClick();
        // A start index of -1 or below leaves the wheel at its default item.
        if(s>-1){
            singleWheel.setCurrentItem(s);
        }
    }
    public interface ITimeDialog {//设置回调，确定以后执行的事件
        void setData(String data, int position);
    }
}
