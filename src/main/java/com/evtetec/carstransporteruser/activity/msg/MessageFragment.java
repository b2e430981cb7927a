/*
 * Hosts a screen that shows one of two message lists in a single container. Checking a radio
 * button reaches onCheckedChanged, which replaces the container's content with a cached
 * TicketMsgFragment or SystemMsgFragment. initView registers both checked-change listeners before
 * it checks the ticket button, so that check already loads the first list. Back and the close
 * image both finish the screen, and back first passes MainSliderActivity to doActivity when
 * App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity.msg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;

public class MessageFragment extends AbsFragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private RadioButton orderTicketRadio;
    private RadioButton systemTicketRadio;
    /**
     * Each fragment is created on its first selection and reused after that. replace still removes
     * the hidden fragment's view, so switching back reruns its onCreateView and reloads its list.
     */
    private TicketMsgFragment ticketMsgFragment;
    private SystemMsgFragment systemMsgFragment;
    private RadioGroup msgRadioGrroup;
    private ImageView imgClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    private void initView() {
        msgRadioGrroup = (RadioGroup) findViewById(R.id.radio_group_main);
        orderTicketRadio = (RadioButton) findViewById(R.id.ticket_radio);
        systemTicketRadio = (RadioButton) findViewById(R.id.system_radio);
        orderTicketRadio.setOnCheckedChangeListener(this);
        systemTicketRadio.setOnCheckedChangeListener(this);
        msgRadioGrroup.check(R.id.ticket_radio);

        imgClose =(ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
    }
    @Override
    public void onBackAction() {
        super.onBackAction();
        if(!App.isStart) {
            doActivity(MainSliderActivity.class);
        }
        finish();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each button reports being unchecked as well as checked. Acting only when b is true means
        // one switch commits a single replace, for the newly checked button.
        switch (compoundButton.getId()){
            case R.id.ticket_radio:
                if(b) {
                    setTicketFragment();
                }
                break;
            case R.id.system_radio:
                if(b) {
                    setSystemFragment();
                }
                break;
        }
    }

    @Override
    public void onClick(View viewTxt) {
        finish();
    }

    private void setTicketFragment(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(ticketMsgFragment==null){
            ticketMsgFragment = new TicketMsgFragment();
        }
        transaction.replace(R.id.fragment_container,ticketMsgFragment);
        transaction.commit();
    }

    private void setSystemFragment(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(systemMsgFragment==null){
            systemMsgFragment = new SystemMsgFragment();
        }
        transaction.replace(R.id.fragment_container,systemMsgFragment);
        transaction.commit();
    }

}
