/*
 * Shows the user's saved list of companies, lets each row be swiped to reveal a delete button, and
 * opens SearchActivity to add more. getList posts the login uid, replaces the shared list with the
 * parsed "res" array, then posts message 1. On that message mHandler switches between the empty
 * layout and the swipe list and builds a fresh adapter over that same list. A delete click stores
 * the row's id in companyId and posts message 2, whose handler calls DeleteAction; a successful
 * delete reloads through getList. Returning from SearchActivity with RESULT_OK under request code
 * 203 also reloads.
 */
package com.evtetec.carstransporteruser.activity.logis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.SwipeListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用物流公司
 */

public class LogisActivity extends AbsActivity implements View.OnClickListener{
    
    private ImageView imgExit;
    private LinearLayout llEmpty;
    private SwipeListView swipeListView;
    private LogisAdapter mAdapter;
    /**
     * Backing data for the screen; the adapter is given this same instance, so clearing or
     * refilling it here changes what the adapter shows.
     */
    private ArrayList<LogisEntity> list = new ArrayList<LogisEntity>();
    /**
     * Static screen width in pixels, set in initView before reload uses it for the swipe offset.
     */
    public static int deviceWidth = 0;
    private TextView add;
    /**
     * Id of the company whose delete button was last clicked; written by the adapter's click
     * listener and read when mHandler handles message 2.
     */
    private String companyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logis);
        initView();
    }
    
    private void initView() {
        // Must run before reload, which derives the swipe offset from this width.
        deviceWidth = getDeviceWidth();
        imgExit = (ImageView) findViewById(R.id.imgClose);
        add = (TextView) findViewById(R.id.add);
        imgExit.setOnClickListener(this);
        swipeListView = (SwipeListView) findViewById(R.id.mListView);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        add.setOnClickListener(this);
        // Configures the swipe list before the first load fills it.
        reload();
        getList();
    }
    
    private void getList() {
        showProgress();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", ShareprefenceUtil.getLoginUID(LogisActivity.this));
        // The reply is expected as JSON with a string field "ok" and, on success, a "res" array of
        // LogisEntity objects. A missing field throws JSONException, which is handled below by
        // hiding the progress indicator.
        client.post("http://app.transport.example/commonCompany/list", p,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    hideProgress();
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        Type type = new TypeToken<ArrayList<LogisEntity>>(){}.getType();
                        ArrayList<LogisEntity> mItemList = (ArrayList<LogisEntity>) new Gson().fromJson(json.getString("res"),type);
                        // The list is cleared even when "res" parses to null, so a null result
                        // shows the empty layout rather than stale rows.
                        list.clear();
                        if(mItemList != null){
                            list.addAll(mItemList);
                        }
                        // The view update is handed to mHandler as message 1 instead of being done
                        // in this callback.
                        mHandler.sendEmptyMessage(1);
                    }else{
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

    /**
     * Message 1 redraws from list; message 2 sends the delete request for companyId; other codes
     * are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if(list.size() == 0){
                    llEmpty.setVisibility(View.VISIBLE);
                    swipeListView.setVisibility(View.GONE);
                }else{
                    llEmpty.setVisibility(View.GONE);
                    swipeListView.setVisibility(View.VISIBLE);
                    fillView(list);
                }
                break;
            case 2:
                DeleteAction(companyId);
                break;
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgClose:
            finish();
            break;

        case R.id.add:
            // Request code 203 is matched in onActivityResult to reload the list after a company
            // is added.
            startActivityForResult(new Intent(LogisActivity.this,SearchActivity.class),203);
            break;
        }
    }
    
    private void reload() {

        // SwipeListView
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);

        // The open offset is the screen width minus 250 pixels; on a 1080-pixel-wide screen that
        // is 830.
        swipeListView.setOffsetLeft(deviceWidth - 250); // left side offset
        swipeListView.setAnimationTime(100); // Animation time
        swipeListView.setSwipeOpenOnLongPress(false); // enable or disable
                                                      // SwipeOpenOnLongPress
    }

    private int getDeviceWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }
    
    private void fillView(ArrayList<LogisEntity> data) {
        if(data != null && data.size()>0){
            swipeListView.setVisibility(View.VISIBLE);

            // A new adapter is built on every fill; it wraps list itself, not a copy.
            mAdapter = new LogisAdapter(this, list, swipeListView);

            swipeListView.setAdapter(mAdapter);
            swipeListView.setSwipeMode(3);
            mAdapter.notifyDataSetChanged();

        }else{
            swipeListView.setVisibility(View.GONE);
        }

    }

    
    class ViewHolder {
        TextView name;
        Button deleteBtn;
    }
    class LogisAdapter extends BaseAdapter{
        private Context mContext;
        ArrayList<LogisEntity> items = new ArrayList<LogisEntity>();
        SwipeListView mSwipeListView;

        public LogisAdapter(Context mContext, ArrayList<LogisEntity> arrayList,SwipeListView mSwipeListView) {
            super();
            this.mContext = mContext;
            this.items = arrayList;
            this.mSwipeListView = mSwipeListView;
        }
        @Override
        public int getCount() {
            // Both branches yield items.size(), so an empty list gives 0 rows.
            return items.size()!=0?items.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.logis_listitem, null);
                
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.example_row_b_action_1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind, so a recycled row's button refers to its
            // current position and not the one it was first inflated for.
            final int index = position;
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The id is stored before message 2 is sent because DeleteAction reads it from
                    // the field when the handler runs.
                    companyId = items.get(index).getId();
                    mSwipeListView.closeAnimate(index);
                    mSwipeListView.dismiss(index);
                    mHandler.sendEmptyMessage(2);
                    
                }
            });
            viewHolder.name.setText(items.get(index).getCompanyName());
            return convertView;
        }
        
    }
    /**
     * Posts the id to the delete endpoint. When "ok" is "true" it reloads through getList and
     * shows a success toast; otherwise it shows a failure toast. A JSONException or network
     * failure shows nothing and leaves the list as it was.
     */
    private void DeleteAction(String companyId){
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(LogisActivity.this);
        RequestParams p = new RequestParams();
        p.put("id",companyId);
        client.post("http://app.transport.example/commonCompany/del", p,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        getList();
                        ToastUtil.show(LogisActivity.this, "删除成功!");
                    }else{
                        ToastUtil.show(LogisActivity.this, "删除失败!");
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the search screen started with code 203 triggers a reload;
        // cancelling leaves the list unchanged.
        if(requestCode == 203 && resultCode == RESULT_OK){
            getList();
        }
    }
}
