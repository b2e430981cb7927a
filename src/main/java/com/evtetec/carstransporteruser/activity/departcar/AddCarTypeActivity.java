/*
 * Lets the user give the activity's caller a car, either by typing a brand and model and choosing
 * a vehicle type or by tapping one of their saved cars, and lets them delete saved cars from a
 * swipe list. On create it posts the login uid to load the saved cars. A Handler message then
 * binds the list to HiscarAdapter, whose rows share one list object with historyLinked and
 * deleteData. Tapping a row, or a successful insert request, returns "brand" and "cartype" extras
 * through setResult and finishes. Deleting a row removes it locally and sends message 2, which
 * deletes it on the server. A TextWatcher on the brand field rejects inserted text containing
 * unaccepted characters and cuts the text to 20 characters.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.Car;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.BaseSwipeListViewListener;
import com.evtetec.carstransporteruser.views.SwipeListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新增车型
 */
public class AddCarTypeActivity extends AbsActivity implements OnClickListener {

	private EditText brand_model;
	private TextView car_type;
	private TextView cardelete;
	private RelativeLayout cartype_layout;

	private HiscarAdapter hiscarAdapter;
	private RelativeLayout content_layout; // 主体显示
	private LinearLayout empty_layout; // 提示
	/**
	 * Replaced on every successful load; fillView hands this same object to the adapter, so
	 * clearing it in place also empties the list on screen.
	 */
	private List<Car> historyLinked;	//车型集合
	/**
	 * Set in fillView to the very list the adapter shows, so onDismiss removals change the
	 * adapter's items directly.
	 */
	private List<Car> deleteData;

	private Context mContext;

	private SwipeListView swipeListView;
	/**
	 * Filled in onCreate before reload reads it to set the swipe offset.
	 */
	public static int deviceWidth;
	/**
	 * Cid of the row whose delete button was pressed last; it must be set before message 2 is
	 * sent, because the handler reads it then.
	 */
	private String contactsId;

