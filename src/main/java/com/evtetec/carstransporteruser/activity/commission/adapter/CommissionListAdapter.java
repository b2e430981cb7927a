/*
 * Binds a list of transport requests to rows showing the route, the car, a relative creation time
 * and a status line. Row views are reused through a ViewHolder stored as the view's tag. Each
 * row's status text and colour are chosen from the quote count together with the status code.
 * Tapping a row opens ComDetailActivity with that entry's status and request number.
 */
package com.evtetec.carstransporteruser.activity.commission.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.ComDetailActivity;
import com.evtetec.carstransporteruser.activity.commission.entity.EntrustList;
import com.evtetec.carstransporteruser.utils.TimestampUtils;

import java.text.ParseException;
import java.util.List;

public class CommissionListAdapter extends BaseAdapter{
	private static final String TAG = "CommissionListAdapter";
	private Context mContext;
	private List<EntrustList> entrustListArrayList;
	
	public CommissionListAdapter(Context mContext,List<EntrustList> data) {
		this.mContext=mContext;
		this.entrustListArrayList=data;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return entrustListArrayList!=null?entrustListArrayList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return entrustListArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the entries carry no separate numeric key here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no view to reuse; a reused view gets its holder
		// back from the tag set below.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_commission_list_item, null);
			viewHolder.commission_list_item_layout=(RelativeLayout)convertView.findViewById(R.id.commission_list_item_layout);
			viewHolder.commission_list_item_fromto=(TextView)convertView.findViewById(R.id.commission_list_item_fromto);
			viewHolder.commission_list_item_carname=(TextView)convertView.findViewById(R.id.commission_list_item_carname);
			viewHolder.commission_list_item_status=(TextView)convertView.findViewById(R.id.commission_list_item_status);
			viewHolder.commission_list_item_time=(TextView)convertView.findViewById(R.id.commission_list_item_time);
			convertView.setTag(viewHolder);
		} else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.commission_list_item_fromto.setText(entrustListArrayList.get(position).getFromPlace()+"-"+ entrustListArrayList.get(position).getDestPlace());
		viewHolder.commission_list_item_carname.setText(entrustListArrayList.get(position).getCar());
		
		//委托创建时间
		if (TextUtils.isEmpty(entrustListArrayList.get(position).getCreatedTime().toString())) {
			String bhtime="";
			viewHolder.commission_list_item_time.setText(bhtime);
		}else {
			// The creation time goes through the same steps as elsewhere: strip ".0", convert to a
			// timestamp string with the "yyyy-MM-dd HH:mm:ss" pattern, parse it as a Long, then
			// format it with compareTimeOneDay.
			String resolveTime=TimestampUtils.date2TimeStamp(entrustListArrayList.get(position).getCreatedTime().replace(".0", ""),"yyyy-MM-dd HH:mm:ss");  //得到时间戳
			Long time=Long.parseLong(resolveTime);
			String bhtime;
			try {
				bhtime = TimestampUtils.compareTimeOneDay(time);
				viewHolder.commission_list_item_time.setText(bhtime);
			} catch (ParseException e) {
				e.printStackTrace();
				viewHolder.commission_list_item_time.setText("");
			}
		}
		
		//委托状态判断显示
		if (Integer.parseInt(entrustListArrayList.get(position).getQuoteCount().toString())==0&&entrustListArrayList.get(position).getStatus().equals("--")) { //等待商户出价
			viewHolder.commission_list_item_status.setText("等待商户出价");
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.cff8c00));
		}else if (Integer.parseInt(entrustListArrayList.get(position).getQuoteCount().toString())==0&&entrustListArrayList.get(position).getStatus().equals("1")) { //等待商户出价
			viewHolder.commission_list_item_status.setText("等待商户出价");
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.cff8c00));
		}else if (entrustListArrayList.get(position).getStatus().equals("0")) {  //已取消
			viewHolder.commission_list_item_status.setText("已取消");
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
		}else if (entrustListArrayList.get(position).getStatus().equals("1")) {  //已出价
			// The quote count is wrapped in a red font tag and rendered through Html.fromHtml, so
			// a count of 3 shows "已有3人出价" with the 3 in red.
			String sourcestr = "<font color='#ff3333' size='14'>"+entrustListArrayList.get(position).getQuoteCount()+"</font>";
			String source = "已有"+sourcestr+"人出价";
			viewHolder.commission_list_item_status.setText(Html.fromHtml(source));
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
		}else if (entrustListArrayList.get(position).getStatus().equals("2")) {
			viewHolder.commission_list_item_status.setText("已成交");
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.c10bd27));
		}else if (entrustListArrayList.get(position).getStatus().equals("3")) {
			viewHolder.commission_list_item_status.setText("已过期");
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
		}else if (entrustListArrayList.get(position).getStatus().equals("10")) {
			String sourcestr = "<font color='#ff3333' size='14'>"+entrustListArrayList.get(position).getQuoteCount()+"</font>";
			String source = "已有"+sourcestr+"人出价";
			viewHolder.commission_list_item_status.setText(Html.fromHtml(source));
			viewHolder.commission_list_item_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
		}
		
		//进入委托详情
		View.OnClickListener toDetail=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toDetailIntent=new Intent(mContext, ComDetailActivity.class);
				toDetailIntent.putExtra("entrustStatus", entrustListArrayList.get(position).getStatus());
				// The request number is trimmed before it is passed on.
				toDetailIntent.putExtra("entrustNo", entrustListArrayList.get(position).getEntrustNo().toString().trim());
				mContext.startActivity(toDetailIntent);
			}
		};
		viewHolder.commission_list_item_layout.setOnClickListener(toDetail);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so rebinding a reused row needs no further view lookups.
	 */
	class ViewHolder{
		RelativeLayout commission_list_item_layout;
		TextView commission_list_item_fromto;
		TextView commission_list_item_carname;
		TextView commission_list_item_status;
		TextView commission_list_item_time;
	}

}
