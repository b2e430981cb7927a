/*
 * Binds a list of inquiry tickets to rows of the item_inquiry layout and connects each row's
 * buttons to other screens. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. On every call it sets again each text, visibility, color and click listener, so a reused
 * row takes nothing from the ticket it showed before, except where a branch leaves a view
 * untouched. The ticket's status string drives the row: "1" shows the quote count, the cancel
 * action and access to the offer screen. "0" and every other value use the c898989 background and
 * show the again-inquire action. Cancelling goes through showDialog, which opens the cancel screen
 * only after the user confirms.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.OfferActivity;
import com.evtetec.carstransporteruser.activity.departcar.DepartCarActivity;
import com.evtetec.carstransporteruser.activity.order.CancelOrderActivity;
import com.evtetec.carstransporteruser.entity.Ticket;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 询价
 */
public class InquiryAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so the row count and row contents
     * follow that list.
     */
    private ArrayList<Ticket> dataList = new ArrayList<Ticket>(); // 数据源

    /**
     * Used to inflate rows, read resources and start activities from the click listeners, so it
     * must be a context that can start activities.
     */
    private Context context;

    public InquiryAdapter(Context context, ArrayList<Ticket> dataList) {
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
        // Final so the anonymous listeners below capture this row's ticket; listeners are attached
        // again on every bind, so a recycled row never keeps the handlers of the ticket it showed
        // before.
        final Ticket ticket = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_inquiry, null);
            // The tag holds the same holder object that is filled in below, so setting the fields
            // after tagging is enough for reuse.
            convertView.setTag(holder);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no); // 订单
            holder.orderStatus = (TextView) convertView
                    .findViewById(R.id.order_status); // 订单状态
            holder.startPlace = (TextView) convertView
                    .findViewById(R.id.start_place); // 起运地
            holder.destPlace = (TextView) convertView
                    .findViewById(R.id.dest_place); // 卸货地
            holder.startCity = (TextView) convertView
                    .findViewById(R.id.start_city);
            holder.destCity = (TextView) convertView.findViewById(R.id.dest_city);
            holder.startTime = (TextView) convertView
                    .findViewById(R.id.start_time);
            holder.carDetail = (TextView) convertView
                    .findViewById(R.id.ticket_detail);
            holder.ticketBill = (TextView) convertView
                    .findViewById(R.id.ticket_bill);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout);
            holder.cancelText = (TextView) convertView.findViewById(R.id.cancel_ticket);
            holder.getOneMore = (TextView) convertView.findViewById(R.id.get_one_more); // 再次获取价格
            holder.rlOffer = (RelativeLayout)convertView.findViewById(R.id.rlOffer);
            holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.content_layout);
        } else {
            // For a recycled row the views were looked up once at inflation and are taken from the
            // tag instead of calling findViewById again.
            holder = (ViewHolder) convertView.getTag();
        }
        // A tap on the offer area opens OfferActivity with the inquiry number only for status "1";
        // for any other status the tap does nothing.
        holder.rlOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ticket.getStatus().equals("1")){
                    Intent intent = new Intent();
                    intent.putExtra("orderNo",ticket.getEntrustNo());
                    intent.setClass(context,OfferActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.getOneMore.setOnClickListener(new View.OnClickListener() {// 再次询价
            @Override
            public void onClick(View v) {
                // Opens DepartCarActivity with the same inquiry number and orderType "entrust";
                // this button is visible only when the status is not "1", as set further down.
                Intent moreIntent = new Intent();
                moreIntent.putExtra("orderNo",ticket.getEntrustNo());
                moreIntent.putExtra("orderType","entrust");
                moreIntent.setClass(context, DepartCarActivity.class);
                context.startActivity(moreIntent);
            }
        });
        // 取消询价：确认后打开取消页，只对状态 "1"
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ticket.getStatus().equals("1")){
                    showDialog(ticket.getEntrustNo());
                }
            }
        });

        // Each text is set on every bind, with an empty string when the value is absent, so a
        // recycled row never shows the previous ticket's value.
        holder.orderNo.setText(Util.isEmpty(ticket.getEntrustNo()) ? ""
                : "单号" + ticket.getEntrustNo());
        holder.startPlace.setText(Util.isEmpty(ticket.getSenderAddress()) ? ""
                : ticket.getSenderAddress()); // 起运地
        holder.destPlace.setText(Util.isEmpty(ticket.getReceiverAddress()) ? ""
                : ticket.getReceiverAddress()); // 到达地
        holder.startCity.setText(Util.isEmpty(ticket.getFromPlace()) ? "" : ticket.getFromPlace()); // 起运地（市区）
        holder.destCity.setText(Util.isEmpty(ticket.getDestPlace()) ? "" : ticket.getDestPlace()); // 目的地（市区）
        // Dates of nine characters or fewer pass through getTimeStr unchanged.
        holder.startTime.setText(Util.isEmpty(ticket.getFromDate()) ? "" : getTimeStr(ticket.getFromDate())); // 出发时间

        // Shown only when the car text is present; the count is appended as it is.
        holder.carDetail.setText(Util.isEmpty(ticket.getCar()) ? "" : ticket.getCar() + " " + ticket.getCount() + "台"); // 车辆详情

        // "#0.00" always gives two decimals and at least one integer digit, so "1234.5" shows
        // "¥1234.50" and ".5" shows "¥0.50".
        if (!Util.isEmpty(ticket.getAmount())) { // 订单价格（金额）
            holder.priceLayout.setVisibility(View.VISIBLE);
            double price = 0;
            try {
                price = Double.parseDouble(ticket.getAmount());
                DecimalFormat df = new DecimalFormat("#0.00");
                holder.ticketBill.setText("¥" + df.format(price));
            } catch (NumberFormatException e) {
                // On an amount that cannot be parsed, only the stack trace is printed: the price
                // layout stays visible and ticketBill keeps whatever text it already had.
                e.printStackTrace();
            }
        } else {
            holder.priceLayout.setVisibility(View.GONE);
        }

        // Exactly one of the cancel and again-inquire actions is visible per row, chosen by
        // whether the status is "1".
        if(ticket.getStatus().equals("1")){
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.getOneMore.setVisibility(View.GONE);
        }else{
            holder.cancelText.setVisibility(View.GONE);
            holder.getOneMore.setVisibility(View.VISIBLE);
        }

		/* 订单状态 */
        if(ticket.getStatus().equals("1")){
            // An empty quote count is shown as 0 rather than left blank.
            if (Util.isEmpty(ticket.getQuoteCount())) {
                holder.orderStatus.setText("报价数0");
            } else {
                holder.orderStatus
                        .setText("报价数" + ticket.getQuoteCount());
            }
            // Status "1" rows use the c00a345 background and ccbe6d3 address text; the other two
            // branches share c898989 and ce3e3e3 and differ only in their label.
            holder.contentLayout.setBackgroundResource(R.color.c00a345);
            holder.destPlace.setTextColor(context.getResources().getColor(R.color.ccbe6d3));
            holder.startPlace.setTextColor(context.getResources().getColor(R.color.ccbe6d3));
        }else if(ticket.getStatus().equals("0")){
            holder.contentLayout.setBackgroundResource(R.color.c898989);
            holder.orderStatus.setText("已取消");
            holder.destPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
            holder.startPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
        }else{
            // Any status other than "1" or "0" ends here, including values the code does not name.
            holder.contentLayout.setBackgroundResource(R.color.c898989);
            holder.orderStatus.setText("已过期");
            holder.destPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
            holder.startPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
        }
        return convertView;
    }

    /**
     * Expects the month at indexes 5–6 and the day at 8–9, as in "yyyy-MM-dd". If index 5 is "1",
     * both month digits are kept; otherwise only index 6 is kept, so "yyyy-0M-dd…" becomes "M月dd日
     * " followed by Util.getWeek of the whole string. The day keeps its leading zero.
     */
    private String getTimeStr(String timeStr) {
        if (timeStr.length() > 9) {
            if ((timeStr.substring(5, 6)).equals("1")) {
                timeStr = timeStr.substring(5, 7) + "月"
                        + timeStr.substring(8, 10) + "日 "
                        + Util.getWeek(timeStr);
            } else {
                timeStr = timeStr.substring(6, 7) + "月"
                        + timeStr.substring(8, 10) + "日 "
                        + Util.getWeek(timeStr);
            }

        }
        return timeStr;
    }

    /**
     * Holds one row's looked-up views; stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView orderNo, orderStatus; // 订单、订单状态
        TextView startPlace, destPlace, startTime, startCity, destCity,carDetail; // 起运地，到达地，出发时间，起运地(市区)，目的地(市区)，车辆详情

        TextView ticketBill; // 询价金额

        LinearLayout priceLayout;//询价金额
        TextView cancelText,getOneMore;//取消或再来一条
        RelativeLayout rlOffer;//报价数
        RelativeLayout contentLayout;//内容布局
    }

    /*
     * 确认取消订单
     */
    public void showDialog(final String entrustNo) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.cancel_order));
        builder.setMessage(context.getResources().getString(R.string.cancel_dialog_content));
        // The positive button, labelled with delay_cancel, only closes the dialog.
        builder.setPositiveButton(context.getResources().getString(R.string.delay_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button is the one that confirms: it closes the dialog and opens
        // CancelOrderActivity with the number as "ticketNo" and the type "entrust".
        builder.setNegativeButton(context.getResources().getString(R.string.cancel_order), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("ticketNo", entrustNo);
                intent.putExtra("type", "entrust");
                intent.setClass(context, CancelOrderActivity.class);
                context.startActivity(intent);



            }
        });
        Dialog dialog = builder.createDialog();
        dialog.show();
    }
}
