/*
 * Lists payment options; each row shows the option's name, an icon chosen from its payment-way
 * code, and a selected or unselected mark read from the entity's isChoose flag. getView builds a
 * row once, keeps its three views in a ViewHolder tag and rebinds them on every call. The
 * selection lives on the entities, and the adapter only reads it.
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
import com.evtetec.carstransporteruser.entity.PayEntity;
import com.evtetec.carstransporteruser.utils.Util;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<PayEntity> items = null;

    public PayAdapter(Context context, ArrayList<PayEntity> items) {
        this.context = context;
        this.items = items;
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
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_paymethod,null);
            holder.imgPay = (ImageView) convertView.findViewById(R.id.imgPay);
            holder.tvPay = (TextView) convertView.findViewById(R.id.tvPay);
            holder.imgChoose = (ImageView) convertView.findViewById(R.id.imgChoose);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        PayEntity entity = items.get(position);
        if (!Util.isEmpty(entity.getName())){
            holder.tvPay.setText(entity.getName());
        }
        if (!Util.isEmpty(entity.getPaymentWay())){
            // Only the codes "zfb" and "wx" set an icon; any other code leaves the view's
            // background unchanged.
            if (entity.getPaymentWay().equals("zfb")){
                holder.imgPay.setBackgroundResource(R.drawable.icon_zfb);
            }
            if (entity.getPaymentWay().equals("wx")){
                holder.imgPay.setBackgroundResource(R.drawable.icon_wx);
            }
        }

        // Both branches set an image so a recycled row never keeps the previous option's mark; to
        // change the selection, update the entities' flags and redraw the list.
        if (entity.isChoose()){
            holder.imgChoose.setImageResource(R.drawable.icon_pay_press);
        }else {
            holder.imgChoose.setImageResource(R.drawable.icon_pay_normal);
        }
        return convertView;
    }
    class ViewHolder {
        ImageView imgPay;
        TextView tvPay;
        ImageView imgChoose;
    }
}
