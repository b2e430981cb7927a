/*
 * Lets the user pick a city from the list returned by CityData, sorted by letter, and returns the
 * chosen name in the "Name" extra with RESULT_OK. When the side bar reports a touched letter, the
 * list jumps to the first city under that letter, found by the adapter's linear lookup. The
 * adapter shows a letter header above the first city of each group. Both features depend on the
 * sort placing equal letters next to each other.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.CityData;
import com.evtetec.carstransporteruser.activity.departcar.entity.CityItem;
import com.evtetec.carstransporteruser.activity.departcar.views.MySideBar;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：按首字母分组的城市列表，选中的城市名以"Name"返回
 */
public class ChooseCityActivity extends AbsActivity {
    private ListView city_list;
    private MySideBar city_sidebar;
    private List<CityItem> cityList;
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        city_list = (ListView) findViewById(R.id.city_list);
        city_sidebar = (MySideBar) findViewById(R.id.city_sidebar);
        // The list is sorted in place and then handed to the adapter, so cityList and the
        // adapter's list are the same object and click positions index both.
        cityList = CityData.getCity();
        // 按首字母排序，同一字母内保持原有顺序
        Collections.sort(cityList, new Comparator<CityItem>() {
            @Override
            public int compare(CityItem c1, CityItem c2) {
                // Every CityItem must carry a non-null sortLetters value, or this comparison
                // throws.
                return c1.getSortLetters().compareTo(c2.getSortLetters());
            }
        });
        adapter = new CityAdapter(this, cityList);
        city_list.setAdapter(adapter);
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes cityList directly, because the list has no header rows.
                intent.putExtra("Name", cityList.get(position).getCityName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        city_sidebar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no cities returns -1, and the list then stays where it is.
                int position = adapter.getPositionForSection(s);
                if (position != -1) {
                    city_list.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onBackAction() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and a null
        // data intent.
        super.onBackAction();
        finish();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("选择城市");
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityItem> list;

        public CityAdapter(Context context, List<CityItem> list) {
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

        /**
         * 该字母第一个城市的位置，没有则为-1
         */
        public int getPositionForSection(String letter) {
            // A linear scan that matches letters ignoring case; with sorted letters A, A, B and
            // the letter "b", the result is 2.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSortLetters().equalsIgnoreCase(letter)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String currentStr = list.get(position).getSortLetters();
            // Row 0 is compared with a single space, so the first row always shows its header
            // unless its own letter is a space.
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSortLetters() : " ";
            // 每组第一个城市显示首字母
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                // Hidden with GONE so that rows inside a group keep no gap; the reset is needed
                // because a recycled view may still show a header.
                holder.alpha.setVisibility(View.GONE);
            }
            holder.city_name.setText(list.get(position).getCityName());
            return convertView;
        }

        class ViewHolder {
            TextView alpha;
            TextView city_name;
        }
    }
}
