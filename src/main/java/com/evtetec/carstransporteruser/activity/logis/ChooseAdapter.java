/*
 * Backs a list of logistics-company rows, each showing an entity's company name and a checkbox
 * image picked from its check flag. Tapping a row's image flips the flag, adds the entity to or
 * removes it from the chooseList handed in by the caller, swaps the image, and reports the updated
 * list through OnCheckListener. The adapter changes the caller's entities and chooseList in place,
 * so the caller sees every change through the references it already holds.
 */
package com.evtetec.carstransporteruser.activity.logis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

import java.util.ArrayList;

public class ChooseAdapter extends BaseAdapter {
	private ArrayList<LogisEntity> items = null;
	private ArrayList<LogisEntity> chooseList = null;
	private Context mCotext;
	/**
	 * Receives, after each toggle, the same chooseList instance the adapter was built with.
	 */
	public interface OnCheckListener {
		void onCheck(ArrayList<LogisEntity> chooseList);
	}
	private OnCheckListener onCheckListener;
	public ChooseAdapter(Context context, ArrayList<LogisEntity> list,ArrayList<LogisEntity> chooseList,OnCheckListener onCheckListener) {
		this.mCotext = context;
		this.items = list;
		this.chooseList = chooseList;
		this.onCheckListener = onCheckListener;
	}
	class ViewHolder {
		TextView name;
		ImageView choose;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder ;
		// Rows are recycled: a new row is inflated only when none is offered, and the holder
		// stored as the tag saves the findViewById lookups on reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mCotext).inflate(
					R.layout.item_log_choose, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.choose = (ImageView) convertView.findViewById(R.id.choose);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final LogisEntity bean = items.get(position);
		viewHolder.name.setText(items.get(position).getCompanyName());
		if (items.get(position).isCheck()) {
			viewHolder.choose.setBackgroundResource(R.drawable.gx1);
		}else {
			viewHolder.choose.setBackgroundResource(R.drawable.gx);
		}
		// The final copies let the click listener update this row; bean is captured at bind time,
		// so a recycled row's listener acts on whichever entity was bound to it last.
		final ViewHolder holder = viewHolder;
		viewHolder.choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!bean.isCheck()) {
					bean.setCheck(true);
					chooseList.add(bean);
					ChooseAdapter.this.onCheck(chooseList);
					holder.choose.setBackgroundResource(R.drawable.gx1);
				}else {
					bean.setCheck(false);
					// Entries are matched by id, not by object reference.
					for (int i = 0; i < chooseList.size(); i++) {
						if (bean.getId().equals(chooseList.get(i).getId())) {
							chooseList.remove(i);
						}
					}
					holder.choose.setBackgroundResource(R.drawable.gx);
					ChooseAdapter.this.onCheck(chooseList);
				}
			}
		});
		return convertView;
	}

	private void onCheck(ArrayList<LogisEntity> chooseList) {
		onCheckListener.onCheck(chooseList);
	}


}
