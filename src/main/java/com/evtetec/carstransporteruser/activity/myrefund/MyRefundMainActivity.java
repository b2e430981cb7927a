/*
 * Hosts two refund tabs, a pending-refund list and a refund-record list. Radio buttons switch
 * between them, swapping a fragment in one container. Each fragment is created the first time its
 * tab is selected and reused after that through replace. Closing with the back key or the close
 * image finishes the activity, and first starts SplashActivity when App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity.myrefund;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.SplashActivity;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;

public class MyRefundMainActivity extends AbsActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radio_group_main;
    private RadioButton torefund_radio;
    private RadioButton record_radio;
    private ToRefundFragment toRefundFragment; //待退款fragment
    private RecordFragment recordFragment;//退款记录fragment
    private ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrefund_main);
        radio_group_main = (RadioGroup) findViewById(R.id.radio_group_main);
        torefund_radio = (RadioButton) findViewById(R.id.torefund_radio);
        record_radio = (RadioButton) findViewById(R.id.record_radio);

        torefund_radio.setOnCheckedChangeListener(this);
        record_radio.setOnCheckedChangeListener(this);
        // The listeners are attached first, so when this call changes the button's state,
        // onCheckedChanged places the pending-refund fragment as the first tab content.
        torefund_radio.setChecked(true);
        imgClose=(ImageView)findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.torefund_radio:
                // Both the button being unchecked and the one being checked report a change. Only
                // the newly checked one swaps the fragment, so each tab switch commits one
                // transaction.
                if (isChecked)
                    setRefoundFragment();
                break;

            case R.id.record_radio:
                if (isChecked)
                    setRecordFragment();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();

    }

    private void setRefoundFragment(){
        //得到fragment的管理类
        FragmentManager fm = getFragmentManager();
        //启动事务
        FragmentTransaction transaction = fm.beginTransaction();
        //替换
        if (toRefundFragment == null){
            // Kept in a field so that returning to this tab reuses the same fragment instance.
            toRefundFragment = new ToRefundFragment();
        }

        // replace removes whatever fragment the container holds before adding this one.
        transaction.replace(R.id.fragment_container, toRefundFragment);
        transaction.commit();
    }

    private void setRecordFragment(){
        //得到fragment的管理类
        FragmentManager fm = getFragmentManager();
        //启动事务
        FragmentTransaction transaction = fm.beginTransaction();
        //替换
        if (recordFragment == null){
            recordFragment = new RecordFragment();
        }

        transaction.replace(R.id.fragment_container, recordFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial back press is handled here; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(!App.isStart) {
                Intent intent = new Intent(MyRefundMainActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        // Same exit path as the back key; imgClose is the only view registered with this listener.
        if(!App.isStart) {
            Intent intent = new Intent(MyRefundMainActivity.this, SplashActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