	/**
	 * Message 1 binds historyLinked to the list, 2 deletes contactsId on the server, and 3
	 * refreshes the adapter after a failed clear request.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fillView(historyLinked);
				break;
			case 2:
				DeleteAction(contactsId);
				break;
			case 3:
				hiscarAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar_layout);
		mContext = this;

		// Must run before reload(), whose left offset is derived from this width.
		deviceWidth = getDeviceWidth();

		brand_model = (EditText) findViewById(R.id.brand_model);
		cartype_layout = (RelativeLayout) findViewById(R.id.cartype_layout);
		car_type = (TextView) findViewById(R.id.car_type);
		cardelete = (TextView) findViewById(R.id.cardelete);
		swipeListView = (SwipeListView) findViewById(R.id.addcar_history_list);
		brand_model.addTextChangedListener(mInputTextWatcher);

		cardelete.setOnClickListener(this);
		cartype_layout.setOnClickListener(this);

		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

		reload();
		swipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		getHistoryCar();

	}

	/**
	 * Also called from onDismiss when the last row is removed, so that the empty layout and the
	 * disabled clear button come from a fresh server list.
	 */
	public void getHistoryCar() {
		showProgress();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		client.post("http://app.example/v2_2/usercar/usercarlist", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					// The "ok" field is compared as the string "true"; any other value only hides
					// the progress and leaves the current views as they are.
					if("true".equals(json.getString("ok"))) {
						historyLinked = Car.resloveCpListJ(json.getString("res"));
						// An empty result shows the empty layout and disables the clear button; a
						// non-empty one defers binding to message 1.
						if(historyLinked.size()==0){
							empty_layout.setVisibility(View.VISIBLE);
							content_layout.setVisibility(View.GONE);
							cardelete.setEnabled(false);
						}else{
							empty_layout.setVisibility(View.GONE);
							content_layout.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessage(1);
							cardelete.setEnabled(true);
						}
					}else{
						hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgress();
			}
		});
	}
	/**
	 * 点击清空判断.服务器
	 * @param userId
	 */
	private void  DeleteAll(String userId){
		// Posts only the uid; on success the list is cleared in place rather than reassigned, so
		// the adapter and deleteData see the same empty list.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.post("http://app.example/v2_2/usercar/delallusercar", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					JSONObject json;
					try {
						json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							ToastUtil.show(mContext, "清空成功!");
							if (historyLinked != null) historyLinked.clear();
							if (hiscarAdapter != null) hiscarAdapter.notifyDataSetChanged();
							content_layout.setVisibility(View.GONE);
							empty_layout.setVisibility(View.VISIBLE);
						}else{
							// On a refused clear the content stays visible and the rows are
							// redrawn unchanged.
							content_layout.setVisibility(View.VISIBLE);
							hiscarAdapter.notifyDataSetChanged();
							empty_layout.setVisibility(View.GONE);
							ToastUtil.show(mContext, "清空失败!");
						}
					} catch (JSONException e) {
						hiscarAdapter.notifyDataSetChanged();
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mHandler.sendEmptyMessage(3);
				}
		});
		
	}
	/***
	 * 删除
	 * @param cid
	 */
	private void DeleteAction(String cid){
		// Posts only the cid of one row; the reply is reported by a toast, and the local list is
		// not touched here.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams params = new RequestParams();
		params.put("cid", cid);
		client.post("http://app.example/v2_2/usercar/delusercar", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						ToastUtil.show(mContext, "删除成功!");
					}else{
						ToastUtil.show(mContext, "删除失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
		
	}
	
	/**
	 * The adapter wraps historyLinked, which is the same object message 1 passes in, so adapter
	 * items, deleteData and historyLinked remain one list; a new adapter is built on every call.
	 */
	private void fillView(List<Car> data) {
		deleteData = data;
		if (data != null && data.size() > 0) {
			swipeListView.setVisibility(View.VISIBLE);
			hiscarAdapter = new HiscarAdapter(mContext, historyLinked, swipeListView);
			swipeListView.setAdapter(hiscarAdapter);
			swipeListView.setSwipeMode(3);
			hiscarAdapter.notifyDataSetChanged();
		} else {
			swipeListView.setVisibility(View.GONE);

		}
	}

	/**
	 * Each callback stores the current text in temp; afterTextChanged reads temp to enforce the
	 * 20-character limit.
	 */
	private  TextWatcher mInputTextWatcher = new TextWatcher() {
		private String temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			 // The snapshot is taken only outside a restore, so the text saved is the last
			 // accepted text.
			 temp = s.toString();
				if (!resetText) {
					cursorPos = brand_model.getSelectionEnd();
					inputAfterText = s.toString();
				}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s.toString();

			if (!resetText) {
				// Checked only when two or more characters were inserted; a character outside the
				// BMP is stored as two surrogate chars, and those lie outside the accepted ranges,
				// so such a paste trips this test.
				if (containsEmoji(temp) && count >= 2) {

					CharSequence input = s.subSequence(start, start + count);

					if (containsEmoji(input.toString())) {
						// Set before setText, because setText runs this watcher again; that nested
						// pass then takes the else branch, clears the flag and skips the check.
						resetText = true;
						ToastUtil.show(mContext, "不支持输入Emoji表情符号");
						// 是表情符号就将文本还原为输入表情符号之前的内容
						brand_model.setText(inputAfterText);
						CharSequence text = brand_model.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							// Moves the cursor to the end of the restored text.
							Selection.setSelection(spanText, text.length());
						}
					}
				}
			} else {
				resetText = false;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			// 判断是否输入内容是否超过20个字
			if (!TextUtils.isEmpty(temp)) {
				// With 23 characters the first 20 are kept and the field is reset; the setText
				// call fires the watcher again, but by then temp is 20 long and equal to its
				// limit, so the trimming stops.
				String limitSubstring = getLimitSubstring(temp);
				if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)) {
					ToastUtils.showToast(mContext, "厂牌型号不能超过20个字!");
					brand_model.setText(limitSubstring);
					brand_model.setSelection(limitSubstring.length());
				}
			}

		}
	};

	/**
	 * Sets up the close icon, the title, the title bar colour and an enabled right action labelled
	 * for completing.
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_close);
		titleBar.setTitleName("新增品牌车型");
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
		titleBar.setRightActionVisibility(View.VISIBLE);
		titleBar.setRightActionEnable(true);
		titleBar.setRightActionText("完成");
		titleBar.setRightActionEnable(true);

	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
		addCar();
	}

	/**
	 * Checks run in order: an empty trimmed brand (which also clears the field), a brand over 20
	 * characters, then an empty vehicle type; only when all pass is the insert request posted with
	 * uid, car and model.
	 */
	public void addCar() {
		String brandmodel = brand_model.getText().toString().trim();
		String cartype = car_type.getText().toString();

		// 判断车型是否为空
		if (TextUtils.isEmpty(brandmodel)) {
			hideProgress();
			ToastUtil.show(mContext, "厂牌型号不能为空!");
			brand_model.setText("");
		} else if (brandmodel.length() > 20) {
			hideProgress();
			ToastUtils.showToast(mContext, "厂牌型号不能超过20个字!");
		} else if ("".equals(cartype)) {
			hideProgress();
			ToastUtils.showToast(mContext, "车辆类型不能为空!");
		} else {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("uid", ShareprefenceUtil.getLoginUID(mContext));
			params.put("car", brandmodel);
			params.put("model", cartype);
			client.post("http://app.example/v2_2/usercar/insertusercar", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {

								hideProgress();
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									
									ToastUtil.show(mContext, "添加成功");
									Intent intent = new Intent();
				                	// The extras read the fields again, so "brand" holds the
				                	// untrimmed text; "series" and "mode" are always empty here.
				                	intent.putExtra("brand", brand_model.getText().toString());
				                	intent.putExtra("series", "");
				                	intent.putExtra("mode", "");
				                	intent.putExtra("cartype", car_type.getText().toString());
				                	setResult(Activity.RESULT_OK, intent);
									finish();
								} else {
									ToastUtil.show(mContext, "添加失败");
									hideProgress();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								hideProgress();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 100 is what onActivityResult matches to fill the vehicle type.
		case R.id.cartype_layout:
			Intent typeIntent = new Intent(mContext, CarTypeActivity.class);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.cardelete:
			DeleteAll(ShareprefenceUtil.getLoginUID(mContext));
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked; the result code is not.
		if(requestCode == 100 && data != null) {
			String typeTitle = data.getStringExtra("typeTitle");
			car_type.setText(typeTitle);
		}
	}

	/**
	 * 截取目标长度文字，每个字符计数为1；文字大于20个字时返回前20个字，
	 * 否则返回原文字
	 */
	private String getLimitSubstring(String inputStr) {

		// Every character counts as 1; when the 21st is reached (i equals 20) the string is cut to
		// substring(0, 20), so 25 characters give the first 20 and 20 characters come back
		// unchanged.
		int orignLen = inputStr.length();

		int resultLen = 0;
		for (int i = 0; i < orignLen; i++) {

			resultLen += 1;
			if (resultLen > 20) {
				inputStr = inputStr.substring(0, i);
				break;
			}
		}
		return inputStr;
	}
	
	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		return width;
	}
	
	/**
	 * The left offset is the screen width minus 250 pixels, for example 1080 − 250 = 830; a long
	 * press does not open a row.
	 */
	private void reload() {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);

		swipeListView.setOffsetLeft(deviceWidth - 250);
		swipeListView.setAnimationTime(100);
		swipeListView.setSwipeOpenOnLongPress(false);
	}
	
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent = new Intent();
        	intent.putExtra("brand", historyLinked.get(position).getCar());
        	intent.putExtra("series", "");
        	intent.putExtra("mode", "");
        	intent.putExtra("cartype", historyLinked.get(position).getCarModel());
        	setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so each removal leaves the lower indices valid; for
			// [5, 2], index 5 goes before index 2.
			for(int position:reverseSortedPositions) {
				deleteData.remove(position);
			}
			if(deleteData.size()==0){					
				getHistoryCar();
			}else{
				hiscarAdapter.notifyDataSetChanged();
			}
		}

}
	
	/**
	 * Keeps the caller's list itself, not a copy, so changes made through historyLinked or
	 * deleteData show on the next notifyDataSetChanged.
	 */
	class HiscarAdapter extends BaseAdapter {
		
		
		List<Car> items = new ArrayList<Car>();
		private Context mContext;
		SwipeListView mSwipeListView;
		public HiscarAdapter(Context mContext, List<Car> arrayList, SwipeListView mSwipeListView) {
			this.mContext = mContext;
			items = arrayList;
			this.mSwipeListView = mSwipeListView;
		}

		@Override
		public int getCount() {
			return items.size() != 0 ? items.size() : 0;
		}
		
		public void updata(){
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_addcar_listitem, null);
				viewHolder.history_name = (TextView) convertView.findViewById(R.id.cartype);
				viewHolder.history_mobile = (TextView) convertView.findViewById(R.id.carname);
				viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.example_row_b_action_1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final int index = position;
			viewHolder.deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cid is stored before the row is dismissed and before message 2 is sent,
					// which triggers the server delete.
					contactsId = items.get(index).getCid();
					mSwipeListView.closeAnimate(index);
					mSwipeListView.dismiss(index);
					mHandler.sendEmptyMessage(2);
				}
			});

			viewHolder.history_name.setText(items.get(index).getCar());
			viewHolder.history_mobile.setText(items.get(index).getCarModel());
			return convertView;
		}
	}

	class ViewHolder {
		TextView history_name;
		TextView history_mobile;
		Button deleteBtn;
	}

	/**
	 * True only between restoring the text and the watcher pass that the restore triggers.
	 */
	private boolean resetText;
	private int cursorPos;

	/**
	 * Text as it was before the latest change; the emoji check restores it when it rejects an
	 * input.
	 */
	private String inputAfterText;

	/**
	 * 判断是否含有emoji
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Returns true as soon as one char fails isEmojiCharacter, which returns true for accepted
		// characters; an empty string gives false.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是emoji
	 * 
	 * @param codePoint
	 * @return
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; the surrogate halves
		// 0xD800–0xDFFF fall outside, so every character stored as a surrogate pair is rejected.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
}
