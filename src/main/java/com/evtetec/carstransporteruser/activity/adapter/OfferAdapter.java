/*
 * Binds transport quotes to rows of the item_offer layout and formats each quote's company,
 * creation time, pickup and arrival terms, price and validity. Rows are recycled through a
 * ViewHolder in the view tag, and every field, listener and button state is set again on each
 * bind. Tapping the company opens its detail screen. Tapping the deal button opens
 * ConfirmOrderActivity with the tapped quote and the order number given earlier through
 * setOrderNo. Two static formatters turn a time value plus a type code into display text.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.order.CompanyInfoDetailActivity;
import com.evtetec.carstransporteruser.activity.order.ConfirmOrderActivity;
import com.evtetec.carstransporteruser.entity.Quote;
import com.evtetec.carstransporteruser.utils.TimestampUtils;
import com.evtetec.carstransporteruser.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so the row count and row contents
     * follow that list.
     */
    private ArrayList<Quote> dataList = new ArrayList<Quote>(); // 数据源

    private Context context;

    /**
     * Not set by the constructor; the caller must call setOrderNo before a deal tap, or the intent
     * carries null.
     */
    private String orderNo;

    public OfferAdapter(Context context, ArrayList<Quote> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Final so the listeners below capture this row's quote.
        final Quote quote = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_offer, null);
            convertView.setTag(holder);
            holder.tvGet = (TextView) convertView.findViewById(R.id.tvGet);
            holder.company = (TextView) convertView
                    .findViewById(R.id.company_name); // 公司
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time); // 下单时间
            holder.getCarTime = (TextView) convertView.findViewById(R.id.get_car_time); // 上门取车时间
            holder.handleCarTime = (TextView) convertView.findViewById(R.id.handle_car_time); // 手续办理时间
            holder.qprice = (TextView) convertView.findViewById(R.id.qprice); // 报价
            holder.validDay = (TextView) convertView.findViewById(R.id.valid_day); // 有效期
            holder.llCompany = (LinearLayout)convertView.findViewById(R.id.llCompany);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.company.setText(Util.isEmpty(quote.getName()) ? ""
                : quote.getName()); // 公司
        // A new formatter is built on each bind; the last two characters of the creation time are
        // cut off before parsing, and the parsed Date goes to TimestampUtils.format.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            holder.orderTime.setText(Util.isEmpty(quote.getCreatedTime()) ? "" : TimestampUtils.format(format.parse(quote.getCreatedTime().substring(0,quote.getCreatedTime().length() - 2)))); // 下单时间
        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and orderTime keeps its previous
            // text.
            e.printStackTrace();
        }
        // An empty time shows ""; with an empty type code the raw time is shown; otherwise
        // getTimeStr formats it. The arrival line below follows the same rule through getTimeStr1.
        holder.getCarTime.setText(Util.isEmpty(quote.getPickTime()) ? "" : !Util.isEmpty(quote.getPickTimeType()) ? getTimeStr(quote.getPickTime(), quote.getPickTimeType()) : quote.getPickTime()); // 上门取车时间
        holder.handleCarTime.setText(Util.isEmpty(quote.getArriveTime()) ? "" : !Util.isEmpty(quote.getArriveTimeType()) ? getTimeStr1(quote.getArriveTime(), quote.getArriveTimeType()) : quote.getArriveTime()); // 手续办理时间
        /* 报价金额 */
        holder.qprice
                .setText(Util.isEmpty(quote.getQprice()) ? "" : "￥" + quote.getQprice());
        // For example, deadDays "7" shows "有效期7天".
        holder.validDay.setText(Util.isEmpty(quote.getDeadDays()) ? "" : "有效期" + quote.getDeadDays() + "天");
        holder.llCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a company id the tap is ignored.
                if(!Util.isEmpty(quote.getCompanyId())){
                    Intent comIntent = new Intent();
                    comIntent.putExtra("companyId",quote.getCompanyId());
                    comIntent.setClass(context,CompanyInfoDetailActivity.class);
                    context.startActivity(comIntent);
                }
            }
        });
        // setOnClickListener makes the view clickable, so it goes before the status below
        holder.tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去确认订单
                Intent intent = new Intent();
                intent.setClass(context,ConfirmOrderActivity.class);
                intent.putExtra("orderNo",getOrderNo());
                // The quote is passed as an intent extra, so Quote must be Serializable or
                // Parcelable.
                intent.putExtra("quote",quote);
                context.startActivity(intent);
            }
        });
        // Status "5" switches to light_gray_btn_border and turns off clicks; any other or empty
        // status restores both, which recycled rows need.
        if(!Util.isEmpty(quote.getQuoteStatus()) && quote.getQuoteStatus().equals("5")){
            holder.tvGet.setBackgroundResource(R.drawable.light_gray_btn_border);
            holder.tvGet.setClickable(false);
        }else{
            holder.tvGet.setBackgroundResource(R.drawable.light_yellow_btn_border);
            holder.tvGet.setClickable(true);
        }
        return convertView;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    /**
     * Type "1" wraps the value as a number of days after the deal. "2" turns dashes into dots. "3"
     * does the same and appends 之前. "4" expects two dates separated by a space and keeps indexes
     * 5–9 of each, so "yyyy-MM-dd yyyy-MM-dd" gives "MM.dd-MM.dd". Parts that are too short, or
     * any other shape, fall back to the whole value with dots. Any other type returns "".
     */
    public static String getTimeStr(String pickTime,String type){
        String result = "";
        if(type.equals("1")){
            result = "成交后" + pickTime + "天内" ;
        }else if(type.equals("2")){
            result = pickTime.replace("-", ".");
        }else if(type.equals("3")){
            result = pickTime.replace("-", ".") + "之前";
        }else if(type.equals("4")){
            String[] times = pickTime.split(" ");
            try {
                if(times.length == 2 && !Util.isEmpty(times[0]) && !Util.isEmpty(times[1])){
                    result = times[0].replace("-", ".").substring(5, 10) + "-" + times[1].replace("-", ".").substring(5, 10);
                }else{
                    result = pickTime.replace("-", ".");
                }
            }catch(StringIndexOutOfBoundsException e){
                e.printStackTrace();
                result = pickTime.replace("-", ".");
            }
        }

        return result;

    }

    /**
     * 手续时间说的是提车时间变量是arriveTime
     */
    public static String getTimeStr1(String pickTime,String type){
        // Same rules as getTimeStr, except that type "1" counts days after pickup (提车后).
        String result = "";
        if(type.equals("1")){
            result = "提车后" + pickTime + "天内" ;
        }else if(type.equals("2")){
            result = pickTime.replace("-", ".");
        }else if(type.equals("3")){
            result = pickTime.replace("-", ".") + "之前";
        }else if(type.equals("4")){
            String[] times = pickTime.split(" ");
            try {
                if(times.length == 2 && !Util.isEmpty(times[0]) && !Util.isEmpty(times[1])){
                    result = times[0].replace("-", ".").substring(5, 10) + "-" + times[1].replace("-", ".").substring(5, 10);
                }else{
                    result = pickTime.replace("-", ".");
                }
            }catch(StringIndexOutOfBoundsException e){
                e.printStackTrace();
                result = pickTime.replace("-", ".");
            }
        }

        return result;

    }
    /**
     * One row's views, looked up once at inflation and reused through the tag.
     */
    class ViewHolder {
        TextView company, orderTime, getCarTime, handleCarTime, qprice, validDay; // 公司、下单时间、取车时间、手续时间、报价、有效期
        LinearLayout llCompany;//点击询价公司详情
        TextView tvGet; // 立即成交按钮

    }
}
