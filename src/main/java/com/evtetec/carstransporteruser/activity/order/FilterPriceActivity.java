/*
 * Lets the user pick one order status filter and returns it to the caller. onCreate finds the
 * radio buttons and preselects the one matching the incoming "filter" extra. onCheckedChanged
 * keeps filterStr and the check icon in step with whichever button is checked. The commit button
 * hands filterStr back with result code MyOrderFragment.ENTRUST, while the close text finishes
 * without setting a result.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.MultiRadioGroup;

/**
 * 筛选报价单类型
 *
 */
public class FilterPriceActivity extends AbsFragmentActivity implements CompoundButton.OnCheckedChangeListener,
                View.OnClickListener {

        /**
         * Custom group holding the four status buttons; check selects one of them by id.
         */
        private MultiRadioGroup radioGroup;
        /**
         * Status options; each writes its own code into filterStr when it becomes checked.
         */
        private RadioButton all;
        private RadioButton askPrice;
        private RadioButton cancel;
        private RadioButton overdue;

        /**
         * 关闭
         */
        private TextView closeText;
        /**
         * 提交
         */
        private TextView commitBtn;
        /**
         * 选中图标
         */
        private Drawable drawable_select;
        /**
         * 筛选状态
         */
        private String filterStr = "";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_filter_price);
                radioGroup = (MultiRadioGroup) findViewById(R.id.radio_group);
                all = (RadioButton) findViewById(R.id.all_radio);
                askPrice = (RadioButton) findViewById(R.id.ask_price_radio);
                cancel = (RadioButton) findViewById(R.id.cancel_radio);
                overdue = (RadioButton) findViewById(R.id.overdue_radio);
                closeText = (TextView) findViewById(R.id.close_text);
                commitBtn = (TextView) findViewById(R.id.commit_btn);
                // This first check happens before listeners are attached, so the all icon is set
                // by hand below instead of through onCheckedChanged.
                radioGroup.check(R.id.all_radio);

                drawable_select = getResources().getDrawable(R.drawable.filter_select_icon);
                // Bounds are left, top, right, bottom: a 30 by 30 pixel icon drawn 40 pixels in
                // from the left; setCompoundDrawables draws with exactly these bounds.
                drawable_select.setBounds(40, 0, 70, 30);
                all.setCompoundDrawables(drawable_select, null, null, null);

                // Listeners are attached before the extra-based check so that this check updates
                // filterStr and the icon.
                setLitenser();

                if (getIntent() != null) {
                        // An empty extra or an unknown code selects all; "0", "1" and "3" select
                        // the cancel, ask price and overdue buttons, the same codes
                        // onCheckedChanged writes.
                        if (Util.isEmpty(getIntent().getStringExtra("filter"))) {
                                radioGroup.check(R.id.all_radio);

                        } else if (getIntent().getStringExtra("filter").equals("0")) {
                                radioGroup.check(R.id.cancel_radio);

                        } else if (getIntent().getStringExtra("filter").equals("1")) {
                                radioGroup.check(R.id.ask_price_radio);

                        } else if (getIntent().getStringExtra("filter").equals("3")) {
                                radioGroup.check(R.id.overdue_radio);

                        } else {
                                radioGroup.check(R.id.all_radio);

                        }

                }

        }

        /**
         * 设置监听器
         */
        private void setLitenser() {

                all.setOnCheckedChangeListener(this);
                askPrice.setOnCheckedChangeListener(this);
                cancel.setOnCheckedChangeListener(this);
                overdue.setOnCheckedChangeListener(this);
                closeText.setOnClickListener(this);
                commitBtn.setOnClickListener(this);
        }

        /**
         * 筛选状态
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each button draws the select icon when checked and clears it when unchecked;
                // only the checked call changes filterStr, so the most recently checked button
                // decides the code.
                switch (buttonView.getId()) {
                        case R.id.cancel_radio:
                                if (isChecked) {
                                        filterStr = "0";
                                        cancel.setCompoundDrawables(drawable_select, null, null, null);
                                } else {
                                        cancel.setCompoundDrawables(null, null, null, null);
                                }
                                break;
                        case R.id.all_radio:
                                if (isChecked) {
                                        // The all option uses an empty code, matching the empty
                                        // extra that preselects all in onCreate.
                                        filterStr = "";
                                        all.setCompoundDrawables(drawable_select, null, null, null);
                                } else {
                                        all.setCompoundDrawables(null, null, null, null);
                                }
                                break;
                        case R.id.ask_price_radio:
                                if (isChecked) {
                                        filterStr = "1";
                                        askPrice.setCompoundDrawables(drawable_select, null, null, null);
                                } else {
                                        askPrice.setCompoundDrawables(null, null, null, null);
                                }
                                break;
                        case R.id.overdue_radio:
                                if (isChecked) {
                                        filterStr = "3";
                                        overdue.setCompoundDrawables(drawable_select, null, null, null);
                                } else {
                                        overdue.setCompoundDrawables(null, null, null, null);
                                }
                                break;
                }

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.close_text:
                                // Closing sets no result, so the caller gets the activity's
                                // default canceled result.
                                finish();
                                break;
                        case R.id.commit_btn:
                                Intent intent = new Intent();
                                intent.putExtra("filter", filterStr);
                                // The result code is MyOrderFragment.ENTRUST, and the chosen code
                                // travels in the "filter" extra.
                                setResult(MyOrderFragment.ENTRUST, intent);
                                finish();
                                break;

                }
        }
}
