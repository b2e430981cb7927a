/*
 * Binds a list of Ticket waybills to rows of the item_ticket layout, one Ticket per position.
 * getView takes a cached ViewHolder and styles the row by the ticket's status string. It then
 * fills in addresses, cities, pickup and delivery times, the car summary and the fare. It also
 * wires two buttons that open DepartCarActivity or OrderDetailActivity with the ticket's bill
 * number. The private helpers turn status codes, truck-type codes and date strings into display
 * text. Each status branch sets the same visibility and color fields again, because a recycled row
 * keeps whatever the previous ticket left on it.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.DepartCarActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
import com.evtetec.carstransporteruser.entity.Ticket;
import com.evtetec.carstransporteruser.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Description: 运单列表主界面的适配器
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * This initial list is replaced in the constructor, so the adapter reads the caller's list.
     */
    private ArrayList<Ticket> ticketArrayList = new ArrayList<Ticket>();
    private Context context;

    /**
     * Keeps a reference to the given list rather than a copy, so changes the caller makes show up
     * after notifyDataSetChanged. The list must not be null, because getCount calls size on it.
     * The context is used for startActivity with no FLAG_ACTIVITY_NEW_TASK, so it should be an
     * Activity.
     */
    public OrderAdapter(Context mContext, ArrayList<Ticket> lists) {
        this.ticketArrayList = lists;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return ticketArrayList.size();
    }

    /**
     * No item object or stable id is exposed; rows are found only by their position in
     * ticketArrayList.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below capture this row's ticket.
        final Ticket ticket = ticketArrayList.get(position);
        ViewHolder holder;
        // Only a new view pays for inflation and the view lookups; a recycled view gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            holder.startPlace = (TextView) convertView.findViewById(R.id.start_place);
            holder.destPlace = (TextView) convertView.findViewById(R.id.dest_place);
            holder.driverCarNo = (TextView) convertView.findViewById(R.id.driver_car_no);
            holder.driverCarType = (TextView) convertView.findViewById(R.id.driver_car_type);
            holder.startCity = (TextView) convertView.findViewById(R.id.start_city);
            holder.destCity = (TextView) convertView.findViewById(R.id.dest_city);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.destTime = (TextView) convertView.findViewById(R.id.dest_time);
            holder.carDetail = (TextView) convertView.findViewById(R.id.ticket_detail);
            holder.ticketBill = (TextView) convertView.findViewById(R.id.ticket_bill);
            holder.handleText = (TextView) convertView.findViewById(R.id.tvMap);
            holder.getOneMore = (TextView) convertView.findViewById(R.id.get_one_more);
            holder.rlMiddle = (RelativeLayout) convertView.findViewById(R.id.rlMiddle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty status the row is reset to the in-progress look with no car number or
        // truck type.
        if (!Util.isEmpty(ticket.getStatus())) {
            // 0 已取消    5 已交车  这两个状态
            if (ticket.getStatus().equals("0") || ticket.getStatus().equals("5")) {
                // Statuses 0 and 5 hide the handleText link; any other non-empty status, such as
                // "3", shows it.
                holder.handleText.setVisibility(View.GONE);

            } else {
                holder.handleText.setVisibility(View.VISIBLE);

            }
            // 根据状态切换颜色
            if (ticket.getStatus().equals("0") || ticket.getStatus().equals("5")) {
                // For these two end states the row shows the repeat-order button, the c898989
                // background and cffffff car text. All other statuses use the c4683b2 background
                // and cd3dfea car text.
                holder.getOneMore.setText("再来一单");
                holder.getOneMore.setVisibility(View.VISIBLE);
                holder.rlMiddle.setBackgroundResource(R.color.c898989);
                holder.destPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
                holder.startPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
                holder.driverCarNo.setTextColor(context.getResources().getColor(R.color.cffffff));
                holder.driverCarType.setTextColor(context.getResources().getColor(R.color.cffffff));
            } else {
                holder.getOneMore.setText("");
                holder.getOneMore.setVisibility(View.GONE);
                holder.rlMiddle.setBackgroundResource(R.color.c4683b2);
                holder.destPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
                holder.startPlace.setTextColor(context.getResources().getColor(R.color.ce3e3e3));
                holder.driverCarNo.setTextColor(context.getResources().getColor(R.color.cd3dfea));
                holder.driverCarType.setTextColor(context.getResources().getColor(R.color.cd3dfea));
            }

            if (ticket.getStatus().equals("0")) {
                // A cancelled ticket (status 0) shows "--" as the car number and hides the truck
                // type, whatever the ticket holds.
                holder.driverCarNo.setText("--");
                holder.driverCarType.setVisibility(View.GONE);
            } else {
                // Other statuses fall back to "--" when no car number is set, and hide the type
                // view when no car type is set.
                if (!Util.isEmpty(ticket.getCarNo())) {
                    String carNoStr = Util.isEmpty(ticket.getCarNo()) ? "" : ticket.getCarNo();
                    holder.driverCarNo.setText(carNoStr);
                } else {
                    holder.driverCarNo.setText("--");
                }
                if (!Util.isEmpty(ticket.getCarType())) {
                    holder.driverCarType.setVisibility(View.VISIBLE);
                    // getTrackType maps codes 1 to 4 to truck body names; any other non-empty code
                    // gets the no-limit label.
                    String carTypeStr = Util.isEmpty(ticket.getCarType()) ? "" : getTrackType(ticket.getCarType());
                    holder.driverCarType.setText(carTypeStr);
                } else {
                    holder.driverCarType.setVisibility(View.GONE);
                }

            }

        } else {
            holder.handleText.setVisibility(View.VISIBLE);
            holder.getOneMore.setText("");
            holder.getOneMore.setVisibility(View.GONE);
            holder.rlMiddle.setBackgroundResource(R.color.c4683b2);
            holder.driverCarNo.setTextColor(context.getResources().getColor(R.color.cd3dfea));
            holder.driverCarType.setTextColor(context.getResources().getColor(R.color.cd3dfea));
            holder.driverCarNo.setText("--");
            holder.driverCarType.setVisibility(View.GONE);
        }

        //运单列表再来一单
        holder.getOneMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // The status is checked again at click time. Only a ticket in status 0 or 5 starts
                // DepartCarActivity, with the bill number as orderNo and orderType set to
                // "waybill".
                if ("0".equals(ticket.getStatus()) || "5".equals(ticket.getStatus())) {
                    Intent intent = new Intent();
                    intent.putExtra("orderNo", ticket.getBillNo());
                    intent.putExtra("orderType", "waybill");
                    intent.setClass(context, DepartCarActivity.class);
                    context.startActivity(intent);
                }

            }
        });


        // Opens OrderDetailActivity for this ticket. Here the "waybill" marker is sent under the
        // key "type", while the repeat-order intent uses "orderType".
        holder.handleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderNo", ticket.getBillNo());
                intent.putExtra("type", "waybill");
                intent.setClass(context, OrderDetailActivity.class);
                context.startActivity(intent);
            }
        });


        //单号
        String entrustNoStr = Util.isEmpty(ticket.getEntrustNo()) ? "" : "单号" + ticket.getEntrustNo();
        // Prefixes the entrust number with the order-number label, so "A001" shows as 单号A001; a
        // missing number leaves the line empty.
        holder.orderNo.setText(entrustNoStr);

        //订单状态描述
        String statusStr = Util.isEmpty(ticket.getStatus()) ? "" : setStatusStr(ticket.getStatus());
        // setStatusStr maps codes 0 to 4 to their labels, and any other code, not only 5, to the
        // delivered label.
        holder.orderStatus.setText(statusStr);

        //起运地址
        String startPlaceStr = Util.isEmpty(ticket.getSenderAddress()) ? "" : ticket.getSenderAddress();
        holder.startPlace.setText(startPlaceStr);

        //目的地址
        String destPlaceStr = Util.isEmpty(ticket.getReceiverAddress()) ? "" : ticket.getReceiverAddress();
        holder.destPlace.setText(destPlaceStr);

        //起运城市
        String startCityStr = Util.isEmpty(ticket.getFromPlace()) ? "" : ticket.getFromPlace();
        holder.startCity.setText(startCityStr);
        //目的城市
        String destCityStr = Util.isEmpty(ticket.getDestPlace()) ? "" : ticket.getDestPlace();
        holder.destCity.setText(destCityStr);

        //提车时间
        if (!Util.isEmpty(ticket.getCarTime())) {
            // An actual pickup time (carTime) takes precedence over the planned pickTime. The
            // planned time is formatted by its type code when one is given, and as a plain date
            // otherwise.
            String startTimeStr = getTimeStr(ticket.getCarTime());
            holder.startTime.setText(startTimeStr);
        } else {
            String startTimeStr = Util.isEmpty(ticket.getPickTime()) ? "" :
                    (!Util.isEmpty(ticket.getPickTimeType()) ? getTimeStr(ticket.getPickTime(), ticket.getPickTimeType()) : getTimeStr(ticket.getPickTime()));
            holder.startTime.setText(startTimeStr);
        }

        //交车时间
        if (!Util.isEmpty(ticket.getDeliveryTime())) {
            // Delivery follows the same order: deliveryTime first, then arriveTime, with or
            // without arriveTimeType.
            String destTimeStr = getTimeStr(ticket.getDeliveryTime());
            holder.destTime.setText(destTimeStr);
        } else {
            String destTimeStr = Util.isEmpty(ticket.getArriveTime()) ? "" :
                    (!Util.isEmpty(ticket.getArriveTimeType()) ? getTimeStr(ticket.getArriveTime(), ticket.getArriveTimeType()) : getTimeStr(ticket.getArriveTime()));
            holder.destTime.setText(destTimeStr);
        }

        //相关车型
        String vehicleStr = Util.isEmpty(ticket.getCar()) ? "" : (ticket.getCar() + " " + ticket.getCount() + "台");
        // Joins the car and the count, so car "X" with count 2 shows "X 2台"; nothing shows when
        // car is empty.
        holder.carDetail.setText(vehicleStr);

        //运费
        if (!Util.isEmpty(ticket.getQprice())) {
            // The fare line appears only when qprice is set, but amount wins when present. An
            // amount of "1234.5" shows "¥1234.50"; with no amount, a qprice of "800" shows
            // "¥800.00".
            holder.ticketBill.setVisibility(View.VISIBLE);
            try {
                if (!Util.isEmpty(ticket.getAmount())) {

                    double transBill = Double.parseDouble(ticket.getAmount());
                    DecimalFormat df = new DecimalFormat("#0.00");
                    holder.ticketBill.setText("¥" + df.format(transBill));
                } else {
                    double transBill = Double.parseDouble(ticket.getQprice());
                    DecimalFormat df = new DecimalFormat("#0.00");
                    holder.ticketBill.setText("¥" + df.format(transBill));
                }

            } catch (NumberFormatException e) {
                // A non-numeric amount or qprice is only logged, and the fare text for this row is
                // not updated.
                e.printStackTrace();
            }
        } else {
            holder.ticketBill.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Formats a planned time by its type code. "1" gives the within-N-days phrase, so "3" becomes
     * 成交后3天内. "2" swaps dashes for dots, so "2018-02-03" becomes "2018.02.03". "3" does the same
     * and appends 之前, and "4" is handled below. Any other code returns an empty string, and
     * timeType must not be null.
     */
    private String getTimeStr(String timeStr, String timeType) {
        String formatStr = "";
        // 1：成交后X天内，2：具体日期，3：某日期之前，4：日期区间
        if (timeType.equals("1")) {
            formatStr = "成交后" + timeStr + "天内";
        } else if (timeType.equals("2")) {
            formatStr = timeStr.replace("-", ".");
        } else if (timeType.equals("3")) {
            formatStr = timeStr.replace("-", ".") + "之前";
        } else if (timeType.equals("4")) { // 两个以空格分隔的日期，显示为 "MM.dd-MM.dd"
            // For example, "2018-02-03 2018-02-10" gives "02.03-02.10", because characters 5 to 9
            // of each dotted date are the month and day.
            String[] timeStrs = timeStr.split(" ");
            try {
                if (timeStrs.length == 2 && !Util.isEmpty(timeStrs[0]) && !Util.isEmpty(timeStrs[1])) {
                    String str1 = timeStrs[0].replace("-", ".");
                    String dateStr = str1.substring(5, 10);
                    String timeStr1 = timeStrs[1].replace("-", ".");
                    String endStr = timeStr1.substring(5, 10);
                    return dateStr + "-" + endStr;
                }
            } catch (StringIndexOutOfBoundsException e) {
                // If either part is shorter than 10 characters, substring throws, the error is
                // logged and the whole string is returned with dots. A value that does not split
                // into exactly two non-empty parts also ends up here.
                e.printStackTrace();
            }
            formatStr = timeStr.replace("-", ".");
        }

        return formatStr;
    }


    // 例 2018-02-03 表示为 2月03日 加星期
    private String getTimeStr(String timeStr) {
        // Strings of 9 characters or fewer come back unchanged. Index 5 holds the month's first
        // digit, so "2018-11-05" keeps "11". "2018-02-03" drops the zero to give 2月03日, followed
        // by Util.getWeek's text for the date.
        if (timeStr.length() > 9) {

            if (timeStr.substring(5, 6).equals("1")) {
                timeStr = timeStr.substring(5, 7) + "月" + timeStr.substring(8, 10) + "日 " + Util.getWeek(timeStr);
            } else {
                timeStr = timeStr.substring(6, 7) + "月" + timeStr.substring(8, 10) + "日 " + Util.getWeek(timeStr);
            }
        }

        return timeStr;
    }

    /**
     * Codes are compared with equals, so statusStr must not be null; getView calls this only after
     * an emptiness check.
     */
    private String setStatusStr(String statusStr) {
        String finalStr = "";
        if (statusStr.equals("0")) {
            finalStr = "已取消";
        } else if (statusStr.equals("1")) {
            finalStr = "等待派单";
        } else if (statusStr.equals("2")) {
            finalStr = "待提车";
        } else if (statusStr.equals("3")) {
            finalStr = "已提车";
        } else if (statusStr.equals("4")) {
            finalStr = "运输中";
        } else {
            finalStr = "已交车";
        }
        return finalStr;
    }

    /**
     * carTrackType must not be null; getView calls this only for a non-empty car type.
     */
    private String getTrackType(String carTrackType) {
        String type = "";
        if (carTrackType.equals("1")) {
            type = "骨架式";
        } else if (carTrackType.equals("2")) {
            type = "全封闭式";
        } else if (carTrackType.equals("3")) {
            type = "半封闭式";
        } else if (carTrackType.equals("4")) {
            type = "救援车";
        } else {
            type = "不限";
        }
        return type;
    }

    /**
     * Holds the row's view lookups and is stored on the row with setTag, so a recycled row needs
     * no further findViewById calls.
     */
    class ViewHolder {

        TextView orderNo;
        TextView orderStatus;
        TextView startPlace;
        TextView destPlace;


        TextView driverCarNo;
        TextView driverCarType;
        TextView startCity;
        TextView destCity;
        TextView startTime;
        TextView destTime;
        TextView carDetail;
        TextView ticketBill;

        TextView handleText;  // 地图

        TextView getOneMore;
        RelativeLayout rlMiddle;
    }
}
