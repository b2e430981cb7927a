/*
 * Shows a shipment's log entries as a vertical timeline, one TransLog per row with its text and
 * creation time. Each bind first resets the row to the grey style. Then the row at position 0 is
 * highlighted green with the top connector line, and the last row shows the bottom connector.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.TransLog;
import com.evtetec.carstransporteruser.utils.Util;

import java.util.ArrayList;

public class TransInfoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<? extends TransLog> logs = new ArrayList<TransLog>();

    /**
     * Stores the caller's list itself; it must not be null, because getCount reads its size.
     */
    public TransInfoAdapter(Context mContext, ArrayList<? extends TransLog> transLogs) {
        this.mContext = mContext;
        this.logs = transLogs;
    }

    /**
     * The item is the boxed position and the id equals the position, so both come straight from
     * the index.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public int getCount() {
        return logs.size();
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TransLog log = logs.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trans_info_item, null);

            holder.line = (TextView) convertView.findViewById(R.id.trans_icon_line);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            holder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
            holder.greenIcon = (ImageView) convertView.findViewById(R.id.trans_icon_green_icon);
            holder.greyIcon = (ImageView) convertView.findViewById(R.id.trans_icon_grey_icon);
            holder.topLine= (TextView) convertView.findViewById(R.id.trans_icon_line_top);
            holder.bottomLine= (TextView) convertView.findViewById(R.id.trans_icon_line_bottom);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String logStr = Util.isEmpty(log.getLog()) ? "" : log.getLog();
        holder.infoText.setText(logStr);
        // Strips a ".0" fraction from the timestamp, so "2018-02-03 10:20:30.0" becomes
        // "2018-02-03 10:20:30". replace removes every ".0" in the string, not only a trailing
        // one.
        String timeStr = Util.isEmpty(log.getCreatedTime()) ? "" : log.getCreatedTime().replace(".0","");
        holder.infoTime.setText(timeStr);

        // Every row is reset to the grey default first, because a recycled view may still carry
        // the highlight or line settings of the row it showed before.
        holder.greenIcon.setVisibility(View.GONE);
        holder.greyIcon.setVisibility(View.VISIBLE);
        holder.infoText.setTextColor(mContext.getResources().getColor(R.color.c999999));
        holder.infoTime.setTextColor(mContext.getResources().getColor(R.color.c999999));
        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);

        // 第一条为最新记录，高亮显示
        if (position == 0) {
            holder.infoText.setTextColor(mContext.getResources().getColor(R.color.order_green));
            holder.infoTime.setTextColor(mContext.getResources().getColor(R.color.order_green));
            holder.greenIcon.setVisibility(View.VISIBLE);
            holder.greyIcon.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else if (position ==  logs.size()-1){
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {

        TextView line;
        TextView topLine;
        TextView bottomLine;
        TextView infoText;
        TextView infoTime;
        ImageView greenIcon;
        ImageView greyIcon;

    }
}
