/*
 * Searches companies by name as the user types and adds a tapped result to the user's saved list.
 * Each edit that leaves non-empty text and passes Util.isConSpeCharacters calls getList. getList
 * resets page to 1, replaces list with the first 15 rows and posts message 1 to rebuild the
 * adapter. Pulling up calls getMore, which appends the next page and posts message 2, while
 * message 0 only ends the refresh and load-more indicators after errors or an empty page. A tap
 * posts the entity to the add endpoint and, on success, finishes with RESULT_OK so LogisActivity
 * reloads.
 */
package com.evtetec.carstransporteruser.activity.logis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索物流公司
 *
 */

public class SearchActivity  extends AbsActivity implements View.OnClickListener{

    private PullListView list_view;
    /**
     * Trimmed text from the latest edit; pull-to-refresh and load-more reuse it rather than
     * reading the text field again.
     */
    private String searchString = "";
    /**
     * Number of the last page requested; getList sets it to 1 and getMore increments it before
     * each request.
     */
    private int page;
    private LinearLayout llEmpty;
    private CompanyAdapter mAdapter;
    private EditText words;
    private TextView cancle;
    /**
     * Shared by both loaders: getList replaces its contents, getMore appends to it, and the
     * adapter wraps this same instance.
     */
    private ArrayList<LogisEntity> list = new ArrayList<LogisEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        initView();
    }

    private void initView() {
        cancle = (TextView) findViewById(R.id.order_search_cancle);
        words = (EditText) findViewById(R.id.search_action_content);
        cancle.setOnClickListener(this);
        list_view = (PullListView) findViewById(R.id.list_view);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);

        list_view.setOnRefreshListener(new PullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh with an empty query sends no request.
                if(!TextUtils.isEmpty(searchString)){
                    getList(searchString);
                }
            }
        });
        list_view.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                // Called whatever the query; the next page number comes from page.
                getMore(searchString);
            }
        });
        
        
        words.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so typing sends one request per character once the text is
                // non-empty.
                searchString = words.getText().toString().trim();
                // Text with special characters only shows a toast and sends no request.
                // searchString has already been updated by then, so a later refresh or load-more
                // still uses it.
                if (Util.isConSpeCharacters(searchString)) {
                    ToastUtils.showToast(getApplicationContext(), "不能含有特殊字符");
                } else if(!TextUtils.isEmpty(searchString)){
                    searchData(searchString);
                }

            }
        });
        
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index, so position 1 selects
                // list.get(0).
                add(list.get(position-1));
            }
        });
        
    }
    
    /**
     * Sends the company id and name from the chosen entity together with the login uid. When "ok"
     * is "true" it sets RESULT_OK and finishes, which makes LogisActivity reload its list. Any
     * other reply shows a failure toast and the screen stays open.
     */
    private void add(final LogisEntity bean) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(SearchActivity.this);
        RequestParams p = new RequestParams();
        p.put("companyId",bean.getCompanyId());
        p.put("companyName",bean.getCompanyName());
        p.put("uid", ShareprefenceUtil.getLoginUID(SearchActivity.this));
        client.post("http://app.transport.example/commonCompany/add", p,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.show(SearchActivity.this, "添加成功!");
                    }else{
                        ToastUtil.show(SearchActivity.this, "添加失败!");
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
    
    
    private void getMore(String searchString) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // The page advances before the request is made; after getList has loaded page 1, the first
        // call asks for page 2 with 15 rows.
        page = page + 1;
        p.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
        p.put("companyName",searchString);
        p.put("page",page+"");
        p.put("rows","15");
        client.post("http://app.transport.example/commonCompany/listCompany", p,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<ArrayList<LogisEntity>>(){}.getType();
                        ArrayList<LogisEntity> mItemList = (ArrayList<LogisEntity>) new Gson().fromJson(json.getString("res"),type);        
                        // An empty or null page marks the list as having no more data and only
                        // ends the load-more indicator.
                        if(mItemList !=null && mItemList.size()>0){
                            list.addAll(mItemList);
                            mHandler.sendEmptyMessage(2);
                        }else{
                            list_view.setNoMore();
                            mHandler.sendEmptyMessage(0);
                        }
                    }else{
                        // A refusal from the server carries a "message" string, which is shown as
                        // a toast.
                        Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
            }
        });
    }
    
    private void searchData(String searchData){
        getList(searchData);
    }

    private void getList(String searchData) {
        // A new search always restarts paging from page 1, so later getMore calls continue from
        // this result.
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
        p.put("companyName",searchData);
        p.put("page",1+"");
        p.put("rows","15");
        client.post("http://app.transport.example/commonCompany/listCompany", p,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<ArrayList<LogisEntity>>(){}.getType();
                        ArrayList<LogisEntity> mItemList = (ArrayList<LogisEntity>) new Gson().fromJson(json.getString("res"),type);        
                        // Replaces rather than appends, so results of an earlier query do not mix
                        // with this one.
                        list.clear();
                        if(mItemList != null){
                            list.addAll(mItemList);
                        }
                        mHandler.sendEmptyMessage(1);
                    }else{
                        Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
            }
        });
    }
    /**
     * dispatchMessage is overridden directly, so every message goes through this switch. Case 2
     * calls notifyDataSetChanged on mAdapter, which only case 1 sets, so it depends on an earlier
     * non-empty first page.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Both indicators are ended because both loaders post code 0 on error.
                list_view.refreshComplete();
                list_view.getMoreComplete();
                break;
            case 1:
                if(list.size()==0){
                    llEmpty.setVisibility(View.VISIBLE);
                    list_view.setVisibility(View.GONE);
                }else{
                    list_view.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    // A new adapter is created for each first-page load, wrapping list itself.
                    mAdapter = new CompanyAdapter(SearchActivity.this, list);
                    list_view.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    list_view.refreshComplete();
                }
                break;
            case 2:
                mAdapter.notifyDataSetChanged();
                list_view.getMoreComplete();
                break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_search_cancle:
            finish();
            break;
        }
    }

}
