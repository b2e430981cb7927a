/*
 * Binds RemitEntity items to item_inquire rows showing time, status text, contact name and phone.
 * Rows are recycled through a ViewHolder kept as the view tag, and the list is kept by reference
 * from the constructor.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.RemitEntity;

import java.util.ArrayList;

/**
 * 汇款记录
 */
public class InquireAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<RemitEntity> items = null;

    public InquireAdapter(Activity context, ArrayList<RemitEntity> remitList) {
        this.mContext = context;
        this.items = remitList;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation happens only when no recycled row is offered.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inquire, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemitEntity remitEntity = items.get(position);
        holder.tvTime.setText(remitEntity.getTimestamp());
        // 0 审核中 1 已充值 2 无效
        if (remitEntity.getStatus() == 0) {
            holder.tvStatus.setText("审核中");
        } else if (remitEntity.getStatus() == 1) {
            holder.tvStatus.setText("已充值");
        } else if (remitEntity.getStatus() == 2) {
            holder.tvStatus.setText("无效");
        } else {
            // Clearing matters for unknown codes: a recycled row would otherwise keep the label of
            // the row it showed before, e.g. 已充值 left over under a status of 3.
            holder.tvStatus.setText("");
        }
        holder.tvName.setText(remitEntity.getContact());
        holder.tvPhone.setText(remitEntity.getPhone());
        return convertView;
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvStatus;
        TextView tvName;
        TextView tvPhone;
    }
}
