/*
 * Lists refund records requested with status complete from the queryrefundlist endpoint in a
 * pull-to-refresh list, ten rows per page. getList reloads page 1 and replaces the shared list,
 * while getListMore advances page before its request and appends the result. Both post result
 * codes to mHandler, which rebuilds or notifies the adapter, toggles the empty view and ends the
 * list's indicators. Unlike refresh, load-more moves page forward before the response arrives and
 * rolls it back on network failure.
 */
package com.evtetec.carstransporteruser.activity.myrefund;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.myrefund.adapter.RecordAdapter;
import com.evtetec.carstransporteruser.activity.myrefund.entity.RecordEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {

    private PullListView mListView;
    private LinearLayout llEmpty;
    private RecordAdapter adapter;
    /**
     * Page number of the most recent request: 1 after getList, raised before each load-more, and
     * lowered again if that load-more fails on the network.
     */
    private int page;
    private ArrayList<RecordEntity> list = new ArrayList<RecordEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        mListView = (PullListView) v.findViewById(R.id.xListView);
        llEmpty = (LinearLayout) v.findViewById(R.id.llEmpty);
        adapter = new RecordAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
        mListView.performRefresh();

        // The first page is requested directly here; the refresh listener is attached afterwards.
        getList();

        mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getList();
                // The empty view is hidden while reloading; mHandler case 1 shows it again if
                // nothing comes back.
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

    //加载更多
    private void getListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        // page moves forward before the response, so a second load-more fired before this one
        // returns asks for the page after it. Example: page 1 becomes 2 here and the request asks
        // for page 2.
        page = page + 1;
        final int requestedPage = page;
        params.put("page", page + "");
        params.put("rows", "10");
        params.put("status", "complete");
        params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        client.post(getString(R.string.base_url) + "/refund/queryrefundlist", params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String success = json.getString("ok");
                    if ("true".equals(success)) {
                        //没有数据
                        if (json.getJSONArray("res").length() == 0) {
                            mListView.setNoMore();
                            mHandler.sendEmptyMessage(0);
                        } else {
                            Type type = new TypeToken<ArrayList<RecordEntity>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<RecordEntity> mItemList = gson.fromJson(json.getString("res"), type);
                            list.addAll(mItemList);
                            mHandler.sendEmptyMessage(2);
                        }

                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The rollback happens only if page still holds this request's number, because a
                // refresh or a later load-more may have changed it. Example: page 3 raised to 4
                // fails and returns to 3, but if a refresh reset page to 1 in the meantime, it
                // stays 1.
                if (page == requestedPage) {
                    page = requestedPage - 1;
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    //刷新
    private void getList() {
        // Any earlier paging is discarded, so the next load-more asks for page 2.
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        params.put("page", page + "");
        params.put("rows", "10");
        params.put("status", "complete");
        client.post(getString(R.string.base_url) + "/refund/queryrefundlist", params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String success = json.getString("ok");

                    if ("true".equals(success)) {
                        Type type = new TypeToken<ArrayList<RecordEntity>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<RecordEntity> mItemList = gson.fromJson(json.getString("res"), type);
                        // Rows are replaced only after a successful parse. An ok other than
                        // "true", or bad JSON, just stops the indicators and keeps the old rows.
                        list.clear();
                        list.addAll(mItemList);
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The fragment may be detached when this callback runs, so the toast needs a
                // non-null activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Maps result codes to UI updates on the looper of the creating thread: 1 after a refresh, 2
     * after rows were appended, and 0 for failures and empty pages.
     */
    private Handler mHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Each refresh installs a new adapter over the same list. Only llEmpty's
                    // visibility changes here; the list view itself stays visible.
                    adapter = new RecordAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mListView.refreshComplete();
                    if (list.size() == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                    }
                    break;
                // Both request paths send this code, so both indicators are stopped.
                case 0:
                    mListView.refreshComplete();
                    mListView.getMoreComplete();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    mListView.getMoreComplete();
                    break;
                default:
                    break;
            }
        }
    };

}
