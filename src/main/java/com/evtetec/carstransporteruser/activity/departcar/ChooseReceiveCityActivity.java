/*
 * Lets the user pick a drop-off place. Every edit of the search box runs an asynchronous POI
 * keyword search limited to the city shown in the label, and the results fill a list. Tapping the
 * label opens ChooseCityActivity with request code 300; the name it returns replaces the city and
 * reruns the search with the current text. poData is shared by two steps: onPoiSearched replaces
 * it, and the item click handler reads it by position to build the four result extras.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收车地点：选城市，按关键字搜索该城市的地点，返回城市、地点名、详细地址和"纬度,经度"
 */
public class ChooseReceiveCityActivity extends AbsActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {
    private Context mContext;
    /**当前城市*/
    private TextView receive_city_location;
    /**编辑搜索*/
    private EditText search_action_content;
    /**搜索结果列表*/
    private ListView search_listview;
    /**搜索无结果*/
    private LinearLayout linear_listview_empty;
    /**POI搜索结果*/
    private List<PoiItem> poData = new ArrayList<PoiItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_receive_city);
        receive_city_location = (TextView) findViewById(R.id.receive_city_location);
        search_action_content = (EditText) findViewById(R.id.search_action_content);
        search_listview = (ListView) findViewById(R.id.search_listview);
        linear_listview_empty = (LinearLayout) findViewById(R.id.linear_listview_empty);
        // If the "city" extra is missing, the label is left with no text.
        receive_city_location.setText(getIntent().getCharSequenceExtra("city"));
        receive_city_location.setOnClickListener(this);
        search_action_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so each keystroke starts a new search, and each
                // completed search replaces the list.
                doSearchKeyQuery();
            }
        });
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city", receive_city_location.getText().toString());
                // The position indexes poData, which is the same list the visible adapter was
                // built on, because onPoiSearched sets both together.
                intent.putExtra("address", poData.get(position).getTitle());
                intent.putExtra("addressDetail", poData.get(position).getAdName() + poData.get(position).getSnippet());
                intent.putExtra("receiverAddressLocation", poData.get(position).getLatLonPoint().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("请选择收车地点");
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_city_location:
                // onActivityResult uses request code 300 to recognise the city picker's answer.
                startActivityForResult(new Intent(mContext, ChooseCityActivity.class), 300);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the city picker was left with back, because that picker then sets no
        // result; the current city is kept and no new search runs.
        if (requestCode == 300 && data != null) {
            receive_city_location.setText(data.getStringExtra("Name"));
            // 换了城市，按原关键字重新搜索
            doSearchKeyQuery();
        }
    }

    /**
     * 关键字查询POI搜索，只限当前城市
     */
    protected void doSearchKeyQuery() {
        String searchString = search_action_content.getText().toString().trim();
        // A blank query does not search; it hides both the result list and the no-result view, so
        // clearing the box returns the screen to its starting state.
        if (TextUtils.isEmpty(searchString)) {
            search_listview.setVisibility(View.GONE);
            linear_listview_empty.setVisibility(View.GONE);
            return;
        }
        PoiSearch.Query query = new PoiSearch.Query(searchString, "", receive_city_location.getText().toString());
        query.setCityLimit(true);
        // A new PoiSearch is built for every query, with this activity as its listener.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 只有0是成功；其它结果码和空结果都显示无结果
        if (rCode == 0 && result != null && result.getPois() != null && result.getPois().size() > 0) {
            // The result list is taken as it is and a new adapter is built on it, so poData and
            // the shown rows always match.
            poData = result.getPois();
            search_listview.setVisibility(View.VISIBLE);
            linear_listview_empty.setVisibility(View.GONE);
            search_listview.setAdapter(new ListAdapter(mContext, poData));
        } else {
            search_listview.setVisibility(View.GONE);
            linear_listview_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    // 地点适配器
    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PoiItem> list;

        public ListAdapter(Context context, List<PoiItem> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.area_item, null);
                holder = new ViewHolder();
                holder.area_name = (TextView) convertView.findViewById(R.id.area_name);
                holder.area_address = (TextView) convertView.findViewById(R.id.area_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.area_name.setText(list.get(position).getTitle());
            // The address line is the district name followed directly by the snippet, the same
            // text returned as "addressDetail".
            holder.area_address.setText(list.get(position).getAdName() + list.get(position).getSnippet());
            return convertView;
        }

        class ViewHolder {
            TextView area_name;
            TextView area_address;
        }
    }
}
