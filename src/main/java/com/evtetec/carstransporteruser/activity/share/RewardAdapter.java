/*
 * Binds Reward records to item_reward rows showing remark, created time and a plus-signed amount
 * in yuan. The list is kept by reference from the constructor, so the caller's later changes show
 * after notifyDataSetChanged. A null list makes getCount throw.
 */
package com.evtetec.carstransporteruser.activity.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.entity.Reward;

import java.util.ArrayList;

/**
 * 红包记录
 */
public class RewardAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Reward> items = null;

	public RewardAdapter(Activity context, ArrayList<Reward> rewards) {
		this.mContext = context;
		this.items = rewards;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when convertView is null. Its ViewHolder is stored as the tag so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward, null);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reward reward = items.get(position);
		holder.tvRemark.setText(reward.getRemark());
		holder.tvTime.setText(reward.getCreatedTime());
		// The amount is concatenated in getAmount's own string form with no number formatting,
		// unlike the wallet adapters.
		holder.tvAmount.setText("+" + reward.getAmount() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tvRemark;
		TextView tvTime;
		TextView tvAmount;
	}
}
