/*
 * Fills one list row per waybill, showing company, bill number, route, car and count, total price
 * and a status label picked from a status code. getView inflates a row once, keeps its views in a
 * ViewHolder tag, and rebinds every field on each call because rows are recycled. Only status "4"
 * rows show the map strip. Binding such a row starts an asynchronous geocode of the receiver
 * address, and its callback records coordinates in endAddresses. A tap on the map text opens
 * MapActivity with the row's status, company, driver mobile, bill number and those coordinates if
 * they have arrived.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MapActivity;
import com.evtetec.carstransporteruser.entity.WayBillEntity;
import com.evtetec.carstransporteruser.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds one waybill per row and, for rows in status "4", geocodes the receiver address so the map
 * screen gets the destination.
 */
public class CourseAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<WayBillEntity> items = null;
    /**
     * Holds only the search started by the latest bind of a status "4" row; results reach their
     * rows through the entity captured in each listener, not through this field.
     */
    private GeocodeSearch endSearch;
    /**
     * Destination coordinates are kept per waybill: the geocode callback stores them for its row
     * and the map tap reads its row's entry, which is null until that row's search has returned.
     */
    private HashMap<WayBillEntity, String> endAddresses = new HashMap<WayBillEntity, String>();
    /**
     * Keeps the caller's list itself, so getCount and every bind follow its current contents on
     * the next redraw.
     */
    public CourseAdapter(Context mContext, ArrayList<WayBillEntity> items) {
        this.mContext = mContext;
        this.items = items;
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
        // The position doubles as the id, so ids do not stay attached to a waybill when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            // With no parent passed, the layout parameters on the row layout's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_waybill, null);
            holder = new ViewHolder();
            holder.tvMap=(TextView)convertView.findViewById(R.id.tvMap);
            holder.imgLine=(ImageView)convertView.findViewById(R.id.imgLine);
            holder.car_name=(TextView)convertView.findViewById(R.id.car_name);
            holder.ticket_no=(TextView)convertView.findViewById(R.id.ticket_no);
            holder.tvStart=(TextView)convertView.findViewById(R.id.tvStart);
            holder.tvEnd=(TextView)convertView.findViewById(R.id.tvEnd);
            holder.tvBrand=(TextView)convertView.findViewById(R.id.tvBrand);
            holder.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
            holder.tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
            holder.tvHandleCar=(TextView)convertView.findViewById(R.id.tvHandleCar);
            holder.line=(ImageView)convertView.findViewById(R.id.line);
            holder.rlMap=(RelativeLayout)convertView.findViewById(R.id.rlMap);



            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A new listener is attached on every bind so a recycled view opens the map for its
        // current position, not the one it was built for; the extras are read when the tap
        // happens, so the address is whatever endAddresses holds for that entity at that moment.
        holder.tvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,MapActivity.class);
                intent.putExtra("status",items.get(position).getStatus());
                intent.putExtra("company",items.get(position).getCompany());
                intent.putExtra("address",endAddresses.get(items.get(position)));
                intent.putExtra("driver", items.get(position).getDriverMobile());
                intent.putExtra("orderNo", items.get(position).getBillNo());
                mContext.startActivity(intent);
            }
        });
        if (!Util.isEmpty(items.get(position).getCompany())){
            holder.car_name.setText(items.get(position).getCompany());
        }

        if (!Util.isEmpty(items.get(position).getBillNo())){
            holder.ticket_no.setText(items.get(position).getBillNo());
        }

        if (!Util.isEmpty(items.get(position).getFromPlace())){
            holder.tvStart.setText(items.get(position).getFromPlace());
        }

        if (!Util.isEmpty(items.get(position).getDestPlace())){
            holder.tvEnd.setText(items.get(position).getDestPlace());
        }

        if (!Util.isEmpty(items.get(position).getCar())){
            // Text is the car name, " * " and the count, e.g. "Sedan * 3" or "Sedan * 12".
            holder.tvBrand.setText(items.get(position).getCar()+" * "+items.get(position).getCount());
            SpannableStringBuilder style= new SpannableStringBuilder(holder.tvBrand.getText().toString());//设置样式
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c999999));//字体颜色
            // The grey span covers the tail after the car name: the last 3 characters ("* 3") for
            // counts up to 9 and the last 4 ("* 12") above that; parseInt requires the count to be
            // an integer string.
            if ( Integer.parseInt(items.get(position).getCount())>9){
                style.setSpan(redSpan, holder.tvBrand.getText().toString().length()-4, holder.tvBrand.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvBrand.setText(style);
            }else {
                style.setSpan(redSpan, holder.tvBrand.getText().toString().length()-3, holder.tvBrand.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvBrand.setText(style);
            }

        }

        if (!Util.isEmpty(items.get(position).getQprice())){
            // Shown total is the quoted price plus the deposit, both parsed as doubles and
            // formatted with two decimals, e.g. "1200" and "300.5" give ￥1500.50; the deposit must
            // parse whenever the quote is present.
            DecimalFormat df = new DecimalFormat("######0.00");
            holder.tvPrice.setText("￥"+df.format(Double.parseDouble(items.get(position).getQprice())+Double.parseDouble(items.get(position).getDeposit())));
        }

        if (!Util.isEmpty(items.get(position).getCount())){
            // The summary line embeds the car count and the raw deposit string, not the formatted
            // total.
            holder.tvHandleCar.setText("共托运"+items.get(position).getCount()+"辆(预付定金￥"+items.get(position).getDeposit()+")");
        }

        // Each status branch sets the label and all three map views explicitly, since a recycled
        // row may come from a status "4" row with them visible; getStatus must be non-null for
        // these equals calls.
        if (items.get(position).getStatus().equals("1")){
            holder.tvStatus.setText("等待接单");
            holder.tvMap.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rlMap.setVisibility(View.GONE);
        }

        if (items.get(position).getStatus().equals("2")){
            holder.tvStatus.setText("等待提车");
            holder.tvMap.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rlMap.setVisibility(View.GONE);
        }

        if (items.get(position).getStatus().equals("3")){
            holder.tvStatus.setText("已提车");
            holder.tvMap.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rlMap.setVisibility(View.GONE);
        }

        if (items.get(position).getStatus().equals("4")){
            holder.tvStatus.setText("发运中");

            holder.tvMap.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.rlMap.setVisibility(View.VISIBLE);

            // Capturing the entity makes the callback store coordinates under this waybill even if
            // the view is rebound to another row before the result arrives.
            final WayBillEntity endItem=items.get(position);
            // A fresh search starts each time this row is bound, so scrolling it back into view
            // geocodes the address again and a later non-empty result replaces the stored entry.
            endSearch=new GeocodeSearch(mContext);
            GeocodeQuery query1=new GeocodeQuery(items.get(position).getReceiverAddress(),"");
            endSearch.getFromLocationNameAsyn(query1);
            endSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // an address that cannot be resolved yields no result entries
                    if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null || geocodeResult.getGeocodeAddressList().isEmpty()) {
                        return;
                    }
                    // Only the first match is used, stored as "latitude,longitude"; e.g. 31.23 and
                    // 121.47 become "31.23,121.47".
                    double endLat = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
                    double endLog = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
                    endAddresses.put(endItem, endLat + "," + endLog);

                }
            });


        }

        if (items.get(position).getStatus().equals("0")){
            holder.tvStatus.setText("已拒绝");
            holder.tvMap.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rlMap.setVisibility(View.GONE);
        }

        if (items.get(position).getStatus().equals("5")){
            holder.tvStatus.setText("已交车");
            holder.tvMap.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rlMap.setVisibility(View.GONE);
        }



        // The divider is hidden only on the last row and shown again otherwise, because a recycled
        // view may have been the last row before.
        if (position==items.size()-1){
            holder.imgLine.setVisibility(View.GONE);
        }else {
            holder.imgLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView car_name;
        TextView ticket_no;
        TextView tvStart;
        TextView tvEnd;
        TextView tvBrand;
        TextView tvPrice;
        TextView tvStatus;
        TextView tvHandleCar;
        ImageView imgLine;
        ImageView line;
        TextView tvMap;
        RelativeLayout rlMap;
    }
}
