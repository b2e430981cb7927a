/*
 * Adapter over SysMsgEntity rows showing the alert text and the creation time, with views reused
 * through a ViewHolder in the tag. TicketMsgAdapter also uses its static getTimeStr, so a change
 * to time trimming affects both lists.
 */
package com.evtetec.carstransporteruser.activity.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class MsgAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<SysMsgEntity> items = null;

    public MsgAdapter(Activity context, ArrayList<SysMsgEntity> list) {
        this.mContext = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        // Row count follows the given list directly; a null list throws here.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is bound fresh on every call, so a recycled row never keeps another position's
        // content.
        SysMsgEntity entity = items.get(position);
        holder.tvContent.setText(entity.getAlert());
        holder.tvTime.setText(getTimeStr(entity.getCreatedTime()));
        return convertView;
    }

    // 去掉时间末尾的毫秒 ".0"
    static String getTimeStr(String time) {
        // Example: a value ending in 10:05:00.0 comes back as 10:05:00; null or any other ending
        // is returned unchanged.
        if (time != null && time.endsWith(".0")) {
            return time.substring(0, time.length() - 2);
        }
        return time;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;
    }
}
