/*
 * Shows the AutoMode entries fetched for one series, grouped under year headers, and reports the
 * chosen entry to a registered listener. onCreateView reads a brand, a series entity and a title
 * from the fragment arguments. It shows the title with the logo hidden and posts the series sid to
 * the auto model list endpoint. A successful reply becomes a YearsAdapter on the list. A row click
 * passes the brand, the series and the clicked entry to mSerItemClick. The view field, the width
 * field and the touch handling come from SubFragment.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.AutoMode;
import com.evtetec.carstransporteruser.entity.Brand;
import com.evtetec.carstransporteruser.entity.Country;
import com.evtetec.carstransporteruser.entity.SeriesEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoModeFragment extends SubFragment{
    private ListView serialListView;
    private YearsAdapter adapter;
    private Context context;
    private TextView b_name;
    private SmartImageView b_logo;
    private String title;
    private Brand brand;
    private SeriesEntity entity;

    public SerItemClick getmSerItemClick() {
        return mSerItemClick;
    }

    public void setmSerItemClick(SerItemClick mSerItemClick) {
        this.mSerItemClick = mSerItemClick;
    }

    /**
     * Must be set through setmSerItemClick before the user clicks a row, because the click handler
     * calls it directly.
     */
    private SerItemClick mSerItemClick;
    public interface SerItemClick {
        void onSerItemClick(Brand b, SeriesEntity s, AutoMode a);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_series, container, false);
        b_name = (TextView) view.findViewById(R.id.b_name);
        b_logo = (SmartImageView) view.findViewById(R.id.b_logo);
        // Width of the parent container at inflation time, stored in the inherited screenWidth
        // field.
        screenWidth = container.getWidth();
        view.setOnTouchListener(this);
        serialListView = (ListView) view.findViewById(R.id.serial_list);
        setListener();
        // The arguments must carry brand and entity as Serializable values, plus a title string;
        // entity is dereferenced at once for its sid.
        brand = (Brand) getArguments().getSerializable("brand");
        entity = (SeriesEntity)getArguments().getSerializable("entity");

        title = getArguments().getString("title");
        b_name.setText(title);
        b_logo.setVisibility(View.GONE);
        getAutoMode(entity.getSid());
        return view;
    }
    ArrayList<Country> countryList = new ArrayList<>();
    /**
     * The reply callback builds its adapter from a local list of the same name; this field is not
     * filled by the code here.
     */
    ArrayList<AutoMode> list = new ArrayList<>();

    private void getAutoMode(String id) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("sid",id);
        client.post(getString(R.string.base_url) + "/auto/automodellist",p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Only a reply whose ok value reads "true" sets a new adapter; a refusal, a
                    // parse error or a transport failure leaves the list as it was.
                    if("true".equals(json.getString("ok"))){
                        Type type =new TypeToken<ArrayList<AutoMode>>(){}.getType();
                        ArrayList<AutoMode> list = new Gson().fromJson(json.getString("res"), type);
                        adapter = new YearsAdapter(getActivity(), list);
                        serialListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {}
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 设置事件
     */
    private void setListener() {
        serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Rows exist only after getAutoMode has set the adapter, so adapter is set
                // whenever a click arrives, and the position maps straight into its list.
                AutoMode mMode =  (AutoMode) adapter.getItem(position);
                mSerItemClick.onSerItemClick(brand, entity, mMode);
            }
        });
    }

    /**
     * Lists AutoMode entries and shows the year text and a divider only on the first row of each
     * section.
     */
    class YearsAdapter extends BaseAdapter {
        private Context mContext;
        private List<AutoMode> list = null;

        public YearsAdapter(Context mContext, ArrayList<AutoMode> list) {
            this.mContext = mContext;
            this.list = list;
        }

        /**
         * Swaps in a new list and redraws; the section lookups then work on the new list.
         */
        public void updateListView(List<AutoMode> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return this.list.size();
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
        public View getView(final int position, View view, ViewGroup arg2) {
            // Rows reuse a recycled view through the ViewHolder kept in its tag, so both
            // visibilities are reset on every call to clear state left by an earlier row.
            final AutoMode mContent = list.get(position);
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.s_item_year, null);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                viewHolder.line = (ImageView)view.findViewById(R.id.line);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvLetter.setText(mContent.getYear());

            int section = getSectionForPosition(position);

            // Example: for years "2014", "2015", "2015" the sections are the characters '4', '5'
            // and '5'. Position 1 is the first with '5', so it shows its header, and position 2
            // hides it.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getYear());
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
            }

            return view;

        }

        /**
         * The section is the character at index 3 of the year, as an int; a year shorter than four
         * characters throws StringIndexOutOfBoundsException.
         */
        public int getSectionForPosition(int position) {
            return list.get(position).getYear().charAt(3);
        }
        /**
         * Scans from the top for the first row whose uppercased year character at index 3 equals
         * section, and returns -1 when no row matches.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {

                String sortStr = list.get(i).getYear();
                char firstChar = sortStr.toUpperCase().charAt(3);
                if (firstChar == section) {
                    return i;
                }

            }
            return -1;
        }

        final class ViewHolder {
            TextView tvLetter;
            ImageView line;
        }
    }
}
