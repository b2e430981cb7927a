/*
 * Shows the user's vouchers that can still be used, splitting rows by status. Rows with status "2"
 * are drawn greyed as not yet started. Every other status is drawn as active, with colours, expiry
 * date, days left and a background picked by channel name. It shares the voucher_item layout and
 * the ViewHolder shape with OverdueVoucherAdapter. Rows are recycled through the holder tag, so
 * each branch sets the colours, visibility and background it depends on.
 */
package com.evtetec.carstransporteruser.activity.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.adapter.entity.Voucher;

import java.util.ArrayList;

/**
 * 可用优惠券
 */
public class VoucherAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list, held by reference rather than copied.
     */
    private ArrayList<Voucher> items = null;

    public VoucherAdapter(Context context, ArrayList<Voucher> VoucherList) {
        this.mContext = context;
        this.items = VoucherList;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.voucher_item, null);
            holder.vouche_layout = (LinearLayout) convertView.findViewById(R.id.vouche_layout);
            holder.symbol_txt = (TextView) convertView.findViewById(R.id.symbol_txt);
            holder.voucher_money = (TextView) convertView.findViewById(R.id.voucher_money);
            holder.voucher_time = (TextView) convertView.findViewById(R.id.voucher_time);
            holder.voucher_hasday = (TextView) convertView.findViewById(R.id.voucher_hasday);
            holder.voucher_name = (TextView) convertView.findViewById(R.id.voucher_name);
            holder.voucher_instruction = (TextView) convertView.findViewById(R.id.voucher_instruction);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status must be non-null. Only the exact string "2" takes the greyed branch.
        if (items.get(position).getStatus().equals("2")) {
            holder.symbol_txt.setText("¥");
            holder.symbol_txt.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_money.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_money.setText(Math.round(items.get(position).getAmount()) + "");
            // The expiry date is hidden here. The other branch has to make it visible again,
            // because a recycled row may come from this branch.
            holder.voucher_time.setVisibility(View.GONE);
            holder.voucher_hasday.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_hasday.setText("未开始");
            holder.voucher_name.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_name.setText(items.get(position).getVoucher_name());

            holder.voucher_instruction.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_instruction.setText(items.get(position).getVoucher_dsc());

            // Rows that have not started use the same overdue background that
            // OverdueVoucherAdapter uses.
            holder.vouche_layout.setBackgroundResource(R.drawable.overdue);

        } else {
            holder.symbol_txt.setText("¥");
            holder.symbol_txt.setTextColor(mContext.getResources().getColor(R.color.cff8c00));
            holder.voucher_money.setTextColor(mContext.getResources().getColor(R.color.cff8c00));
            // Rounded to a whole number, so 49.5 shows as 50.
            holder.voucher_money.setText(Math.round(items.get(position).getAmount()) + "");

            // This undoes the GONE set by the greyed branch when a row from that branch is reused.
            holder.voucher_time.setVisibility(View.VISIBLE);
            holder.voucher_time.setTextColor(mContext.getResources().getColor(R.color.c666666));
            holder.voucher_time.setText("有效期至:" + items.get(position).getExpiration_time());

            holder.voucher_hasday.setVisibility(View.VISIBLE);
            holder.voucher_hasday.setTextColor(mContext.getResources().getColor(R.color.cff9767));
            // Expiration days is compared as text. "0" gives the expires-today label, and any
            // other value is inserted as it is, so "3" gives 还有3天过期.
            if(items.get(position).getExpiration_days().equals("0")){
                holder.voucher_hasday.setText("今天过期");
            }else{
                holder.voucher_hasday.setText("还有"+items.get(position).getExpiration_days() + "天过期");
            }
            holder.voucher_name.setTextColor(mContext.getResources().getColor(R.color.c333333));
            holder.voucher_name.setText(items.get(position).getVoucher_name());
            holder.voucher_instruction.setTextColor(mContext.getResources().getColor(R.color.c666666));
            holder.voucher_instruction.setText(items.get(position).getVoucher_dsc());


            // The channel name must be non-null. One fixed channel name selects the blue
            // background, and every other name gets the orange one.
            if(items.get(position).getChanel_name().equals("神州板车代金券")){
                holder.vouche_layout.setBackgroundResource(R.drawable.voncher_blue);
            }else{
                holder.vouche_layout.setBackgroundResource(R.drawable.voncher_orange);
            }

        }

        return convertView;
    }


    class ViewHolder {
        LinearLayout vouche_layout;
        TextView symbol_txt, voucher_money, voucher_name, voucher_instruction, voucher_time, voucher_hasday;
    }
}
