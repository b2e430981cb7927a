/*
 * Shows brands in a list grouped by their sortLetters. Each row has a logo loaded from the brand's
 * logo URL, the Chinese name and, on the first row of a group, the group letter. A section is the
 * upper-cased first character of sortLetters, used as an int. getView finds whether a row starts
 * its group by mapping its position to a section and back. The list must already be sorted so that
 * each letter forms a single run.
 */
package com.evtetec.carstransporteruser.activity.departcar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 品牌列表，按sortLetters分组，每组第一项显示字母
 */
public class BranListAdapter extends BaseAdapter implements SectionIndexer {

	private Activity mContext;
	private ArrayList<Brand> list;

	public BranListAdapter(Activity mContext, ArrayList<Brand> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		Brand mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_brand, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.logo = (ImageView) view.findViewById(R.id.brand_logo);
			viewHolder.name = (TextView) view.findViewById(R.id.brand_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 每组第一项显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.name.setText(mContent.getCnname());
		ImageLoader.getInstance().displayImage(mContent.getLogo(), viewHolder.logo,
				MyImageLoader.MyDisplayImageOptions());
		return view;
	}

	final class ViewHolder {
		TextView tvLetter;
		ImageView logo;
		TextView name;
	}

	/**
	 * 该项所在组的字母（大写）
	 */
	public int getSectionForPosition(int position) {
		// For example, "b" gives 'B', which is 66; an empty or null sortLetters throws here.
		return Character.toUpperCase(list.get(position).getSortLetters().charAt(0));
	}

	/**
	 * 该字母（不分大小写）第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// The section is cast back to char and upper-cased, so callers may pass a lower-case
			// letter code.
			if (getSectionForPosition(i) == Character.toUpperCase((char) section)) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
