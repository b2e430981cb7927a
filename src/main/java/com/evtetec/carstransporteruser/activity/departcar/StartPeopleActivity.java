/*
 * Lets the user enter or pick the sender contact (name, mobile, company) and hands it back to the
 * calling screen as a RESULT_OK result. The fields are prefilled from intent extras or from the
 * contact picker. The title bar's go action validates the entry, posts it to the backend and
 * returns it on success. Past sender contacts are fetched on create and shown in a SwipeListView,
 * where tapping a row returns that contact and its delete button dismisses the row and posts a
 * delete through mHandler. After fillView runs, historyLinked, deleteData and the adapter's items
 * are one list object, so removals in onDismiss show up in the adapter.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.ContactPeople;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.BaseSwipeListViewListener;
import com.evtetec.carstransporteruser.views.SwipeListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPeopleActivity extends AbsActivity implements View.OnClickListener{
    /**
     * Screen width in pixels, set in onCreate before reload() uses it for the swipe offset.
     */
    public static int deviceWidth;
    private EditText start_car_people;
    private EditText start_car_mobile;
    private EditText start_car_company;
    private TextView start_car_book;
    private SwipeListView swipeListView;
    private Context mContext;
    /**
     * Starts empty and is replaced by the parsed server list in getHistoryCar.
     */
    private List<ContactPeople> historyLinked = new ArrayList<ContactPeople>();
    /**
     * Set by fillView to the same list the adapter shows, so the positions given to the swipe
     * listener index straight into it; null until the first fill.
     */
    private List<ContactPeople> deleteData;
    private LinearLayout empty_layout;
    private RelativeLayout content_layout;
    private HiscarAdapter hiscarAdapter;
    private String linkedName;
    private String phoneNumber;
    private String organization;
    /**
     * Id of the row whose delete button was tapped last; it must be set before message 2 is sent,
     * because the handler reads it then.
     */
    private String contactsId;

    /**
     * Created during activity construction, so messages are handled on the main thread. what 1
     * fills the list from historyLinked, 2 posts a delete for contactsId and 3 refreshes the
     * adapter.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    fillView(historyLinked);
                    break;

                case 2:
                    DeleteAction(contactsId);
                    break;

                case 3:
                    hiscarAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_startcar_layout);
        // Must follow setContentView and come before the extras below are written into the fields.
        findViews();
        // Has to be set before reload(), which derives the swipe offset from it.
        deviceWidth = getDeviceWidth();
        Intent moreIntent = getIntent();
        if (moreIntent != null) {
            // The "Key" extra selects which extra names are read; the phone comes from "Number"
            // for FirstPage and from "phoneNumber" for SecondPage.
            String key = moreIntent.getStringExtra("Key");
            if (key.equals("FirstPage")) {
                String name = moreIntent.getStringExtra("Name");
                String NumberText = moreIntent.getStringExtra("Number");
                String Company = moreIntent.getStringExtra("Company");
                // The cursor is moved to the end only for non-empty text; the else branch still
                // writes the value, so a missing extra leaves the field empty.
                if (!TextUtils.isEmpty(name)) {
                    start_car_people.setText(name);
                    start_car_people.setSelection(name.length());
                } else {
                    start_car_people.setText(name);
                }
                if (!TextUtils.isEmpty(NumberText)) {
                    start_car_mobile.setText(NumberText);
                    start_car_mobile.setSelection(NumberText.length());
                } else {
                    start_car_mobile.setText(NumberText);
                }

                if (!TextUtils.isEmpty(Company)) {
                    start_car_company.setText(Company);
                    start_car_company.setSelection(Company.length());
                } else {
                    start_car_company.setText(Company);
                }

            } else if (key.equals("SecondPage")) {
                // Unlike FirstPage, these values are also kept in the linkedName, phoneNumber and
                // organization fields.
                linkedName = getIntent().getStringExtra("Name");
                phoneNumber = getIntent().getStringExtra("phoneNumber");
                organization = getIntent().getStringExtra("organization");
                if (!TextUtils.isEmpty(linkedName)) {
                    start_car_people.setText(linkedName);
                    start_car_people.setSelection(linkedName.length());
                } else {
                    start_car_people.setText(linkedName);
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    start_car_mobile.setText(phoneNumber);
                    start_car_mobile.setSelection(phoneNumber.length());
                } else {
                    start_car_mobile.setText(phoneNumber);
                }
                if (!TextUtils.isEmpty(organization)) {
                    start_car_company.setText(organization);
                    start_car_company.setSelection(organization.length());
                } else {
                    start_car_company.setText(organization);
                }
            }
        }
        // The swipe list is configured before its listener is attached and before the asynchronous
        // history fetch can fill it.
        reload();
        swipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
        getHistoryCar();
    }

    private void findViews() {
        swipeListView = (SwipeListView) findViewById(R.id.startcar_history_list);
        start_car_people = (EditText) findViewById(R.id.start_car_people);
        start_car_mobile = (EditText) findViewById(R.id.start_car_mobile);
        start_car_company = (EditText) findViewById(R.id.start_car_company);
        start_car_book = (TextView) findViewById(R.id.start_car_book);
        start_car_book.setOnClickListener(this);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        // The name field is limited by the width-counting filter below, and the company field by a
        // watcher that cuts it to 20 characters.
        start_car_people.setFilters(new InputFilter[] { filter }); // 设置输入字符长度限制
        start_car_company.addTextChangedListener(mInputCompanyWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_car_book:
                Intent intent = new Intent(mContext, ContactActivity.class);
                // Request code 100 is what onActivityResult matches.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, only the request code and non-null data. Unlike onCreate, an
        // empty extra here leaves the current field text unchanged.
        if(requestCode == 100 && data != null){
            linkedName = data.getStringExtra("Name");
            phoneNumber = data.getStringExtra("phoneNumber");
            organization = data.getStringExtra("organization");
            if (!TextUtils.isEmpty(linkedName)) {
                start_car_people.setText(linkedName);
                start_car_people.setSelection(linkedName.length());
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                start_car_mobile.setText(phoneNumber);
                start_car_mobile.setSelection(phoneNumber.length());
            }
            if (!TextUtils.isEmpty(organization)) {
                start_car_company.setText(organization);
                start_car_company.setSelection(organization.length());
            }
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_close);
        titleBar.setTitleName("发车人");
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
        titleBar.setRightActionVisibility(View.VISIBLE);
        titleBar.setRightActionEnable(true);
        titleBar.setRightActionText("完成");
        titleBar.setRightActionEnable(true);
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
        addContact();
    }

    public void addContact() {
        final String contactsName = start_car_people.getText().toString();
        final String contactsMobile = start_car_mobile.getText().toString();
        final String company = start_car_company.getText().toString();
        // Checks run in order: empty name, name over 5 chars, empty mobile, mobile format. The
        // first failure shows a toast and returns before any request. For example, "ABCDEF" fits
        // the 11-unit input filter but fails the 5-char check.
        if (TextUtils.isEmpty(contactsName)) {
            hideProgress();
            ToastUtil.show(mContext, "联系人不能为空!");
            return;
        }else if(contactsName.length() > 5){
            hideProgress();
            ToastUtils.showToast(mContext, "联系人不能超过5个字!");
            return;
        }
        if (TextUtils.isEmpty(contactsMobile)) {
            hideProgress();
            ToastUtil.show(mContext, "手机号不能为空!");
            return;
        }
        if (!Util.checkMobile(contactsMobile)) {
            hideProgress();
            ToastUtils.showToast(mContext, "手机格式不正确!");
            return;
        }
        // Company is not validated and is sent even when empty; "sender" marks the contact type,
        // matching the history query.
        final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(mContext));//用户id
        params.put("company", company);
        params.put("contactsName", contactsName);
        params.put("contactsMobile", contactsMobile);
        params.put("type","sender");
        client.post("http://app.backend.example/v2_0/contacts/addusercontacts", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    hideProgress();
                    JSONObject json = new JSONObject(content);
                    // Android's JSONObject.getString coerces a boolean true to "true", so both a
                    // string and a boolean ok pass this check.
                    if ("true".equals(json.getString("ok"))) {
                        ToastUtil.show(mContext, "添加成功");
                        Intent intent = new Intent();
                        // Reads the fields again rather than the captured locals; they hold the
                        // same text unless they were edited while the request was pending.
                        intent.putExtra("Name", start_car_people.getText().toString());
                        intent.putExtra("phoneNumber", start_car_mobile.getText().toString());
                        intent.putExtra("organization", start_car_company.getText().toString());
                        // -1 is Activity.RESULT_OK.
                        setResult(-1,intent);
                        finish();
                    } else {
                        ToastUtil.show(mContext, "添加失败");
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
            }
        });
    }

    public void getHistoryCar() {
        // The progress shown here is hidden on every callback path below.
        showProgress();
        final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(mContext));//用户id
        params.put("type","sender");
        client.post("http://app.backend.example/v2_0/contacts/queryusercontacts", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    hideProgress();
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        // historyLinked now points to a new list; the view is rebuilt through
                        // handler message 1 only when that list is non-empty.
                        historyLinked = ContactPeople.resloveCpListJ(json.getString("res"));
                        // For an empty result only the layouts are swapped; the existing adapter
                        // is left untouched.
                        if (historyLinked.size() == 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                            content_layout.setVisibility(View.GONE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                            content_layout.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
            }
        });
    }

    private void reload() {
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        // The front view slides to leave 250 px of the row; on a 1080-pixel-wide screen the offset
        // is 830.
        swipeListView.setOffsetLeft(deviceWidth - 250);
        swipeListView.setAnimationTime(100); // Animation time
        swipeListView.setSwipeOpenOnLongPress(false); // enable or disable
        // SwipeOpenOnLongPress
    }

    private int getDeviceWidth() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        return metric.widthPixels;
    }


    /**
     * Every call builds a new adapter. data and historyLinked are the same list when this is
     * reached from the handler, so deleteData, historyLinked and the adapter share one list.
     */
    private void fillView(List<ContactPeople> data){
        deleteData = data;
        if(data !=null && data.size() > 0){
            swipeListView.setVisibility(View.VISIBLE);
            hiscarAdapter = new HiscarAdapter(mContext, historyLinked,swipeListView);
            swipeListView.setAdapter(hiscarAdapter);
            swipeListView.setSwipeMode(3);
            hiscarAdapter.notifyDataSetChanged();
        }else{
            swipeListView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a row returns that contact as the result and closes the screen; dismissing rows
     * removes them from the shared list.
     */
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            Intent intent = new Intent();
            // position indexes deleteData, which is the list the adapter is displaying.
            intent.putExtra("Name",deleteData.get(position).getContactsName());
            intent.putExtra("phoneNumber", deleteData.get(position).getContactsMobile());
            intent.putExtra("organization",deleteData.get(position).getCompany());
            setResult(-1 , intent);
            finish();
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Positions arrive highest first, so each removal leaves the lower indices valid; for
            // [4, 1], index 4 is removed before index 1.
            for (int position : reverseSortedPositions) {
                deleteData.remove(position);
            }
            // Once the last row is gone, the history is fetched again; an empty server answer then
            // shows the empty layout.
            if(deleteData.size() == 0){
                getHistoryCar();
            }else{
                hiscarAdapter.notifyDataSetChanged();

            }


        }

    };

    /**
     * items is the list passed to the constructor, not a copy, so changes made through deleteData
     * appear here on the next notifyDataSetChanged.
     */
    class HiscarAdapter extends BaseAdapter {
        List<ContactPeople> items = new ArrayList<ContactPeople>();

        private Context mContext;
        SwipeListView mSwipeListView;

        public HiscarAdapter(Context mContext, List<ContactPeople> arrayList, SwipeListView mSwipeListView) {
            this.mContext = mContext;
            this.items = arrayList;
            this.mSwipeListView = mSwipeListView;
        }

        @Override
        public int getCount() {
            // Same value as items.size() in every case.
            return items.size() != 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Row views are recycled, and the ViewHolder stored as the tag avoids repeated
            // findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_startcar_listitem, null);

                viewHolder.history_name = (TextView) convertView.findViewById(R.id.usedcar_name);
                viewHolder.history_mobile = (TextView) convertView.findViewById(R.id.usedcar_mobile);
                viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.example_row_b_action_1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind so that it captures the row's current
            // position, not the one the view was first inflated for.
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is taken before dismiss, whose onDismiss callback removes the item at
                    // this position from the shared list.
                    contactsId = items.get(position).getContactsId();
                    mSwipeListView.closeAnimate(position);
                    mSwipeListView.dismiss(position);
                    mHandler.sendEmptyMessage(2);
                }
            });

            viewHolder.history_name.setText(items.get(position).getContactsName());
            viewHolder.history_mobile.setText(items.get(position).getContactsMobile());
            return convertView;
        }
    }

    class ViewHolder {
        TextView history_name;
        TextView history_mobile;
        Button deleteBtn;
    }

    /**
     * Sends only the contact id. The result is shown as a toast, and a network failure produces no
     * message.
     */
    private void DeleteAction(String contactsId){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("contactsId",contactsId);
        client.post("http://app.backend.example/contacts/deletecontacts", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        ToastUtil.show(mContext, "删除成功!");
                    }else{
                        ToastUtil.show(mContext, "删除失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Measured in width units: a char below 128 counts 1 and any other char counts 2, so 11 allows
     * 11 ASCII chars or 5 wide ones.
     */
    final int maxLen = 11;
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int destLen = 0;// 原字符串长度
            int destCount = 0;// 原字节数
            int sourceLen = 0;// 要添加的字符串长度
            int sourceCount = 0;// 要添加的字节数
            // Counts the existing text's units, stopping early once they pass maxLen.
            for (int i = 0; destCount <= maxLen && i < dest.length(); i++) {
                destLen++;
                char c = dest.charAt(i);
                if (c < 128)
                    destCount++;
                else
                    destCount += 2;
            }
            if (destCount > maxLen)
                return dest.subSequence(0, destLen - 1);
            // Adds incoming chars one at a time while the total stays within maxLen; the loop
            // takes one char past the limit before it stops.
            for (int i = 0; destCount + sourceCount <= maxLen
                    && i < source.length(); i++) {
                sourceLen++;
                char c = source.charAt(i);
                if (c < 128)
                    sourceCount++;
                else
                    sourceCount += 2;
            }
            // Drops that extra char and warns. With 10 existing units and two wide chars typed,
            // the first brings the total to 12, so sourceLen goes from 1 to 0 and nothing is
            // inserted. With 9 units and "ab" typed, the total reaches 11 and both are kept.
            if (destCount + sourceCount > maxLen) {
                sourceLen--;
                ToastUtil.show(StartPeopleActivity.this,"联系人长度超过限制");
            }
            return source.subSequence(0, sourceLen);
        }
    };

    /**
     * 公司名称监听
     */
    private TextWatcher mInputCompanyWatcher = new TextWatcher() {
        // Holds the full text captured in onTextChanged, because afterTextChanged reads it rather
        // than its Editable argument.
        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(temp)) {
                return;
            } else {
                // Counts plain chars, unlike the width-based name filter, so 20 wide chars are
                // allowed here.
                String afterLimitStr = getLimitSubstring(temp, 20);
                // setText re-enters this watcher, but the new text is already 20 chars, so the
                // second pass takes the else branch and the recursion stops.
                if (!TextUtils.isEmpty(afterLimitStr) && !afterLimitStr.equals(temp)) {
                    ToastUtils.showToast(getApplicationContext(), "公司名称不能超过20个字");
                    start_car_company.setText(afterLimitStr);
                    start_car_company.setSelection(afterLimitStr.length());
                } else {
                    return;
                }
            }
        }
    };

    /**
     * 截取字符串function
     *
     * @param orignStr 原始字符串
     * @param number 限制长度
     * @return 将超过限制长度的字符串去除
     */
    private String getLimitSubstring(String orignStr, int number) {
        // Each loop step adds one per char, so the loop breaks at index number and keeps the first
        // number chars. A 25-char input with number 20 breaks at i = 20 and returns substring(0,
        // 20). Input at or under the limit, including "", is returned unchanged.
        String resultStr = orignStr;
        int orignLen = orignStr.length();
        int resultLen = 0;
        int temp = 0;
        for (int i = 0; i < orignLen; i++) {
            resultLen = resultLen + 1;
            if (resultLen > number) {
                temp = i;
                break;
            }
        }
        if (resultLen > number) {
            resultStr = orignStr.substring(0, temp);
        }
        return resultStr;
    }

}
