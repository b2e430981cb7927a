/*
 * Fragment form of the settings screen, built on BackHandledFragment. onCreateView inflates the
 * same settings layout through installTitleBar, finds the same rows, labels and exit button, and
 * makes itself the click listener for all six. Its title bar is set up the same way as in the
 * activity form. Only the about and advice rows start screens here.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.about.AboutActivity;
import com.evtetec.carstransporteruser.activity.setting.AdviseActivity;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class UserSettingFragmentTest extends BackHandledFragment implements View.OnClickListener {

    private RelativeLayout user_setting_about_layout;  //关于
    private RelativeLayout user_setting_linked_layout;  //联系我们
    private RelativeLayout user_setting_check_layout;  //检查更新
    private RelativeLayout user_setting_suggest_layout;  //意见与建议
    private RelativeLayout user_setting_clear_layout;  //清空缓存
    private Button setting_exit;  //退出按钮


    private TextView setting_clearcache;  //缓存
    private TextView setting_version;    //版本


    private Activity mActivity;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // installTitleBar comes from BackHandledFragment and returns the inflated root. Views are
        // looked up in that root, and the inflater argument is not used.
        mContentView = installTitleBar(R.layout.activity_user_setting);
        user_setting_about_layout = (RelativeLayout) mContentView.findViewById(R.id.user_setting_about_layout);
        user_setting_linked_layout = (RelativeLayout) mContentView.findViewById(R.id.user_setting_linked_layout);
        user_setting_check_layout = (RelativeLayout) mContentView.findViewById(R.id.user_setting_check_layout);
        user_setting_suggest_layout = (RelativeLayout) mContentView.findViewById(R.id.user_setting_suggest_layout);
        user_setting_clear_layout = (RelativeLayout) mContentView.findViewById(R.id.user_setting_clear_layout);
        setting_exit = (Button) mContentView.findViewById(R.id.setting_exit_bt);
        setting_clearcache = (TextView) mContentView.findViewById(R.id.setting_clearcache);
        setting_version = (TextView) mContentView.findViewById(R.id.setting_version);

        // Listeners are set before the view is returned, so every row is wired by the time the
        // fragment is shown.
        setListener();
        return mContentView;
    }


    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void onBackAction() {
        // Back handling is left entirely to BackHandledFragment, and nothing is finished here.
        super.onBackAction();
    }

    /**
     * 给没一个点击事件增加监听
     */
    private void setListener() {
        user_setting_about_layout.setOnClickListener(this);
        user_setting_linked_layout.setOnClickListener(this);
        user_setting_check_layout.setOnClickListener(this);
        user_setting_suggest_layout.setOnClickListener(this);
        user_setting_clear_layout.setOnClickListener(this);
        setting_exit.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // super runs first, then the mode, title, colour and left arrow image are applied on top
        // of it.
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.setting_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
    }


    @Override
    public void onClick(View v) {
        // Six views share this listener. Ids other than the two cases below, such as the check,
        // clear, contact and exit views, match no case and do nothing.
        switch (v.getId()) {
            case R.id.user_setting_about_layout:   //关于
                // doActivity is inherited from BackHandledFragment and receives the target
                // activity class.
                doActivity(AboutActivity.class);
                break;
            case R.id.user_setting_suggest_layout:  //意见与建议
                doActivity(AdviseActivity.class);
                break;
        }
    }

}
