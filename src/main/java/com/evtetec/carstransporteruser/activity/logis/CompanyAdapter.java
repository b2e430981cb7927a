/*
 * List adapter over LogisEntity that shows only each company name, reusing row views through a
 * ViewHolder kept in the tag. It reads the list it was given on every call, so a caller that
 * changes that list must call notifyDataSetChanged.
 */
package com.evtetec.carstransporteruser.activity.logis;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

import java.util.ArrayList;

/**
 * 搜索到的物流公司；点一行即把该公司加为常用物流公司（由 SearchActivity 处理）
 */
public class CompanyAdapter extends BaseAdapter {
	private ArrayList<LogisEntity> items = null;
	private Activity mContext;

	public CompanyAdapter(Activity context, ArrayList<LogisEntity> list) {
		this.mContext = context;
		this.items = list;
	}

	class ViewHolder {
		TextView name;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor throws here.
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the root layout parameters of item_company are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(items.get(position).getCompanyName());
		return convertView;
	}
}
