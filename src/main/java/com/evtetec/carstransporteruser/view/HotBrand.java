/*
 * Compound view that inflates the hot_brand layout into itself and fills its grid with popular
 * brands requested from the server with rows=10. initData binds the grid to an adapter over the
 * empty hotBrandList and then starts the request. On success, both the list field and the adapter
 * are replaced with the parsed brands. Item clicks look up the brand in hotBrandList by position
 * and pass it to the HotBrandItemClick listener, if one is set.
 */
package com.evtetec.carstransporteruser.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.HotBrandAdapter;
import com.evtetec.carstransporteruser.entity.Brand;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotBrand extends RelativeLayout {
	
	private Context mContext = null;
	// 热门品牌控件
	private GridView gridView;
	// 热门品牌列表
	private ArrayList<Brand> hotBrandList;
	private HotBrandAdapter adapter;
	//布局view
	private RelativeLayout layout = null;
	
	public static interface HotBrandItemClick  {
		public abstract void onHotBrandItemClick(Brand brand);
	}
	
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

	public HotBrand(Context context, AttributeSet attrs) {
		super(context, attrs);
		hotBrandList = new ArrayList<Brand>();
		mContext = context;
		initData();
	}

	/**
	 * Unlike the two-argument constructor, this one does not call initData, so nothing is inflated
	 * or loaded until initData is called.
	 */
	public HotBrand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hotBrandList = new ArrayList<Brand>();
		mContext = context;
	}

	public void initData(){
		// Passing this as the root attaches the layout to this view, and inflate then returns that
		// root, so layout is this view itself.
		layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hot_brand, this);
		gridView = (GridView) layout.findViewById(R.id.category_gridview);
		
		// A color of 0 is fully transparent, so pressed items show no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		
		adapter = new HotBrandAdapter(mContext,hotBrandList);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mOnHotBrandItemClick != null) {
					// The field is read at click time, so clicks index into whichever list the
					// latest response stored.
					Brand chooseBrand = hotBrandList.get(position);
					chooseBrand.getBid();
					mOnHotBrandItemClick.onHotBrandItemClick(chooseBrand);
				}
			}
		});
		
		getHotBrandlist();
	}
	
	/**
	 * 加载热门品牌列表
	 */
	private void getHotBrandlist() {
		
		AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(mContext);
		
		client.get(mContext.getString(R.string.base_url)+"/auto/hotbrand?rows=10", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Brand>>() {}.getType();
						// Gson reads the res value, a JSON array held as a string, into the Brand
						// list; the TypeToken keeps the generic element type.
						hotBrandList = (ArrayList<Brand>) new Gson().fromJson(json.getString("res"), type);
						
						adapter = new HotBrandAdapter(mContext,hotBrandList);
						gridView.setAdapter(adapter);
						
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext.getApplicationContext(),json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mContext.getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures go only to the base handler, leaving the grid empty or showing
				// its earlier brands.
				super.onFailure(error, content);
			}
		});

	}
	
}
