/*
 * Binds RefundEntity rows to item_refund views for ToRefundFragment's list, reusing views through
 * a ViewHolder kept in each row's tag. getView sets most texts from the entity when present and
 * blanks them otherwise. Status, car and payment way are written only when their value is present
 * or matches a known code. Status "1" and the payment codes "zfb" and "wx" map to fixed labels,
 * and times lose every ".0" substring.
 */
package com.evtetec.carstransporteruser.activity.myrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.myrefund.entity.RefundEntity;
import com.evtetec.carstransporteruser.utils.Util;

import java.util.ArrayList;

public class RefundAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. ToRefundFragment adds to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<RefundEntity> items = null;
    private Context context;

    public RefundAdapter(Context context, ArrayList<RefundEntity> infos) {
        this.context = context;
        this.items = infos;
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
        // The position stands in for the id, so ids follow list order.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder= null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_refund, null);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvStart = (TextView) convertView.findViewById(R.id.tvStart);
            holder.tvEnd = (TextView) convertView.findViewById(R.id.tvEnd);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvCar = (TextView) convertView.findViewById(R.id.tvCar);
            holder.payMthod = (TextView) convertView.findViewById(R.id.payMthod);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
            holder.payTime = (TextView) convertView.findViewById(R.id.payTime);
            // Keeping the holder in the tag lets a recycled row reuse its looked-up views.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RefundEntity entity = items.get(position);

        if(!Util.isEmpty(entity.getEntrustNo())){
            holder.tvNum.setText(entity.getEntrustNo());
        }else{
            holder.tvNum.setText("");
        }
        if(!Util.isEmpty(entity.getCreatedTime())){
            holder.tvTime.setText(entity.getCreatedTime().replace(".0",""));
        }else{
            holder.tvTime.setText("");
        }

        // tvStatus is written only for status "1"; other values do not set it here.
        if(!Util.isEmpty(entity.getStatus()) && entity.getStatus().equals("1")){
            holder.tvStatus.setText("正在处理");
        }

        if(!Util.isEmpty(entity.getFromPlace())){
            holder.tvStart.setText(entity.getFromPlace());
        }else{
            holder.tvStart.setText("");
        }
        if(!Util.isEmpty(entity.getDestPlace())){
            holder.tvEnd.setText(entity.getDestPlace());
        }else{
            holder.tvEnd.setText("");
        }
        if(!Util.isEmpty(entity.getDeposit())){
            // Only exactly "0.00" hides the price. Any other value, for example "15.50", is shown
            // after the currency sign, and visibility is restored in case a recycled row had it
            // hidden.
            if(entity.getDeposit().equals("0.00")){
                holder.tvPrice.setVisibility(View.GONE);
            }else{
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("￥"+entity.getDeposit());
            }
        }else{
            holder.tvPrice.setText("");
        }
        if(!Util.isEmpty(entity.getCar())){
            // Car name, two spaces, x and the count, so "A" with count 3 gives "A  x3" plus the
            // unit suffix.
            holder.tvCar.setText(entity.getCar() + "  x"+entity.getCount() + "辆");
        }

        if(!Util.isEmpty(entity.getPaymentWay())){
            // Only "zfb" and "wx" map to labels; any other code leaves payMthod unset here.
            if(entity.getPaymentWay().equals("zfb")) holder.payMthod.setText("支付宝");
            if(entity.getPaymentWay().equals("wx")) holder.payMthod.setText("微信");
        }

        if(!Util.isEmpty(entity.getPayTime())){
            // replace removes every ".0" substring, so "12:30:00.0" becomes "12:30:00".
            holder.payTime.setText(entity.getPayTime().replace(".0",""));
        }else{
            holder.payTime.setText("");
        }

        // The reason is the same fixed text for every row.
        holder.tvReason.setText("委托单取消");

        return convertView;
    }

    class ViewHolder{
        TextView tvNum;
        TextView tvTime;
        TextView tvStatus;
        TextView tvStart;
        TextView tvEnd;
        TextView tvPrice;
        TextView tvCar;
        TextView payMthod;
        TextView tvReason;
        TextView payTime;
    }

}
