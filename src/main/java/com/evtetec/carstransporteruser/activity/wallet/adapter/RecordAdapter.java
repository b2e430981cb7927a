/*
 * Lists wallet income records as a timeline, each row showing a description, a plus-signed amount
 * and a timestamp. A newly created row inflates item_record at position 0 and item_record_second
 * at any other position. Recycled rows come back through the ViewHolder tag. Each call sets the
 * marker icon and connecting line from the row's place in the list, then fills in the texts.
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
import com.evtetec.carstransporteruser.entity.RecordEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 交易记录
 */
public class RecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list, held by reference, so changes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList<RecordEntity> items = null;

    public RecordAdapter(Context context, ArrayList<RecordEntity> recordList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Both layouts must contain the same five view ids, because the holder is filled the
            // same way from either one.
            if (position == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.imgLine = (ImageView) convertView.findViewById(R.id.imgLine);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_second, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.imgLine = (ImageView) convertView.findViewById(R.id.imgLine);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in every branch because rows are recycled. With three items, positions
        // 0 and 1 show both the icon and the line, and position 2 hides both. With a single item,
        // position 0 is also the last row, so it keeps its icon but hides the line.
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
        RecordEntity recordEntity = items.get(position);
        // The pattern uses two fixed decimals and no grouping, so 12.5 shows as +￥12.50 and 1234
        // shows as +￥1234.00.
        DecimalFormat df = new DecimalFormat("######0.00");
        holder.tvDes.setText(recordEntity.getDsc());
        holder.tvAmount.setText("+￥"+ df.format(recordEntity.getAmount()));
        holder.tvTime.setText(recordEntity.getTimestamp());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        ImageView imgLine;
        TextView tvTime;
        TextView tvAmount;
        TextView tvDes;
    }
}
