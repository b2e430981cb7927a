/*
 * Builds one row for each quote in a list view. Each row shows the price (the quote price plus any
 * deposit), a relative creation time, the underlined company name, a badge for companies whose
 * status is "pass", and a status button. Before it styles the button, getView scans the whole list
 * for a quote with status "10". If one exists, every status button is drawn disabled, so no other
 * quote can be accepted. Tapping the name opens PickDialog and an enabled status button opens
 * ConfirmOrderActivity, both launched through the stored context.
 */
package com.evtetec.carstransporteruser.activity.commission.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.ConfirmOrderActivity;
import com.evtetec.carstransporteruser.activity.commission.PickDialog;
import com.evtetec.carstransporteruser.activity.commission.entity.Quote;
import com.evtetec.carstransporteruser.utils.TimestampUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class QuoteListAdapter extends BaseAdapter {
    private final static String TAG = QuoteListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The constructor stores the caller's list reference, so this initial empty list is replaced
     * at once; getCount reports 0 when the list is null.
     */
    private List<Quote> quoteList = new ArrayList<Quote>();
    /**
     * This and the entrust number below are passed unchanged into the intents started by the row
     * listeners.
     */
    private String entrustStatus = "";
    private String entrustNoStr = "";
    /**
     * When non-empty, it is parsed as a double and added to every row's price; a non-numeric value
     * makes parseDouble throw NumberFormatException during getView.
     */
    private String depositStr = "";
    /**
     * This is rewritten on each getView call, and the name listener reads this field when the name
     * is clicked, so it holds the value from the most recent row bound.
     */
    private boolean flag1 = false;
    /**
     * The list is kept by reference rather than copied, so the caller's later changes to it show
     * up after notifyDataSetChanged.
     */
    public QuoteListAdapter(Context mContext, List<Quote> quoteList, String entrustStatus, String entrustNoStr, String deposit) {
        this.mContext = mContext;
        this.quoteList = quoteList;
        this.entrustStatus = entrustStatus;
        this.entrustNoStr = entrustNoStr;
        this.depositStr = deposit;
    }


    @Override
    public int getCount() {
        return quoteList != null ? quoteList.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return quoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if quotes are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when there is no view to recycle; recycled rows reuse the
        // holder stored in the tag, which is why every attribute below is set on every pass.
        if (null == convertView){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_commission_offer_listitem, null);
            viewHolder.offer_listitem_layout = (LinearLayout) convertView.findViewById(R.id.offer_listitem_layout);
            viewHolder.auth_company_status = (TextView) convertView.findViewById(R.id.auth_company_status);
            viewHolder.commission_offer_info_money_lable = (TextView) convertView.findViewById(R.id.commission_offer_info_money_lable);
            viewHolder.commission_offer_info_time = (TextView) convertView.findViewById(R.id.commission_offer_info_time);
            viewHolder.commission_offer_info_company = (TextView) convertView.findViewById(R.id.commission_offer_info_company);
            viewHolder.commission_offer_info_status = (TextView) convertView.findViewById(R.id.commission_offer_info_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // dQprice stays 0.0 when the quote price is empty, so the label then shows only the
        // deposit, or "¥0.00" when there is none.
        double dQprice = 0.0;
        double savePrice = 0;
        double dDeposit;
        String qPriceString = quoteList.get(position).getQprice();
        // The pattern gives at least one integer digit, exactly two decimals and no grouping; for
        // example a price of "1200.5" with deposit "300" gives add(1200.5, 300.0) = 1500.5, shown
        // as "¥1500.50".
        if(!TextUtils.isEmpty(qPriceString)){
            dQprice = Double.parseDouble(qPriceString);
            if (TextUtils.isEmpty(depositStr)){
                DecimalFormat df = new DecimalFormat("######0.00");
                viewHolder.commission_offer_info_money_lable.setText("¥" + df.format(dQprice));
            }else{
                dDeposit = Double.parseDouble(depositStr);
                savePrice = add(dQprice, dDeposit);
                DecimalFormat df = new DecimalFormat("######0.00");
                viewHolder.commission_offer_info_money_lable.setText("¥" + df.format(savePrice));
            }
        } else{
            if (TextUtils.isEmpty(depositStr)){
                DecimalFormat df = new DecimalFormat("######0.00");
                viewHolder.commission_offer_info_money_lable.setText("¥" + df.format(dQprice));
            }else{
                dDeposit = Double.parseDouble(depositStr);
                savePrice = add(dQprice, dDeposit);
                DecimalFormat df = new DecimalFormat("######0.00");
                viewHolder.commission_offer_info_money_lable.setText("¥" + df.format(savePrice));
            }
        }

        // An empty creation time blanks the label rather than trying to parse it.
        if (TextUtils.isEmpty(quoteList.get(position).getCreatedTime().toString())){
            String bhtime = "";
            viewHolder.commission_offer_info_time.setText(bhtime);
        }else {
            // Every ".0" in the string is removed, so a value ending in ".0" after the seconds,
            // such as "12:30:45.0", fits the "yyyy-MM-dd HH:mm:ss" pattern.
            String replaceTime = quoteList.get(position).getCreatedTime().replace(".0", "");
            // The returned string must be numeric or parseLong throws NumberFormatException, which
            // the catch below does not handle.
            Long  l = Long.parseLong(TimestampUtils.date2TimeStamp(replaceTime, "yyyy-MM-dd HH:mm:ss"));
            try {
                // Only a ParseException from this relative-time formatting is caught, and it
                // leaves the time label blank.
                String bhtime = TimestampUtils.compareTimeOneDay(l);
                viewHolder.commission_offer_info_time.setText(bhtime);
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.commission_offer_info_time.setText("");
            }
        }

        String name = quoteList.get(position).getName().toString().trim();
        // The name is wrapped in <u> tags so it renders underlined; it is not escaped, so any
        // markup inside the name is also interpreted.
        viewHolder.commission_offer_info_company.setText(Html.fromHtml( "<u>" + name + "</u>"));

        // The flag is reset before the scan and recomputed over the whole list on every row, so a
        // status change anywhere in the list shows up the next time rows are bound.
        flag1 = false;
        for (int i=0;i<quoteList.size();i++){
            if (quoteList.get(i).getQuoteStatus().equals("10")){
                flag1 =true;
                break;
            }
        }
        // The background is reset to white first because a recycled row may still carry the grey
        // background set for status "3".
        viewHolder.offer_listitem_layout.setBackgroundResource(R.color.white);
        // With a pending "10" quote present, every status button is disabled; otherwise only
        // status "1" gets an enabled button with the yellow border.
        if (flag1){
           if (quoteList.get(position).getQuoteStatus().equals("1")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("接受");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
           }else if (quoteList.get(position).getQuoteStatus().equals("2")){
               // Status "2" hides the button entirely.
               viewHolder.commission_offer_info_status.setVisibility(View.GONE);
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
           }else if (quoteList.get(position).getQuoteStatus().equals("3")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("商户已拒绝");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
               // Rejected quotes also grey out the whole row.
               viewHolder.offer_listitem_layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
           }else if (quoteList.get(position).getQuoteStatus().equals("4")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("接受");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
           }else if (quoteList.get(position).getQuoteStatus().equals("10")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("待成交");
               viewHolder.commission_offer_info_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.light_grey_white_btn_border);
           }
        }else{
           if (quoteList.get(position).getQuoteStatus().equals("1")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("接受");
               viewHolder.commission_offer_info_status.setEnabled(true);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.light_yellow_btn_border);
           }else if (quoteList.get(position).getQuoteStatus().equals("2")){
               viewHolder.commission_offer_info_status.setVisibility(View.GONE);
               viewHolder.commission_offer_info_status.setEnabled(false);
           }else if (quoteList.get(position).getQuoteStatus().equals("3")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("商户已拒绝");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
               viewHolder.offer_listitem_layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
           }else if (quoteList.get(position).getQuoteStatus().equals("4")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("接受");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.dark_grey_white_btn_border);
           }else if (quoteList.get(position).getQuoteStatus().equals("10")){
               viewHolder.commission_offer_info_status.setVisibility(View.VISIBLE);
               viewHolder.commission_offer_info_status.setText("待成交");
               viewHolder.commission_offer_info_status.setEnabled(false);
               viewHolder.commission_offer_info_status.setBackgroundResource(R.drawable.light_grey_white_btn_border);
               viewHolder.commission_offer_info_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
           }
       }

        // The position and the displayed price are copied into finals for the listeners. money
        // keeps the currency sign and two decimals, for example "¥1500.50".
        final int index = position;
        final String money = viewHolder.commission_offer_info_money_lable.getText().toString();

        // The badge shows only for the exact value "pass"; empty or any other value hides it.
        String companyStatus = quoteList.get(position).getCompanyStatus().toString();
        if (TextUtils.isEmpty(companyStatus)){
            viewHolder.auth_company_status.setVisibility(View.GONE);
        }else {
          if (companyStatus.equals("pass")){
            viewHolder.auth_company_status.setVisibility(View.VISIBLE);
          }else {
             viewHolder.auth_company_status.setVisibility(View.GONE);
           }
        }

        //点击具体条目
        if (!quoteList.get(position).getQuoteStatus().equals("3")){
            // Rejected quotes (status "3") get no name listener.
            viewHolder.commission_offer_info_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent offerIntent = new Intent(mContext, PickDialog.class);
                    // The quote is fetched again through the captured index when clicked, so the
                    // intent reads whatever quote occupies that position at click time.
                    offerIntent.putExtra("qid",  quoteList.get(index).getQid().toString().trim());
                    offerIntent.putExtra("entrustNoStr",  entrustNoStr);
                    offerIntent.putExtra("entrustStatus",  entrustStatus);
                    offerIntent.putExtra("quoteStatus", quoteList.get(index).getQuoteStatus().toString().trim());
                    offerIntent.putExtra("money", money);
                    offerIntent.putExtra("companyName", quoteList.get(index).getName());
                    offerIntent.putExtra("flag", flag1);
                    mContext.startActivity(offerIntent);
                }
            });
        } else {
            // Clearing the listener matters for recycled rows, which would otherwise keep the
            // listener of the row previously shown in this view.
            viewHolder.commission_offer_info_company.setOnClickListener(null);
        }

        // The listener is attached to every row, but Android does not deliver clicks to a disabled
        // view, so it fires only where the button was enabled above: status "1" with no "10" quote
        // in the list.
        viewHolder.commission_offer_info_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent offerIntent = new Intent(mContext, ConfirmOrderActivity.class);
                // The value "comfirmOrder" is sent exactly as spelled and must match what the
                // receiving activity compares against.
                offerIntent.putExtra("type", "comfirmOrder");
                offerIntent.putExtra("entrustNoStr",  entrustNoStr);
                offerIntent.putExtra("qid",  quoteList.get(index).getQid().toString().trim());
                offerIntent.putExtra("money", money);
                mContext.startActivity(offerIntent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation, so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        TextView commission_offer_info_money_lable,//价格
                commission_offer_info_time,//时间
                commission_offer_info_company,//名字
                commission_offer_info_status,//状态
                auth_company_status;//商户状态
        LinearLayout offer_listitem_layout;
    }

    // Adds via BigDecimal to avoid floating-point rounding errors
    public static Double add(Double v1, Double v2){
        // Building from the Double's string form keeps the shortest decimal text, so add(0.1, 0.2)
        // sums 0.1 and 0.2 to exactly 0.3 instead of 0.30000000000000004. A "NaN" or "Infinity"
        // input makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // The exact sum is converted back to the nearest double, so results with more significant
        // digits than a double holds are rounded here.
        return new Double(b1.add(b2).doubleValue());
    }

}
