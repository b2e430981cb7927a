/*
 * Feeds a list view with vouchers that can no longer be used, drawing every row in the same greyed
 * style on the shared voucher_item layout. The caller's list is kept by reference, so changes to
 * it show only after notifyDataSetChanged. getView inflates a row only when no recycled view is
 * passed, caching its child views in a ViewHolder tag, then fills them from the voucher at that
 * position.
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
 * 已过期、已使用或已停用的优惠券
 */
public class OverdueVoucherAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list object, not a copy, so a null list makes getCount throw.
     */
    private ArrayList<Voucher> items = null;

    public OverdueVoucherAdapter(Context context, ArrayList<Voucher> VoucherList) {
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
        // The row id is just the position, so ids change whenever the list is reordered.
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

        // The expiry date row is hidden for every voucher here, and only the status label is
        // shown.
        holder.voucher_time.setVisibility(View.GONE);
        // Status must be non-null. The values 3, 4 and 5 each set their own label (expired, used,
        // disabled), and the checks run one after another.
        if (items.get(position).getStatus().equals("3")) {
            holder.voucher_hasday.setText("已过期");
        }
        if (items.get(position).getStatus().equals("4")) {
            holder.voucher_hasday.setText("已使用");
        }
        if (items.get(position).getStatus().equals("5")) {
            holder.voucher_hasday.setText("已停用");
        }

            holder.symbol_txt.setText("¥");
            // Every text uses the same grey colour resource, so the row reads as unusable.
            holder.symbol_txt.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_money.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            // The amount is rounded to the nearest whole number before display, so 9.6 shows as
            // 10. Appending an empty string turns the rounded number into text.
            holder.voucher_money.setText(Math.round(items.get(position).getAmount()) + "");

            holder.voucher_hasday.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_name.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_name.setText(items.get(position).getVoucher_name());

            holder.voucher_instruction.setTextColor(mContext.getResources().getColor(R.color.c91908f));
            holder.voucher_instruction.setText(items.get(position).getVoucher_dsc());

            holder.vouche_layout.setBackgroundResource(R.drawable.overdue);

        return convertView;
    }


    /**
     * Holds the row's child views so that recycled rows skip findViewById. It is stored as the
     * row's tag.
     */
    class ViewHolder {
        LinearLayout vouche_layout;
        TextView symbol_txt, voucher_money, voucher_name, voucher_instruction, voucher_time, voucher_hasday;
    }
}
