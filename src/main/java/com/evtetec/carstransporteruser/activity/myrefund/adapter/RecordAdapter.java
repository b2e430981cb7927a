/*
 * Binds a list of RecordEntity rows to item_refund_record views for a ListView, reusing each row's
 * views through a ViewHolder kept in the view's tag. Each getView call blanks the recycled row's
 * text, then fills only the fields the entity has. Status and payment-way codes become fixed
 * labels, and times have ".0" trimmed. The list is held by reference, so the caller changes it and
 * then calls notifyDataSetChanged.
 */
package com.evtetec.carstransporteruser.activity.myrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.myrefund.entity.RecordEntity;
import com.evtetec.carstransporteruser.utils.Util;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, not a copy. getCount and getItem read it live.
     */
    private ArrayList<RecordEntity> items = null;
    private Context context;

    public RecordAdapter(Context context, ArrayList<RecordEntity> infos) {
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
        // The position doubles as the id, so ids follow list order rather than identifying a
        // record.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder= null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            // With a null parent, the root layout params from item_refund_record are not applied.
            convertView = mInflater.inflate(R.layout.item_refund_record, null);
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
            holder.modifyTime = (TextView) convertView.findViewById(R.id.modifyTime);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordEntity entity = items.get(position);

        // A recycled row still shows the previous entity's text, so every field is blanked before
        // filling. tvReason is left out because it is always set below.
        holder.tvNum.setText("");
        holder.tvTime.setText("");
        holder.tvStatus.setText("");
        holder.tvStart.setText("");
        holder.tvEnd.setText("");
        holder.tvPrice.setText("");
        holder.tvCar.setText("");
        holder.payMthod.setText("");
        holder.payTime.setText("");
        holder.modifyTime.setText("");

        if(!Util.isEmpty(entity.getEntrustNo())){
            holder.tvNum.setText(entity.getEntrustNo());
        }
        if(!Util.isEmpty(entity.getCreatedTime())){
            // replace drops every ".0" in the string, so "12:30:00.0" becomes "12:30:00".
            holder.tvTime.setText(entity.getCreatedTime().replace(".0",""));
        }

        // Only status "2" gets a label. Other values leave the text blank.
        if(!Util.isEmpty(entity.getStatus()) && entity.getStatus().equals("2")){
            holder.tvStatus.setText("已取消");
        }

        if(!Util.isEmpty(entity.getFromPlace())){
            holder.tvStart.setText(entity.getFromPlace());
        }
        if(!Util.isEmpty(entity.getDestPlace())){
            holder.tvEnd.setText(entity.getDestPlace());
        }
        if(!Util.isEmpty(entity.getDeposit())){
            // Only a deposit of exactly "0.00" hides the price, so "0" or "0.0" would still be
            // shown. Any other non-empty value is shown after the currency sign, and the view is
            // made visible again in case a recycled row hid it.
            if(entity.getDeposit().equals("0.00")){
                holder.tvPrice.setVisibility(View.GONE);
            }else{
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("￥" + entity.getDeposit());
            }

        }
        if(!Util.isEmpty(entity.getCar())){
            // Car name, two spaces, then x and the count. Car "A" with count 3 gives "A  x3"
            // followed by the fixed unit suffix.
            holder.tvCar.setText(entity.getCar() + "  x"+entity.getCount() + "辆");
        }

        if(!Util.isEmpty(entity.getPaymentWay())){
            // Only the codes "zfb" and "wx" map to labels. Other codes leave the text blank.
            if(entity.getPaymentWay().equals("zfb")) holder.payMthod.setText("支付宝");
            if(entity.getPaymentWay().equals("wx")) holder.payMthod.setText("微信");
        }

        if(!Util.isEmpty(entity.getPayTime())){
            holder.payTime.setText(entity.getPayTime().replace(".0",""));
        }

        // Every row gets the same fixed reason text, whatever the entity holds.
        holder.tvReason.setText("委托单取消");

        if(!Util.isEmpty(entity.getModifyTime())){
            holder.modifyTime.setText(entity.getModifyTime().replace(".0",""));
        }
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
        TextView modifyTime;
    }

}
