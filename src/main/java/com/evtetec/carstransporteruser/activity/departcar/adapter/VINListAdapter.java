/*
 * Builds one row per AutoNo, with a numbered title and two edit boxes, and forwards every edit to
 * the host activity through OnVINEditChanged. Rows are recycled, so each holder records the
 * position it currently shows, and its watchers report that position rather than the one they were
 * created for. Setting the text while binding also fires those watchers, so the host is called
 * back with the bound values each time a row is bound.
 */
package com.evtetec.carstransporteruser.activity.departcar.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.AutoNo;

import java.util.ArrayList;

/**
 * 每辆车一行：车架号和估值（万元），输入变化通过OnVINEditChanged告诉页面
 */
public class VINListAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<AutoNo> list;
	private OnVINEditChanged onVINEditChanged;

	/**
	 * context须实现OnVINEditChanged
	 */
	public VINListAdapter(Activity mContext, ArrayList<AutoNo> list) {
		this.mContext = mContext;
		this.list = list;
		// Throws ClassCastException at construction if the activity does not implement
		// OnVINEditChanged.
		this.onVINEditChanged = (OnVINEditChanged) mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vin, null);
			holder.vin_title = (TextView) convertView.findViewById(R.id.vin_title);
			holder.vin_edit = (EditText) convertView.findViewById(R.id.vin_edit);
			holder.valuation_edit = (EditText) convertView.findViewById(R.id.valuation_edit);
			// 监听只加一次，按当前绑定的位置回报
			holder.vin_edit.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// Reports the trimmed text; an emptied box reports an empty string.
					onVINEditChanged.onVINEditChanged(holder.position, s.toString().trim());
				}
			});
			holder.valuation_edit.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					onVINEditChanged.onValuationEditChanged(holder.position, s.toString().trim());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must be set before the setText calls below, because those calls fire the watchers, which
		// read this field.
		holder.position = position;
		// Titles count from 1, so position 0 shows "车辆1".
		holder.vin_title.setText("车辆" + (position + 1));
		holder.vin_edit.setText(list.get(position).getAutono());
		holder.valuation_edit.setText(list.get(position).getValuation());
		return convertView;
	}

	class ViewHolder {
		int position;
		TextView vin_title;
		EditText vin_edit;
		EditText valuation_edit;
	}
}
