/*
 * Lists payment transactions as a timeline with the same shape as RecordAdapter. Each row also
 * shows an order number and a payment type, and the amount carries a minus sign. New rows inflate
 * item_transaction at position 0 and item_transaction_second elsewhere, then are reused through
 * the ViewHolder tag. Each getView call first sets the marker and line from the position, then
 * binds the entity's fields.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.TransEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 交易记录
 */
public class TransactionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list, held by reference rather than copied.
     */
    private ArrayList<TransEntity> items = null;

    public TransactionAdapter(Context context, ArrayList<TransEntity> transList) {
        this.mContext = context;
        this.items = transList;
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
            // Both layouts must contain all seven view ids, because the holder looks them up the
            // same way in either one.
            if (position == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.imgLine = (ImageView) convertView.findViewById(R.id.imgLine);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvDsc = (TextView) convertView.findViewById(R.id.tvDsc);
                holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction_second, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.imgLine = (ImageView) convertView.findViewById(R.id.imgLine);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvDsc = (TextView) convertView.findViewById(R.id.tvDsc);
                holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last row of several hides both the marker and the line, a lone row keeps only its
        // marker, and every other row shows both. For example, with two items, position 0 shows
        // both and position 1 hides both.
        if (position == items.size() - 1) {
            if (items.size() > 1) {
                holder.img.setVisibility(View.GONE);
                holder.imgLine.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                holder.imgLine.setVisibility(View.GONE);
            }
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.imgLine.setVisibility(View.VISIBLE);
        }
        TransEntity transEntity = items.get(position);
        // The bill pay type must be non-null. Only the exact value "all" gets the full-payment
        // label, and any other value, including an empty one, gets the deposit label.
        if(transEntity.getBill_pay_type().equals("all")){
            holder.tvType.setText("全额支付");
        }else{
            holder.tvType.setText("定金支付");
        }
        // Two decimals and no thousands separator, so 1500 shows as -￥1500.00.
        DecimalFormat df = new DecimalFormat("######0.00");
        holder.tvTime.setText(transEntity.getTimestamp());
        holder.tvPrice.setText("-￥"+ df.format(transEntity.getAmount()));
        holder.tvDsc.setText(transEntity.getDsc());
        // The order number is shown after a fixed label prefix.
        holder.tvNo.setText("订单号:"+transEntity.getBill_no());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        ImageView imgLine;
        TextView tvTime;
        TextView tvPrice;
        TextView tvType;
        TextView tvDsc;
        TextView tvNo;
    }
}
