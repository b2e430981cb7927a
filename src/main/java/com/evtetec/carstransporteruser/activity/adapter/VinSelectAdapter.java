/*
 * Lists VIN entries, each with a checkbox and two per-car insurance prices, so the user can pick
 * which cars to insure. Checking or unchecking a row writes "true" or "false" into that VIN's
 * selected field, then reports the VIN through OnCheckClick. The host is the Context passed to the
 * constructor. Selection state therefore lives in the VIN objects, and the host is told of each
 * change.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VinSelectAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<VIN> dataList;
    private VinSelectAdapter.OnCheckClick click;


    public VinSelectAdapter(Context mContext, ArrayList<VIN> List) {
        this.mContext = mContext;
        this.dataList = List;

        // The context must implement OnCheckClick, or this cast throws ClassCastException when the
        // adapter is built.
        click = (OnCheckClick) mContext;


    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VIN vinStr = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vin_select, null);
            holder.VIN = (TextView) convertView.findViewById(R.id.vin);
            holder.VINno = (TextView) convertView.findViewById(R.id.vin_no);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tvOne = (TextView) convertView.findViewById(R.id.tvOne);
            holder.tvTwo = (TextView) convertView.findViewById(R.id.tvTwo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Labels are 1-based, so position 0 shows "1.vin".
        holder.VIN.setText((position + 1) + ".vin");
        String vinnoStr = Util.isEmpty(vinStr.getAutono()) ? "" : vinStr.getAutono();
        holder.VINno.setText(vinnoStr);
        DecimalFormat df = new DecimalFormat("######0.00");

        // 原价（加200，划线显示）与实际价格
        String insuretPriceStr = Util.isEmpty(vinStr.getInsurancePrice()) ? "" : "￥" + df.format((Double.parseDouble(vinStr.getInsurancePrice()) + 200)) + "/辆";
        // For example, an insurancePrice of "150" gives a struck-through "￥350.00/辆" in tvOne and
        // "￥150.00/辆" in tvTwo. A non-numeric price makes getView throw NumberFormatException.
        String insuretPriceStr1 = Util.isEmpty(vinStr.getInsurancePrice()) ? "" : "￥" + df.format((Double.parseDouble(vinStr.getInsurancePrice())) ) + "/辆";
        holder.tvOne.setText(insuretPriceStr);
        holder.tvOne.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces all paint flags, so this second call leaves strike-through plus
        // anti-aliasing.
        holder.tvOne.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvTwo.setText(insuretPriceStr1);

        // 复用的视图上仍挂着上一项的监听器，先移除以免改写其他项
        holder.checkBox.setOnCheckedChangeListener(null);
        // getSelected must not be null, and any value other than "true" leaves the box unchecked.
        // Since no listener is attached at this point, setChecked fires no callback.
        if (vinStr.getSelected().equals("true")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vinStr.setSelected("true");

                } else {
                    vinStr.setSelected("false");

                }
                // The model is updated before the host is told, so checkClick sees the new
                // selected value.
                click.checkClick(vinStr);

            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView VIN; // .vin
        TextView VINno; // vinno
        TextView tvOne;
        TextView tvTwo;

        CheckBox checkBox;
    }

    /*
    点击事件
     */
    public interface OnCheckClick {

        /**
         * Called after each checkbox change, with the VIN whose selected field was just set.
         */
        void checkClick(VIN vin);
    }
}
