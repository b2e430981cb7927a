/*
 * Fills a grid of popular brands, one cell per Brand, showing its logo loaded through the shared
 * ImageLoader and its Chinese name. Cells are recycled with a holder kept in the view tag, so only
 * new cells inflate item_hot_brand.
 */
package com.evtetec.carstransporteruser.activity.departcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 热门品牌格子：品牌图标和名称
 */
public class HotBrandAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the caller's list, used as given; getCount calls size() on it, so it must be
	 * non-null.
	 */
	private ArrayList<Brand> list;

	public HotBrandAdapter(Context mContext, ArrayList<Brand> list) {
		this.mContext = mContext;
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_brand, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.hot_logo);
			holder.name = (TextView) convertView.findViewById(R.id.hot_name);
			// The holder lets a recycled cell skip findViewById; the name and image are rebound
			// below on every call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brand brand = list.get(position);
		holder.name.setText(brand.getCnname());
		// logo是完整地址
		ImageLoader.getInstance().displayImage(brand.getLogo(), holder.logo,
				MyImageLoader.MyDisplayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
