/*
 * Lists the insured cars of an order, one row per InsuranceCar, with a 1-based VIN label and the
 * car's autono. When a total premium string was given, each row also shows an equal share of it.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.InsuranceCar;
import com.evtetec.carstransporteruser.utils.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailVINAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<InsuranceCar> dataList;
    private String insuranceMoney;


    /**
     * insuranceMoney must not be null, and must be either empty or a number that
     * Double.parseDouble accepts; otherwise getView throws.
     */
    public OrderDetailVINAdapter(Context mContext, ArrayList<InsuranceCar> List,String insuranceMoney) {
        this.mContext = mContext;
        this.dataList = List;
        this.insuranceMoney=insuranceMoney;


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
        final InsuranceCar vinStr = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_insurance_vin_list, null);
            holder.VIN = (TextView) convertView.findViewById(R.id.vin);
            holder.VINno = (TextView) convertView.findViewById(R.id.vin_no);
            holder.insurancePrice=(TextView) convertView.findViewById(R.id.insurance_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Labels are 1-based, so position 0 shows "1.VIN".
        holder.VIN.setText((position + 1) + ".VIN");

        String vinnoStr = Util.isEmpty(vinStr.getAutono()) ? "" : vinStr.getAutono();
        holder.VINno.setText(vinnoStr);

        double resultDouble;
        DecimalFormat df = new DecimalFormat("######0.00");

        if (!insuranceMoney.equals("")) {

            holder.insurancePrice.setVisibility(View.VISIBLE);
            // 保费总额按车辆数平摊
            resultDouble = Double.parseDouble(insuranceMoney)/dataList.size();
            BigDecimal b = new BigDecimal(resultDouble);

            holder.insurancePrice.setText("￥"+ df.format(b));

        } else {
            // An empty total hides the price on every row.
            holder.insurancePrice.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView VIN;
        TextView VINno;
        TextView insurancePrice;
    }
}
