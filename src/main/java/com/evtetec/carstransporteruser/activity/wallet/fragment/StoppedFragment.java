/*
 * Shows the user's vouchers from a paged remote API in a pull-to-refresh list, with the fixed path
 * segment 5, and an empty view when the first page has no data. onViewCreated ties the refresh and
 * load-more gestures to getVoucherList and getMore and triggers the first load. Each response's
 * "info_list" is parsed with Gson into the shared voucherArrayList, and a message code is posted
 * to mHandler, which creates or notifies the adapter and ends the list's animations. A successful
 * first load with data has to come before getMore, since only that path creates the adapter that
 * code 2 notifies.
 */
package com.evtetec.carstransporteruser.activity.wallet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.adapter.OverdueVoucherAdapter;
import com.evtetec.carstransporteruser.activity.wallet.adapter.entity.Voucher;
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

/**
 * 停用的优惠券
 */
public class StoppedFragment extends Fragment{

    private PullListView xListView;
    /**
     * Number of vouchers asked for on each page.
     */
    private int pageSize = 20;
    /**
     * Current page, starting at 1: refresh resets it, load-more raises it, and a failed load-more
     * request lowers it again.
     */
    private int page;

    /**
     * Visible only when the first page brings no vouchers or a non-success code.
     */
    private LinearLayout llEmpty;

    /**
     * Stays null until case 1 of the handler creates it.
     */
    private OverdueVoucherAdapter voucherAdapter;
    /**
     * The one backing list: refresh clears and refills it, load-more appends, and case 1 passes it
     * to the adapter.
     */
    private ArrayList<Voucher> voucherArrayList = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager puts the returned view into the
        // container.
        View view = inflater.inflate(R.layout.fragment_vorchers, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        xListView = (PullListView) view.findViewById(R.id.xListView);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);

        // Pull-down loads page 1 again and replaces the rows.
        xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getVoucherList();//获取优惠券信息
            }
        });

        // Pull-up adds the next page below the current rows.
        xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                getMore();//上拉加载更多
            }
        });

        // The first request starts here, once the views its callbacks use are known.
        getVoucherList();//获取优惠券信息
    }


    /**
     * Loads the first page, with the path segment 5 after the user id, and swaps the list for the
     * empty view when nothing comes back.
     */
    protected void getVoucherList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams params = new RequestParams();
        // The path carries page and pageSize, so a first load asks for page 1 of 20.
        client.get("https://pay.app.example/api/voucher/" + ShareprefenceUtil.getLoginUID(getActivity()) + "/5/" + page+"/"+pageSize+ "/" +"list",params , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Only "0000" is a success; a missing "code" throws and is printed in the
                    // catch.
                    if ("0000".equals(json.getString("code"))) {

                        //创建一个集合类型
                        Type type = new TypeToken<ArrayList<Voucher>>() {}.getType();
                        // The TypeToken lets Gson produce a typed list of Voucher objects.
                        ArrayList<Voucher> dataList = new Gson().fromJson(json.getString("info_list"), type);
                        // Old rows are removed first, so repeated refreshes never duplicate them.
                        voucherArrayList.clear();
                        voucherArrayList.addAll(dataList);

                        // An empty result shows the empty view and only ends the animations.
                        if (dataList.size() == 0){

                            llEmpty.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(0);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        // Any other code is handled the same as an empty list.
                        llEmpty.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request stops the animations and leaves the views as they were.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Fetches the page after the current one and appends it.
     */
    protected void getMore() {
        // Raised before the request is built, so the first pull-up asks for page 2.
        page += 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        client.get("https://pay.app.example/api/voucher/" + ShareprefenceUtil.getLoginUID(getActivity()) + "/5/"
                + page+"/"+pageSize+ "/" +"list",params , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("0000".equals(json.getString("code"))) {

                        Type type = new TypeToken<ArrayList<Voucher>>() {}.getType();
                        ArrayList<Voucher> mItemList = new Gson().fromJson(json.getString("info_list"), type);
                        voucherArrayList.addAll(mItemList);
                        mHandler.sendEmptyMessage(2);
                    } else {
                        // A non-success code here ends paging for the list.
                        xListView.setNoMore();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Lowers page again so the failed page is asked for on the next pull-up.
                page -= 1;
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * Codes come from the HTTP callbacks and run on the looper of the thread that created the
     * fragment: 0 ends both animations, 1 binds, 2 notifies.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Used after an empty result, an error or the end of paging, so it ends both kinds
                // of animation.
                case 0:
                    xListView.refreshComplete();
                    xListView.getMoreComplete();
                    break;
                case 1:
                    if (voucherArrayList != null && voucherArrayList.size() > 0) {
                        // Each refresh with data builds a new adapter over the shared list.
                        voucherAdapter = new OverdueVoucherAdapter(getActivity(), voucherArrayList);
                        xListView.setAdapter(voucherAdapter);
                        voucherAdapter.notifyDataSetChanged();

                    }
                    xListView.refreshComplete();
                    break;
                case 2:
                    // Relies on the adapter that case 1 created on an earlier refresh.
                    voucherAdapter.notifyDataSetChanged();
                    xListView.getMoreComplete();
                    break;
            }
        }

    };

}
