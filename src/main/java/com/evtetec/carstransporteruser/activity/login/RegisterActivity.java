/*
 * Hosts the two registration steps in R.id.register_content and listens to both. The first step is
 * added without a back-stack entry. The second step replaces it and is put on the back stack, so
 * popping or pressing back shows the first step again. Back is offered first to the
 * BackHandledFragment last set through setSelectedFragment. Normal activity back runs only when
 * there is none or it returns false.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.os.Bundle;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.application.BackHandledInterface;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 注册：第一步验证手机号和图形验证码（RegisterFirstFragment），
 * 第二步短信验证码和密码（RegisterSecondFragment）
 */
public class RegisterActivity extends AbsFragmentActivity implements BackHandledInterface,
        RegisterFirstFragment.IRegisterFirstClickListener, RegisterSecondFragment.IRegisterSecondClickListener {

    private BackHandledFragment mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        RegisterFirstFragment firstFragment = new RegisterFirstFragment();
        firstFragment.setiRegisterFirstClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.register_content, firstFragment).commit();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getResources().getString(R.string.login_registered));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // The title bar's back arrow takes the same fragment-first path as the system back key.
        onBackPressed();
    }

    /**
     * 第一步通过，进入第二步
     */
    @Override
    public void onNextAction(String mobile, String codeStr, String codeKey) {
        RegisterSecondFragment secondFragment = new RegisterSecondFragment();
        Bundle bundle = new Bundle();
        // The second step gets the verified mobile number and the image-code text and key under
        // mobile, code and key; ForgetActivity names these differently.
        bundle.putString("mobile", mobile);
        bundle.putString("code", codeStr);
        bundle.putString("key", codeKey);
        secondFragment.setArguments(bundle);
        secondFragment.setiRegisterSecondClickListener(this);
        // Adding to the back stack is what makes onBAction and back return to the first step.
        getSupportFragmentManager().beginTransaction().replace(R.id.register_content, secondFragment)
                .addToBackStack(null).commit();
    }

    /**
     * 图形验证码失效，回到第一步
     */
    @Override
    public void onBAction() {
        // Undoes the replace, so the first step shows again.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    /**
     * 第二步返回第一步，第一步返回则关闭
     */
    @Override
    public void onBackPressed() {
        // False from the fragment, or no fragment, falls through to the default back.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
