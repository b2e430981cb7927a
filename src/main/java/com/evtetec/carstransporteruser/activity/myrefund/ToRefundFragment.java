/*
 * Shows the refund requests with status "processing" for the uid from
 * ShareprefenceUtil.getLoginUID in a pull-to-refresh list, ten rows per page. getList reloads page
 * 1 and replaces the rows, and getListMore appends the next page. Both post to the same server
 * path and report back only by sending code 0, 1 or 2 to mHandler, which then updates the list
 * view. The row list is shared by reference with the RefundAdapter, so a callback changes it first
 * and the handler then tells the adapter. The page field is the one counter both loaders share.
 */
package com.evtetec.carstransporteruser.activity.myrefund;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.myrefund.adapter.RefundAdapter;
import com.evtetec.carstransporteruser.activity.myrefund.entity.RefundEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToRefundFragment extends Fragment {

    private PullListView mListView;
    private RefundAdapter adapter;
    private LinearLayout llEmpty;
    /**
     * Backing rows for every adapter this fragment creates. The loaders change it in place and the
     * adapters read it by reference, so each change must be followed by a handler message that
     * notifies the adapter.
     */
    private ArrayList<RefundEntity> list = new ArrayList<RefundEntity>();

    /**
     * Last page number requested. getList sets it to 1, and getListMore raises it by one per
     * request and lowers it again when that request fails.
     */
    private int page;

    /**
     * Built with no Looper argument, so it delivers on the Looper of the thread that constructs
     * the fragment. Code 0 ends both loading indicators with no data change, code 1 follows a full
     * reload, and code 2 follows an append.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListView.refreshComplete();
                    mListView.getMoreComplete();
                    break;
                case 1:
                    // A fresh adapter over the same list is set after each reload, so the list
                    // view starts over from the reloaded rows.
                    adapter = new RefundAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mListView.refreshComplete();

                    // The empty panel is decided only here, after a successful reload. onRefresh
                    // hides it while a reload is pending.
                    if(list.size()==0){
                        llEmpty.setVisibility(View.VISIBLE);
                    }else{
                        llEmpty.setVisibility(View.GONE);
                    }

                    break;
                case 2:
                    // Uses the adapter already set on the list view, which shares list, so the
                    // appended rows appear without replacing it.
                    adapter.notifyDataSetChanged();
                    mListView.getMoreComplete();
                    break;
            }
        }
    };

    public ToRefundFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_refund, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mListView = (PullListView) v.findViewById(R.id.xListView);
        llEmpty = (LinearLayout) v.findViewById(R.id.llEmpty);
        adapter = new RefundAdapter(getActivity(),list);
        mListView.setAdapter(adapter);
        mListView.performRefresh();
        // Starts the first load at once, before the listeners below are set; its outcome arrives
        // as message 1 or 0.
        getList();
        mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
                llEmpty.setVisibility(View.GONE);
            }
        });
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                getListMore();
            }
        });
    }

    private void getListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        // Incremented before sending, so after page 1 the first load-more asks for page 2. The
        // handlers below step it back when the request fails.
        page += 1;
        p.put("page", page + "");
        p.put("rows", "10");
        p.put("status","processing");
        p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        // Same endpoint and filters as getList; only the page number differs.
        client.post(getString(R.string.base_url) + "/refund/queryrefundlist",p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))) {
                        JSONArray array = json.getJSONArray("res");
                        // An empty page marks the end of the data, and page keeps its raised
                        // value. If pages 1 and 2 have rows and page 3 comes back empty, page
                        // stays at 3.
                        if(array.length()==0){
                            mListView.setNoMore();
                            mHandler.sendEmptyMessage(0);
                        }else{
                            Type type = new TypeToken<ArrayList<RefundEntity>>() {}.getType();
                            // Gson needs the TypeToken to know the element type of the generic
                            // list. It parses the same "res" text whose length was checked above.
                            ArrayList<RefundEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
                            list.addAll(mItemList);
                            mHandler.sendEmptyMessage(2);
                        }
                    }else{
                        // Rolling back, for example from 2 to 1, makes the next load-more ask for
                        // page 2 again instead of skipping it.
                        page -= 1;
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    page -= 1;
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                page -= 1;
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void getList() {
        // A reload always restarts at page 1, so the next load-more asks for page 2 whatever was
        // loaded before.
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        params.put("page", page + "");
        params.put("rows", "10");
        params.put("status","processing");
        client.post(getString(R.string.base_url) + "/refund/queryrefundlist",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<RefundEntity>>() {}.getType();
                        ArrayList<RefundEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
                        // The list is cleared only after the reply has parsed and "ok" matched, so
                        // a rejected reload keeps the rows already shown.
                        list.clear();
                        list.addAll(mItemList);
                        mHandler.sendEmptyMessage(1);
                    }else{
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The reply may arrive after the fragment has left its activity, when getActivity
                // returns null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

}
