/*
 * A relative layout that shows a grid of popular car brands, fetches the brand list over HTTP when
 * built, and hands the brand a user taps to a registered listener. initData wires the grid to an
 * adapter over hotBrandList and then starts getHotBrandlist. On a reply whose ok field is "true",
 * the res array replaces the list field and a new adapter is set on the grid. The click handler
 * reads that same field, so tap positions follow whatever list the latest reply installed.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.adapter.HotBrandAdapter;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotBrand extends RelativeLayout {
	private Context mContext = null;
	private RelativeLayout layout = null;
	private GridView gridView;
	private HotBrandAdapter adapter;
	/**
	 * Starts empty so the grid has a backing list before any reply arrives; the success handler
	 * replaces this reference rather than filling it.
	 */
	private ArrayList<Brand> hotBrandList = new ArrayList<Brand>();

	/**
	 * Optional; taps are ignored while it is null.
	 */
	private HotBrandItemClick mOnHotBrandItemClick;
	
	public HotBrandItemClick getmOnHotBrandItemClick() {
		return mOnHotBrandItemClick;
	}

	public void setmOnHotBrandItemClick(HotBrandItemClick mOnHotBrandItemClick) {
		this.mOnHotBrandItemClick = mOnHotBrandItemClick;
	}

	public HotBrand(Context context) {
		this(context, null);
		
	}

	/**
	 * Used when inflated from XML and by the one-argument constructor, so both end with the grid
	 * built and the request sent.
	 */
	public HotBrand(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
	}

	/**
	 * Does not call initData, so a view built this way has no inflated grid and sends no request.
	 */
	public HotBrand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void initData() {
		// Inflating with this view as root attaches hot_brand's children here and returns this
		// view itself, so layout is the same object.
		layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.hot_brand, this);
		gridView = (GridView) layout.findViewById(R.id.category_gridview);
		// A transparent selector hides the default highlight on pressed cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new HotBrandAdapter(mContext, hotBrandList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mOnHotBrandItemClick != null) {
					// position indexes the current hotBrandList, which is the list held by the
					// adapter set with it.
					Brand chooseBrand = hotBrandList.get(position);
					chooseBrand.getBid();
					mOnHotBrandItemClick.onHotBrandItemClick(chooseBrand);
				}				
			}			
		});
		
		// Called last so the grid and adapter exist before the reply handler touches them.
		getHotBrandlist();
	}
	private void getHotBrandlist() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		client.get("http://app.transport-service.example/auto/hotbrand?rows=10",new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						// The TypeToken carries the generic ArrayList<Brand> type so Gson builds
						// Brand objects rather than plain maps.
						Type listType = new TypeToken<ArrayList<Brand>>(){}.getType();  
						hotBrandList = new Gson().fromJson(json.getString("res"), listType);
						// A fresh adapter is needed because hotBrandList now points to a new list
						// that the old adapter does not hold.
						adapter = new HotBrandAdapter(mContext, hotBrandList);
						gridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else{
						ToastUtil.show(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed body, or a missing ok, res or message key, lands here and the
					// exception text is toasted.
					ToastUtil.show(mContext, e.toString());
				}
			}
			// Only the base handler runs, so the grid keeps its current list and nothing is shown.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	/**
	 * Implemented by the host to receive the tapped Brand.
	 */
	public interface HotBrandItemClick {
		public void onHotBrandItemClick(Brand brand);
	}
}
