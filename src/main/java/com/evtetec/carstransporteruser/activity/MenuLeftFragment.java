/*
 * Side menu fragment that shows the signed-in user's name, mobile number, avatar and wallet
 * balance, and opens a screen for each menu row that is tapped. onCreateView registers a broadcast
 * receiver and binds the views. onActivityCreated then attaches click listeners and, if the user
 * is logged in, posts a user-info request. A successful reply stores the parsed AppUser on the app
 * and sends message 0 to mHandler, which fills the header views and then fetches the balance.
 * Later broadcasts refresh single header views from shared preferences, and a "wallet" broadcast
 * fetches the balance again.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.about.AboutActivity;
import com.evtetec.carstransporteruser.activity.logis.LogisActivity;
import com.evtetec.carstransporteruser.activity.msg.MessageFragment;
import com.evtetec.carstransporteruser.activity.setting.SettingActivity;
import com.evtetec.carstransporteruser.activity.share.ShareActivity;
import com.evtetec.carstransporteruser.activity.user.UserInfoActivity;
import com.evtetec.carstransporteruser.activity.wallet.MainWallet;
import com.evtetec.carstransporteruser.android.util.Define;
import com.evtetec.carstransporteruser.application.AbsFragment;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧滑--菜单
 */
public class MenuLeftFragment extends AbsFragment implements View.OnClickListener {

    private static final String TAG = "MenuLeftFragment";

    /**
     * Root view inflated in onCreateView and returned to the framework; every view field below is
     * looked up from it.
     */
    private View contentView;
    private LinearLayout left_menu_order;//我的订单
    private LinearLayout left_menu_message;//消息
    private LinearLayout left_menu_help;//帮助
    private LinearLayout left_menu_setting;//设置
    private LinearLayout left_menu_logistics;//物流
    private RelativeLayout rlWallet;
    private RelativeLayout shareLayout;
    private LinearLayout llUser;
    private TextView tvAbout;

    //头像，名称，电话
    private SmartImageView tab_me_user_icon;
    private ImageView mobile_img;
    private TextView tab_me_username, tab_me_mobile, tvPrice;
    /**
     * Stays null until the user-info request succeeds; initData does nothing while it is null.
     */
    private AppUser appUser;

    /**
     * Created in updata and checked for null in onDestroy before it is unregistered.
     */
    private UpDateReceiver updateReceiver;
    /**
     * Injected loader used by initData and the receiver to draw the avatar with
     * Define.CIRCULAR_OPTIONS.
     */
    @Inject
    ImageLoader imageLoader;

