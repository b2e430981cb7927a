/*
 * Adapter over TicketEntity rows; each row shows a type label, the order number, the alert and the
 * creation time through a recycled ViewHolder. The label is chosen from the entity's type string.
 * The time goes through MsgAdapter.getTimeStr, so both message lists format times the same way.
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
 * 订单消息：运单、询价单、退款的通知，点击进入对应详情
 */
public class TicketMsgAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<TicketEntity> items = null;

    public TicketMsgAdapter(Activity context, ArrayList<TicketEntity> list) {
        this.mContext = context;
        this.items = list;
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
        // Views are inflated and looked up once per row view; later binds reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_msg, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketEntity entity = items.get(position);
        // bill 运单  entrust 询价单  refund 退款
        if ("bill".equals(entity.getType())) {
            holder.tvType.setText("运单消息");
        } else if ("entrust".equals(entity.getType())) {
            holder.tvType.setText("询价消息");
        } else if ("refund".equals(entity.getType())) {
            holder.tvType.setText("退款消息");
        } else {
            holder.tvType.setText("订单消息");
        }
        // A null order number shows as the word null after the prefix.
        holder.tvNo.setText("单号:" + entity.getOrderNo());
        holder.tvContent.setText(entity.getAlert());
        // A trailing .0 is cut; any other value is shown as is.
        holder.tvTime.setText(MsgAdapter.getTimeStr(entity.getCreatedTime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvType;
        TextView tvNo;
        TextView tvContent;
        TextView tvTime;
    }
}
