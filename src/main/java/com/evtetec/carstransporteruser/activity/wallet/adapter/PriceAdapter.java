/*
 * Shows recharge amount choices as bordered tiles, highlighting the entity that reports it is
 * clicked and adding a bonus line when a percentage applies. The percentage string por and the
 * minimum amount miniPrice are fixed at construction and shared by every row. The entity list is
 * held by reference, so changes to click state show after notifyDataSetChanged. getView recycles
 * rows through a ViewHolder tag and recomputes colours and bonus visibility on each call.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.PriceEntity;
import com.evtetec.carstransporteruser.utils.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 充值钱数
 */
public class PriceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PriceEntity> items = null;
    /**
     * Bonus percentage as text. It must be non-null, and an empty string or "0" means no bonus is
     * shown.
     */
    private String por = null;
    /**
     * Amounts below this value get no bonus line. The constructor unboxes a Double here, so
     * passing null throws.
     */
    private double miniPrice = 0;

    public PriceAdapter(Context context, ArrayList<PriceEntity> doctorList, String por,Double miniPrice) {
        this.mContext = context;
        this.items = doctorList;
        this.por = por;
        this.miniPrice = miniPrice;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price, null);
            holder.rlPrice = (RelativeLayout) convertView.findViewById(R.id.rlPrice);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.price_off = (TextView) convertView.findViewById(R.id.price_off);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PriceEntity priceEntity = items.get(position);
        // The pattern has no decimal places, so the bonus is shown as a whole number.
        DecimalFormat df = new DecimalFormat("######0");
        // Both branches set the border and both text colours, so a recycled tile does not keep the
        // highlight of the row it last showed.
        if(priceEntity.isClick()){
            holder.rlPrice.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.white_btn_orange_border));
            holder.price.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.price_off.setTextColor(mContext.getResources().getColor(R.color.orange_color));
        }else{
            holder.rlPrice.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.white_btn_grey_border));
            holder.price.setTextColor(mContext.getResources().getColor(R.color.c333333));
            holder.price_off.setTextColor(mContext.getResources().getColor(R.color.c333333));
        }
        holder.price.setText("￥"+priceEntity.getValue());
        //只有在金额大于或等于设定最小值时才显示优惠
        if(Double.parseDouble(priceEntity.getValue())>=miniPrice){
            if(!por.equals("")){
                if(!Util.isEmpty(priceEntity.getValue())){
                    if(por.equals("0")){
                        // Each path with no bonus hides the line explicitly, so a recycled row
                        // never shows another row's bonus.
                        holder.price_off.setVisibility(View.GONE);
                    }else{
                        // The bonus is the value times por, divided by 100. For example, a value
                        // of 200 with por 3 gives 6.0, shown as 送6元.
                        String price_off = "送"+df.format(new BigDecimal(Double.parseDouble(priceEntity.getValue())*Double.parseDouble(por)/100))+"元";
                        holder.price_off.setVisibility(View.VISIBLE);
                        holder.price_off.setText(price_off);
                    }
                }
            }else{
                holder.price_off.setVisibility(View.GONE);
            }
        }else{
            holder.price_off.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView  price;
        TextView  price_off;
        RelativeLayout rlPrice;
    }
}