    /**
     * The receiver is registered before inflation, but every view field it touches is assigned
     * later in this same call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //注册广播接收器
        updata();
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        contentView = inflater.inflate(R.layout.activity_left_menu, container, false);
        left_menu_order = (LinearLayout) contentView.findViewById(R.id.left_menu_order);
        left_menu_message = (LinearLayout) contentView.findViewById(R.id.left_menu_message);
        left_menu_help = (LinearLayout) contentView.findViewById(R.id.left_menu_help);
        left_menu_setting = (LinearLayout) contentView.findViewById(R.id.left_menu_setting);
        left_menu_logistics = (LinearLayout) contentView.findViewById(R.id.left_menu_logistics);
        rlWallet = (RelativeLayout) contentView.findViewById(R.id.rlWallet);
        llUser = (LinearLayout) contentView.findViewById(R.id.left_menu_me);
        tvAbout = (TextView) contentView.findViewById(R.id.tvAbout);

        tab_me_user_icon = (SmartImageView) contentView.findViewById(R.id.tab_me_user_icon);
        mobile_img = (ImageView) contentView.findViewById(R.id.mobile_img);

        tab_me_username = (TextView) contentView.findViewById(R.id.tab_me_username);
        tab_me_mobile = (TextView) contentView.findViewById(R.id.tab_me_mobile);
        tvPrice = (TextView) contentView.findViewById(R.id.tvPrice);
        shareLayout = (RelativeLayout) contentView.findViewById(R.id.rlShare);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after onCreateView, so the view fields are already bound when setListener wires them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListener();
        /**
         * 判断是否登录,再进行数据的一个查询
         */
        if (ShareprefenceUtil.getIsLogin(getActivity())) {
            toUserInfo();
        } else {
            tab_me_username.setText("请完善信息");
            mobile_img.setVisibility(View.GONE);
        }
    }

    /**
     * Every row shares this fragment as its listener, and onClick tells the rows apart by view id.
     */
    private void setListener() {
        left_menu_order.setOnClickListener(this);
        left_menu_message.setOnClickListener(this);
        left_menu_help.setOnClickListener(this);
        left_menu_setting.setOnClickListener(this);
        left_menu_logistics.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        llUser.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Called only from mHandler message 0, after appUser has been set. An empty name falls back to
     * the placeholder, and an empty mobile hides its icon. The avatar is loaded only when the
     * photo path is non-empty, and that path is appended to the picture host.
     */
    private void initData() {
        if (appUser != null) {
            if (TextUtils.isEmpty(appUser.getUname())) {
                tab_me_username.setText("请完善信息");
            } else {
                tab_me_username.setText(appUser.getUname());
            }
            if (TextUtils.isEmpty(appUser.getMobile())) {
                mobile_img.setVisibility(View.GONE);
                tab_me_mobile.setText(appUser.getMobile());
            } else {
                mobile_img.setVisibility(View.VISIBLE);
                tab_me_mobile.setText(appUser.getMobile());
            }
            if (!TextUtils.isEmpty(appUser.getPhoto())) {
                imageLoader.displayImage("http://picture.vehicle-shipping.example" + appUser.getPhoto(), tab_me_user_icon, Define.CIRCULAR_OPTIONS);
            }
        }
    }

    /**
     * Each known id opens its target class through doActivity; any other id matches no case, so
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_menu_me://用户详情
                doActivity(UserInfoActivity.class);
                break;
            case R.id.left_menu_order:
                doActivity(MyOrderFragment.class);
                break;
            case R.id.rlWallet:
                doActivity(MainWallet.class);
                break;
            case R.id.rlShare:
                doActivity(ShareActivity.class);
                break;
            case R.id.left_menu_logistics:
                doActivity(LogisActivity.class);
                break;
            case R.id.left_menu_message:
                doActivity(MessageFragment.class);
                break;
            case R.id.left_menu_help:
                doActivity(HelpFragment.class);
                break;
            case R.id.left_menu_setting:
                doActivity(SettingActivity.class);
                break;
            case R.id.tvAbout:
                doActivity(AboutActivity.class);
                break;
        }
    }

    /**
     * 通过http请求。进行一个名字，电话的查询
     */
    private void toUserInfo() {
        // Posts the stored login uid. Only an "ok" field equal to the string "true" is treated as
        // success; any other value is dropped without feedback.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams p = new RequestParams();
        p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        client.post("http://app.vehicle-shipping.example/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        // Parses the "res" field into an AppUser and keeps it both here and on the
                        // app object, which getBalanceInfo later reads its uid from.
                        appUser = AppUser.resolveUserJ(json.getString("res"));
                        app.setAppUser(appUser);
                        // View updates are sent through mHandler rather than made inside this
                        // callback.
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // hideProgress is called only when the reply cannot be parsed as the expected
                    // JSON.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }


        });
    }

    /**
     * This no-argument Handler is bound to the looper of the thread that creates the fragment.
     * Message 0 refreshes the header and then requests the balance, and message 1 sends the
     * user-info request again. Other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initData();
                    // Must run after app.setAppUser, because getBalanceInfo builds its URL from
                    // the app user's uid.
                    getBalanceInfo();
                    break;
                case 1:
                    toUserInfo();
                    break;
            }
        }
    };


    /**
     * 注册广播接收器   个人信息被修改   名字，头像，电话
     * modify_headImg头像
     * modify_name名称
     * modify_tel电话
     */
    private void updata() {
        // One receiver handles all listed actions, and it is registered on the host activity
        // rather than on the fragment.
        updateReceiver = new UpDateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("modify_headImg");
        filter.addAction("modify_name");
        filter.addAction("modify_tel");
        filter.addAction("modify_address");
        filter.addAction("wallet");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreateView never ran and no receiver was created.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 更新个人信息
     */
    class UpDateReceiver extends BroadcastReceiver {

        /**
         * Each branch reads the new value from shared preferences, not from the intent, so the
         * sender must save the value before broadcasting.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("modify_headImg")) {

                //如果是更改头像
                //更新头像
                imageLoader.displayImage("http://picture.vehicle-shipping.example" + ShareprefenceUtil.getUserPhoto(getActivity()), tab_me_user_icon, Define.CIRCULAR_OPTIONS);
            }

            if (intent.getAction().equals("modify_name")) {
                //如果是更改名称
                tab_me_username.setText(ShareprefenceUtil.getLoginUserName(getActivity()));
            }

            if (intent.getAction().equals("modify_tel")) {
                //如果是更改电话号码
                tab_me_mobile.setText(ShareprefenceUtil.getUserMobile(getActivity()));
            }
            if (intent.getAction().equals("wallet")) {
                // The balance is fetched only when the app holds a user, since getBalanceInfo
                // takes the uid from that user.
                if (App.getApp().getAppUser() != null)
                    getBalanceInfo();
            }
        }

    }

    /**
     * 获取我的钱包信息
     */
    protected void getBalanceInfo() {
        // Sends a GET with no query parameters and the user's uid embedded in the path; the reply
        // updates tvPrice or shows a toast.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams p = new RequestParams();

        client.get("http://pay.vehicle-shipping.example/api/pay/" + App.getApp().getAppUser().getUid()
                + "/balance/info", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Only the code string "0000" is handled as success; any other code shows the
                    // server's res_msg.
                    if (json.getString("code").equals("0000")) {
                        // The pattern always keeps two decimals and at least one integer digit, so
                        // a total of 0 shows as "0.00".
                        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                        // The shown balance is the sum of three amounts. For example, recharge
                        // 10.5, receive 2 and frozen 0 give 12.5, which is displayed as "12.50"
                        // after the currency sign.
                        Double d = json.getDouble("recharge_amount") + json.getDouble("receive_amount") + json.getDouble("frozen_amount");
                        tvPrice.setText("\uffe5" + decimalFormat.format(d));
                    } else {
                        Toast.makeText(getActivity(), json.getString("res_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON, or that lacks one of the amount
                    // fields, shows the exception text in a toast.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
