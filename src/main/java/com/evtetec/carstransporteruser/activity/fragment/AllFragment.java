/*
 * Shows the logged-in user's waybills as a paged pull-to-refresh list of ten rows a page. getList
 * fetches page 1 and replaces the contents of wayBillList; getListMore fetches the next page and
 * appends to it. Both reply handlers only change the list data and post a what code to mHandler.
 * mHandler then updates the empty view, the adapter and the list's loading states: 1 after a full
 * reload, 2 after an appended page, and 0 to end either loading state without new rows. Tapping a
 * row opens the ticket detail screen for its bill number.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.TicketDetailActivity;
import com.evtetec.carstransporteruser.activity.adapter.CourseAdapter;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.application.BaseFragment;
import com.evtetec.carstransporteruser.entity.WayBillEntity;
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

public class AllFragment extends BaseFragment {
    /**
     * One-based page last requested; getList sets it to 1 and getListMore moves it forward.
     */
    private int page;
    private LinearLayout llEmpty;
    private PullListView mListView;
    private CourseAdapter madapter;

    /**
     * Shared by every CourseAdapter this class builds, so clearing or appending here changes what
     * the adapter shows once it is notified.
     */
    private ArrayList<WayBillEntity> wayBillList = new ArrayList<>();

    /**
     * Set by firstLoadData; initView wires the adapter, the listeners and the first load only when
     * this is already true at view creation.
     */
    private boolean isFristLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void firstLoadData() {
        super.firstLoadData();
        isFristLoad = true;
    }

    @Override
    protected void reLoadData() {
        // The null check covers a reload that comes before onCreateView has bound the list.
        super.reLoadData();
        if(mListView != null){
            mListView.performRefresh();
        }
    }

    @Override
    protected void initView(View view) {
        mListView = (PullListView) view.findViewById(R.id.xListView);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);

        madapter = new CourseAdapter(getActivity(),wayBillList);

        // The refresh and get-more listeners are registered after performRefresh and the direct
        // getList call, so the first load here comes from that direct call.
        if(isFristLoad){
            mListView.setAdapter(madapter);
            mListView.setOnItemClickListener(onItemClickListener);
            mListView.performRefresh();
            getList();

            mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getList();
                    // The empty view is hidden as soon as a refresh starts; message 1 shows it
                    // again if the reply holds no rows.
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
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Positions are offset by one against wayBillList, so the row at position 1 opens
            // wayBillList[0].
            intent.putExtra("billNo",wayBillList.get(position-1).getBillNo());
            intent.setClass(getActivity(), TicketDetailActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void recycle() {

    }

    private void getList() {
        page = 1;

        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        params.put("page",""+page);
        params.put("rows","10");

        client.post(getString(R.string.base_url)+"/waybill/querywaybilllist",params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        // A global first-time flag is cleared only on a successful list reply.
                        App.isFirst = false;
                        Type type =new TypeToken<ArrayList<WayBillEntity>>(){}.getType();
                        ArrayList<WayBillEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapters hold this same list object.
                        wayBillList.clear();
                        wayBillList.addAll(mItemList);
                        mHandler.sendEmptyMessage(1);
                    }else {
                        // A refused reply and an unparseable one both end the refresh state
                        // without touching the rows.
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The activity may be gone by the time the reply arrives, so the toast is skipped
                // then; the handler message is still sent.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"请求失败", Toast.LENGTH_SHORT).show();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void getListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        final RequestParams p = new RequestParams();
        // The page number advances before the request is sent and is stepped back on failure.
        // getList resets it.
        page++;
        p.put("page",""+page);
        p.put("rows","10");
        p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));

        client.post(getString(R.string.base_url)+"/waybill/querywaybilllist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);

                    if("true".equals(json.getString("ok"))){
                        // An empty page marks the list as having no more rows. page is not stepped
                        // back here, so it keeps the empty page's number.
                        if(json.getJSONArray("res").length()==0){
                            mListView.setNoMore();
                            mHandler.sendEmptyMessage(0);
                        }else{
                            Type type =new TypeToken<ArrayList<WayBillEntity>>(){}.getType();
                            ArrayList<WayBillEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
                            wayBillList.addAll(mItemList);
                            mHandler.sendEmptyMessage(2);
                        }
                    }else {
                        // Stepping back keeps a retry on the same page. After getList, page is 1
                        // and a call sends page 2; a failure returns page to 1, so the next call
                        // sends 2 again.
                        page--;
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    System.out.println("aaa");
                    page--;
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                page--;
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(wayBillList.size() == 0){
                        llEmpty.setVisibility(View.VISIBLE);
                    }else{
                        llEmpty.setVisibility(View.GONE);
                    }
                    // A new adapter over the same list is set on every full reload, so case 2
                    // notifies the adapter set most recently.
                    madapter = new CourseAdapter(getActivity(), wayBillList);
                    mListView.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                    mListView.refreshComplete();
                    break;
                case 2:
                    madapter.notifyDataSetChanged();
                    mListView.getMoreComplete();
                    break;
                // Ends both loading states, because code 0 is sent from both the refresh path and
                // the get-more path.
                case 0:
                    mListView.refreshComplete();
                    mListView.getMoreComplete();
                    break;
            }
        }
    };
}
