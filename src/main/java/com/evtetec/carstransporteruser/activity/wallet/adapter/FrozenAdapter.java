/*
 * Binds RecordEntity items to item_frozen rows showing time, signed amount, description and order
 * number. Row views are recycled through a ViewHolder stored as the view tag. The list is kept by
 * reference from the constructor, and a null list makes getCount throw.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.RecordEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 冻结记录
 */
public class FrozenAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RecordEntity> items = null;

    public FrozenAdapter(Context context, ArrayList<RecordEntity> recordList) {
        this.mContext = context;
        this.items = recordList;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only for a new row; reused rows take their holder from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_frozen, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordEntity recordEntity = items.get(position);
        // A fresh formatter is built for each row: two fixed decimals, no grouping, half-even
        // rounding, so 1500 shows as 1500.00 and 0.125 as 0.12.
        DecimalFormat df = new DecimalFormat("######0.00");
        // 解冻回到余额的记为收入
        if (recordEntity.is_income()) {
            // The sign comes only from is_income, not from the amount itself, e.g. an amount of 30
            // shows as +￥30.00 for income and -￥30.00 otherwise.
            holder.tvAmount.setText("+￥" + df.format(recordEntity.getAmount()));
        } else {
            holder.tvAmount.setText("-￥" + df.format(recordEntity.getAmount()));
        }
        holder.tvDes.setText(recordEntity.getDsc());
        // The label is concatenated, so a null bill number prints as the text "null" after it.
        holder.tvNo.setText("订单号:" + recordEntity.getBill_no());
        holder.tvTime.setText(recordEntity.getTimestamp());
        return convertView;
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvAmount;
        TextView tvDes;
        TextView tvNo;
    }
}
