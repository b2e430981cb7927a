/*
 * Shows the about screen. onCreate sets the layout and calls initData, which fills the
 * introduction TextView with the first about text, a superscript TM and the second about text.
 * initTitleBar styles the title bar, and the back action finishes the activity after the base
 * handler runs.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class AboutActivity extends AbsFragmentActivity {

    private TextView introduceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        introduceText = (TextView) findViewById(R.id.introduceText);
        initData();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getString(R.string.about));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    private void initData() {
        introduceText = (TextView) findViewById(R.id.introduceText);
        SpannableString spanString = new SpannableString("TM");
        // Both spans cover indices 0 to 2, the whole string; EXCLUSIVE_EXCLUSIVE keeps them off
        // text added at either edge.
        spanString.setSpan(new SuperscriptSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The int constructor gives the size in pixels, so it does not scale with screen density.
        spanString.setSpan(new AbsoluteSizeSpan(20), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introduceText.setText(getString(R.string.about_us_info));
        introduceText.append(spanString);
        introduceText.append(getString(R.string.about_us_info2));
    }

}
