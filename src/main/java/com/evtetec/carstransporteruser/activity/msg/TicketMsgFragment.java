/*
 * Lists the user's order-related messages, fetched ten per page with type app, in a
 * pull-to-refresh list whose rows open a detail screen. getList resets page to 1 and replaces the
 * shared list, and getListMore increments page and appends to it. Both report through codes posted
 * to mHandler, which toggles the empty view and list, swaps adapters and ends the spinners.
 * Requests read getActivity(), so they must start while the fragment is attached.
 */
package com.evtetec.carstransporteruser.activity.msg;

import android.app.Fragment;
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
import com.evtetec.carstransporteruser.activity.order.EntrustDetailActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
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

public class TicketMsgFragment extends Fragment {

    private PullListView mListview;
    /**
     * Backs both the adapter and the row click handler, which shifts each reported position down
     * by one to index it.
     */
    private ArrayList<TicketEntity> list = new ArrayList<>();
    private TicketMsgAdapter msgAdapter;
    private LinearLayout llEmpty;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_ticket_msg, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        mListview = (PullListView) v.findViewById(R.id.xListView);
        llEmpty =(LinearLayout) v.findViewById(R.id.llEmpty);
        msgAdapter = new TicketMsgAdapter(getActivity(),list);
        mListview.setAdapter(msgAdapter);
        // The direct getList call starts the first load; the refresh listener is registered only
        // further down.
        mListview.performRefresh();
        getList();

        // Chooses the detail screen from the tapped message's type. bill opens OrderDetailActivity
        // and entrust opens EntrustDetailActivity, each given the row's orderNo; any other type,
        // refund included, starts nothing.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the pull-to-refresh header
                if(list.get(i-1).getType().equals("bill")){
                    startActivity(new Intent(getActivity(),OrderDetailActivity.class).
                            putExtra("orderNo", list.get(i - 1).getOrderNo()));
                }
                if(list.get(i-1).getType().equals("entrust")){
                    startActivity(new Intent(getActivity(),EntrustDetailActivity.class).putExtra("orderNo", list.get(i - 1).getOrderNo()));
                }
                if(list.get(i-1).getType().equals("refund")){


                }
            }
        });
        mListview.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
                // Hides the empty view during a reload; code 1 in mHandler then shows either the
                // empty view or the list, to match the result.
                llEmpty.setVisibility(View.GONE);
            }
        });
        mListview.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                getListMore();
            }
        });
    }

    /**
     * Last page requested. It is 1 after getList and incremented before each load-more request, so
     * three load-mores after a refresh ask for pages 2, 3 and 4.
     */
    private int page;
    private void getListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        page++;
        p.put("page", page + "");
        p.put("rows", "10");
        p.put("type", "app");
        p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        client.post("http://app.carrier.example/user/querymessagelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // getString turns a JSON boolean into text, so ok may be true or "true". An
                    // absent ok key throws JSONException and lands in code 0.
                    if("true".equals(json.getString("ok"))) {
                        // An empty page ends paging through setNoMore and code 0 stops the
                        // spinners; page is not rolled back.
                        if(json.getJSONArray("res").length()==0){
                            mListview.setNoMore();
                            mHandler.sendEmptyMessage(0);

                        }else{
                            // The TypeToken subclass carries the generic element type, so Gson
                            // returns TicketEntity instances.
                            Type type = new TypeToken<ArrayList<TicketEntity>>() {
                            }.getType();
                            ArrayList<TicketEntity> mItemList =new Gson().fromJson(json.getString("res"), type);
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
                mHandler.sendEmptyMessage(0);

            }
        });
    }

    private void getList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        params.put("page", page + "");
        params.put("rows", "10");
        params.put("type", "app");
        client.post("http://app.carrier.example/user/querymessagelist", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<TicketEntity>>() {}.getType();
                        ArrayList<TicketEntity> mItemList =new Gson().fromJson(json.getString("res"), type);

                        // Cleared only after parsing succeeds, so a failed refresh keeps showing
                        // the previous rows.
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
                // The callback may run after the fragment is detached, when getActivity is null.
                // The toast is then skipped, but code 0 still ends the spinners.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"请求失败", Toast.LENGTH_SHORT).show();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * Bound to the constructing thread's looper, which is the UI thread where MessageFragment
     * creates this fragment. Code 0 stops both spinners, 1 finishes a full reload and 2 finishes
     * an appended page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListview.refreshComplete();
                    mListview.getMoreComplete();

                    break;
                case 1:
                    // An empty result also hides the list view itself, and a non-empty one shows
                    // it again, so an earlier empty state is undone.
                    if(list.size()==0){
                        llEmpty.setVisibility(View.VISIBLE);
                        mListview.setVisibility(View.GONE);

                    }else{
                        llEmpty.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);

                    }
                    // A new adapter over the same list is installed after each reload, while code
                    // 2 notifies the existing one.
                    msgAdapter= new TicketMsgAdapter(getActivity(), list);
                    mListview.setAdapter(msgAdapter);
                    msgAdapter.notifyDataSetChanged();
                    mListview.refreshComplete();

                    break;
                case 2:
                    msgAdapter.notifyDataSetChanged();
                    mListview.getMoreComplete();
                    break;
            }
        }
    };
}
