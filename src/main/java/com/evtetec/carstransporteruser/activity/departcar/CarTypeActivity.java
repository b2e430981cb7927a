/*
 * Shows vehicle types in a pull-to-refresh list and returns the tapped type's value to the caller
 * as the "typeTitle" extra with RESULT_OK. The types are POSTed for on creation and on every
 * pull-to-refresh, and a successful response replaces recordList in place. mHandler then ends the
 * loading indicators or rebuilds the adapter, depending on the message code. CarAdapter draws each
 * row with a view holder, showing the value and param2 of each Car.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.Car;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型选择Activity
 *
 */
public class CarTypeActivity extends AbsActivity {
    private Context mContext;
    /**
     * Shared by the fetch callback, the adapter and the click listener. It is cleared and refilled
     * in place on each successful fetch.
     */
    private ArrayList<Car> recordList = new ArrayList<Car>();
    private PullListView xListView;
    private CarAdapter carAdapter;

    /**
     * Code 0 stops both the refresh and load-more indicators. Code 1 attaches a new adapter when
     * rows exist and ends the refresh. Code 2 redraws the current rows and ends load-more.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 刷新完成
                    xListView.refreshComplete();
                    xListView.getMoreComplete();
                    break;
                case 1:
                    // 刷新完成,数据
                    if (recordList != null && recordList.size() > 0) {
                        carAdapter = new CarAdapter(mContext, recordList);
                        xListView.setAdapter(carAdapter);
                        carAdapter.notifyDataSetChanged();
                    }
                    xListView.refreshComplete();
                    break;
                case 2:
                    // 刷新更多数据
                    carAdapter.notifyDataSetChanged();
                    xListView.getMoreComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_cartype);
        xListView = (PullListView) findViewById(R.id.xListView);
        xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull runs the full fetch again and replaces all rows.
                toGetType();
            }
        });
        xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Click positions are shifted by one relative to recordList: position 1 maps to
                // index 0.
                intent.putExtra("typeTitle",recordList.get(position-1).getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        toGetType();
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // Closes the screen without setting a result.
        finish();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("车辆类型");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    /**
     * 获取车辆类型信息
     */
    private void toGetType(){
        // POSTs without parameters. When "ok" reads "true", the rows are replaced and message 1
        // (or 0 when empty) is posted. Otherwise the server's "message" is shown as a toast.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        client.post("http://app.transport-service.example/v2_2/dict/conscarlist", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        json.getString("res");
                        Type type = new TypeToken<ArrayList<Car>>() {
                        }.getType();
                        ArrayList<Car> mItemList = new Gson().fromJson(json.getString("res"), type);
                        recordList.clear();
                        recordList.addAll(mItemList);
                        // An empty result hides the list and only stops the indicators.
                        if (mItemList.size() == 0) {
                            xListView.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(0);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        ToastUtils.showToast(mContext, json.getString("message"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
                ToastUtils.showToast(mContext, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Holds the same list reference as recordList, so refills appear after notifyDataSetChanged
     * without building a new adapter.
     */
    class CarAdapter extends BaseAdapter {
        private ArrayList<Car> items = null;

        private Context mContext;

        public CarAdapter(Context context, ArrayList<Car> recordList) {
            this.mContext = context;
            this.items = recordList;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_cartype_item, null);
                viewHolder.label_txt = (TextView) convertView.findViewById(R.id.car_type_lable);
                viewHolder.value_txt = (TextView) convertView.findViewById(R.id.car_type_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The first text shows the same value that a tap returns as "typeTitle"; the second
            // shows param2.
            viewHolder.label_txt.setText(items.get(position).getValue());
            viewHolder.value_txt.setText(items.get(position).getParam2());
            return convertView;
        }

        class ViewHolder {
            TextView label_txt;
            TextView value_txt;
        }
    }

}
