/*
 * Lists the user's vouchers in one pull-to-refresh list, filled with pages from the status-1 query
 * and topped up from the status-2 query, and binds new vouchers by code. getVoucherList and
 * getUnVoucherList restart paging and chain into each other, while getMore and getUnMore append
 * further pages. All four share voucherArrayList, the page counters and the effective flag.
 * Network callbacks update views and post codes to mHandler, which attaches or refreshes the
 * adapter and stops spinners. With pageType "order", tapping a status-1 voucher returns its id and
 * formatted amount and closes.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.activity.wallet.adapter.VoucherAdapter;
import com.evtetec.carstransporteruser.activity.wallet.adapter.entity.Voucher;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.AddDialog;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券
 */
public class VoucherActivity extends AbsActivity implements View.OnClickListener {
	private static final String TAG = "VoucherActivity";
	/**
	 * Passed to setResult when a voucher is picked in "order" mode, together with the extras
	 * voucherId and voucherAmount.
	 */
	public static final int RESULT_CODE = 1;
	private Context mContext;
	private TextView titleText;
	private TextView right;
	private PullListView xListView;
	private VoucherAdapter voucherAdapter;
	private LinearLayout llEmpty;
	private LinearLayout timeout_layout, timeout_layout1, vouche_tiplayout;
	LinearLayout voucher_layout, bottom_linear;
	/**
	 * One-based page numbers for the status-1 query (page) and the status-2 query (unpage); each
	 * reset loader sets its own counter to 1, and each load-more increments it before requesting.
	 */
	private int page, unpage;
	private int pageSize = 10;
	/**
	 * Rows shown in the list: status-1 vouchers first, then status-2 vouchers appended after them;
	 * the adapter is built over this same list, so appending to it and posting message 2 is how
	 * new rows appear.
	 */
	private ArrayList<Voucher> voucherArrayList = new ArrayList<Voucher>();
	private String pageType = "";
	/**
	 * When true, the next load-more pages the status-1 query through getMore; when false, it pages
	 * the status-2 query through getUnMore. It becomes true only after a full status-1 page of 10
	 * rows, or when both queries leave the list empty.
	 */
	private boolean effective = false;
	private int height1 = 0, height2 = 0;
	double voucherAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_voucher);
		// Null when the extra is absent; the "order".equals(pageType) check below handles that.
		pageType = getIntent().getStringExtra("pageType");// order为选择代金券用于支付
		mContext = this;
		vouche_tiplayout = (LinearLayout) findViewById(R.id.vouche_tiplayout);
		timeout_layout = (LinearLayout) findViewById(R.id.timeout_layout);
		timeout_layout1 = (LinearLayout) findViewById(R.id.timeout_layout1);
		bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
		xListView = (PullListView) findViewById(R.id.xListView);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		voucher_layout = (LinearLayout) findViewById(R.id.voucher_layout);
		// 代金券使用指引
		vouche_tiplayout.setOnClickListener(this);
		// 已过期
		timeout_layout.setOnClickListener(this);
		timeout_layout1.setOnClickListener(this);

		// Each listener records its view's height after the first layout pass and then removes
		// itself, so it runs only once.
		ViewTreeObserver vto = timeout_layout1.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				timeout_layout1.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				height1 = (timeout_layout1.getHeight());
			}
		});
		ViewTreeObserver bottom_vto = bottom_linear.getViewTreeObserver();
		bottom_vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				bottom_linear.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				height2 = (bottom_linear.getHeight());
			}
		});
		// Pull-down empties the rows and reloads from status-1 page 1, which may in turn chain
		// into the status-2 reload.
		xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				voucherArrayList.clear();
				getVoucherList();
			}
		});
		// Routes load-more by the effective flag; e.g. after getVoucherList got 10 status-1 rows,
		// effective is true and the next scroll calls getMore for page 2.
		xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			public void onGetMore() {
				Log.d("myy", "setOnGetMoreListeneronGetMore");
				if (!effective) {
					getUnMore();
					Log.d("myy", "getUnMore1111");
				} else {
					getMore();
					Log.d("myy", "getMore1111");
				}
			}
		});
		if ("order".equals(pageType)) {
			// The tapped position is offset by one from voucherArrayList, so position 1 reads
			// index 0; only vouchers whose status is "1" are returned, and taps on any other row
			// do nothing.
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 代金券状态1 有效和未过期
					if (voucherArrayList.get(position - 1).getStatus()
							.equals("1")) {
						String voucherId = voucherArrayList.get(position - 1)
								.getVoucher_id();
						voucherAmount = voucherArrayList.get(position - 1)
								.getAmount();
						// Keeps at least one integer digit and exactly two decimals, e.g. 5.5
						// becomes "5.50" and 12 becomes "12.00".
						DecimalFormat df = new DecimalFormat("######0.00");
						Intent voucherIntent = new Intent();
						voucherIntent.putExtra("voucherId", voucherId);
						voucherIntent.putExtra("voucherAmount", df
								.format(voucherAmount));
						setResult(RESULT_CODE, voucherIntent);
						finish();
					}
				}
			});
		}
		// 初始化适配数据
		getVoucherList();
		// 计算并设置ListView 和当底部布局的重叠高度
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);// 高度自适应
		lp.setMargins(0, 0, 0, height2 + 80);// 左 上 右 下
		voucher_layout.setLayoutParams(lp);
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("代金券");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setRightActionEnable(true);
		titleBar.setRightActionText("添加");
		titleBar.setRightActionVisibility(View.VISIBLE);
		titleText = (TextView) titleBar.findViewById(R.id.title_name);
		titleText.setTextColor(getResources().getColor(R.color.black));
		right = (TextView) titleBar.findViewById(R.id.action_word);
		right.setTextColor(getResources().getColor(R.color.black));
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
		// Opens the add-voucher code dialog.
		showInfo();
	}

	// 自定义dialog
	public void showInfo() {
		// The button registered as positive (取消) only dismisses; the one registered as negative
		// (确定) passes the entered text to getBind.
		final AddDialog.Builder customDialog = new AddDialog.Builder(mContext);
		customDialog.setTitle("添加代金券");
		customDialog.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		customDialog.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// If building the request body throws, the exception is caught below
							// before dismiss runs, so the dialog stays open.
							getBind(customDialog.getMessage().toString());
							dialog.dismiss();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	// 代金券绑定
	private void getBind(String code) throws UnsupportedEncodingException {
		// Posts {"voucher_no": code} as a UTF-8 JSON body to the binding endpoint for the
		// logged-in user id.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		JSONObject object = new JSONObject();
		try {
			object.put("voucher_no", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This constructor is what may throw UnsupportedEncodingException, which propagates up to
		// the dialog's confirm handler.
		StringEntity stringEntity = new StringEntity(object.toString(), "utf-8");
		client.post(mContext, "http://api.example/api/voucher/"
				+ ShareprefenceUtil.getLoginUID(mContext) + "/binding",
				stringEntity, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// A "0000" code means the voucher was bound: the list reloads from
							// page 1 and a "modify_voucher_number" broadcast is sent; any other
							// code shows the server's res_msg.
							if (json.getString("code").equals("0000")) {
								ToastUtil.show(mContext, "添加成功");
								getVoucherList();
								Intent intent = new Intent();
								intent.setAction("modify_voucher_number");
								sendBroadcast(intent);
							} else {
								ToastUtils
										.showToast(mContext, json.getString("res_msg")); 
							}
						} catch (JSONException e) {
							// A response that is not valid JSON or lacks the expected keys shows
							// the parse error text as a toast.
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Both expired-entry layouts open the same OverdueActivity; the tip layout opens
		// VouncherTip.
		switch (v.getId()) {
		case R.id.vouche_tiplayout:
			doActivity(VouncherTip.class);
			break;
		case R.id.timeout_layout:
			doActivity(OverdueActivity.class);
			break;
		case R.id.timeout_layout1:
			doActivity(OverdueActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Message 0 stops both spinners without touching the adapter; 1 builds a new VoucherAdapter
	 * over voucherArrayList when it has rows and ends refresh; 2 only notifies the existing
	 * adapter and ends load-more.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				xListView.refreshComplete();
				xListView.getMoreComplete();
				break;
			case 1:
				// With an empty list no new adapter is built, so any previous adapter stays
				// attached.
				if (voucherArrayList != null && voucherArrayList.size() > 0) {
					voucherAdapter = new VoucherAdapter(mContext,
							voucherArrayList);
					xListView.setAdapter(voucherAdapter);
					voucherAdapter.notifyDataSetChanged();
				}
				xListView.refreshComplete();
				break;
			case 2:
				// Needs voucherAdapter to exist, which holds once message 1 has run with a
				// non-empty list; message 2 is sent only from the load-more paths.
				voucherAdapter.notifyDataSetChanged();
				xListView.getMoreComplete();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 获取代金券列表
	 */
	protected void getVoucherList() {
		// Each call restarts at page 1 and replaces the rows, so it serves the first load,
		// pull-to-refresh and the reload after binding.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		Log.d("myy", "getVoucherList#################page" + page);
		RequestParams p = new RequestParams();
		client.get("http://api.example/api/voucher/"
				+ ShareprefenceUtil.getLoginUID(mContext) + "/1/" + page
				+ "/" + pageSize + "/list", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {

					JSONObject json = new JSONObject(content);
					if (("0000").equals(json.getString("code"))) {
						List<Voucher> dataList = Voucher.resloveCpListJ(json
								.getString("info_list"));
						voucherArrayList.clear();
						voucherArrayList.addAll(dataList);
						// A full page of 10 rows, matching pageSize, means more status-1 rows may
						// exist, so load-more stays on status 1. A shorter page means status 1 is
						// exhausted, and status-2 rows are appended, e.g. 4 status-1 rows followed
						// by up to 10 status-2 rows.
						if (dataList.size() != 0 && dataList.size() >= 10) {
							// 代金券已有数据-有效
							effective = true;
							llEmpty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							timeout_layout1.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessage(1);
						} else {
							// 再次请求过期的列表
							getUnVoucherList();
							Log.d("myy", "getVoucherList#################6666");
						}
					}
					else {
						// A non-"0000" code, a parse error or a network failure each empty the
						// rows and fall back to the status-2 list, so status-2 vouchers can still
						// be shown.
						voucherArrayList.clear();
						// 再次请求过期的列表
						getUnVoucherList();
						Log.d("myy", "getVoucherList#################7777");
					}
				} catch (JSONException e) {
					voucherArrayList.clear();
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					// 再次请求过期的列表
					getUnVoucherList();
					Log.d("myy", "getVoucherList#################8888");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 网络错误时，直接跳转去过期列表
				voucherArrayList.clear();
				// 再次请求过期的列表
				getUnVoucherList();
				Log.d("myy", "getVoucherList#################9999");
			}
		});
	}

	/*
	 * 过期代金券列表
	 */
	protected void getUnVoucherList() {
		// Restarts the status-2 query at page 1 and appends its rows after any status-1 rows
		// already in voucherArrayList; it never clears the list.
		unpage = 1;
		Log.d("myy", "getUnVoucherListunpage" + unpage);
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.get("http://api.example/api/voucher/"
				+ ShareprefenceUtil.getLoginUID(mContext) + "/2/" + unpage
				+ "/" + pageSize + "/list", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (("0000").equals(json.getString("code"))) {
						List<Voucher> dataList = Voucher.resloveCpListJ(json
								.getString("info_list"));
						// An empty status-2 page shows the empty view and sets effective to true
						// when there are no status-1 rows either; otherwise it shows the existing
						// rows and leaves load-more on status 2.
						if (dataList.size() == 0) {
							if (voucherArrayList.size() == 0) {
								effective = true;
								llEmpty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								mHandler.sendEmptyMessage(0);
								timeout_layout1.setVisibility(View.GONE);
							} else {
								effective = false;
								llEmpty.setVisibility(View.GONE);
								xListView.setVisibility(View.VISIBLE);
								timeout_layout1.setVisibility(View.VISIBLE);
								mHandler.sendEmptyMessage(1);
							}
						}
						// A page of 1 to 9 rows is the last one. If the combined total is 10 or
						// less, setNoMore marks the end: e.g. 4 status-1 plus 3 status-2 rows
						// gives 7. After getMore, 20 status-1 plus 3 gives 23, which is shown
						// without marking the end.
						if (dataList.size() < 10 && dataList.size() != 0) {
							voucherArrayList.addAll(dataList);
							if (voucherArrayList.size() > 10) {
								effective = false;
								llEmpty.setVisibility(View.GONE);
								xListView.setVisibility(View.VISIBLE);
								timeout_layout1.setVisibility(View.VISIBLE);
								mHandler.sendEmptyMessage(1);
							}
							else {

								// 底部显示
								effective = false;
								llEmpty.setVisibility(View.GONE);
								// 没有更多
								xListView.setNoMore();
								xListView.getMoreComplete();
								xListView.setVisibility(View.VISIBLE);
								timeout_layout1.setVisibility(View.VISIBLE);
								mHandler.sendEmptyMessage(1);

							}
						} else if (dataList.size() == 10) {
							voucherArrayList.addAll(dataList);
							effective = false;
							llEmpty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							timeout_layout1.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessage(1);

						}
					}
					// 请求失败且没有数据
					else if (voucherArrayList.size() == 0) {
						effective = true;
						llEmpty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(0);
						timeout_layout1.setVisibility(View.GONE);
					}
					else {
						effective = false;
						llEmpty.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
						timeout_layout1.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					if (voucherArrayList.size() == 0) {
						effective = true;
						llEmpty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(0);
						timeout_layout1.setVisibility(View.GONE);
					} else {
						effective = false;
						llEmpty.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
						timeout_layout1.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(1);
					}
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d("myy", "getUnVoucherListonFailure" + content);
				if (voucherArrayList.size() == 0) {
					effective = true;
					llEmpty.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(0);
					timeout_layout1.setVisibility(View.GONE);
				} else {
					effective = false;
					llEmpty.setVisibility(View.GONE);
					xListView.setVisibility(View.VISIBLE);
					timeout_layout1.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/*
	 * 获取有效 代金券更多的列表
	 */
	protected void getMore() {
		// Increments before requesting, so the first call after getVoucherList fetches page 2.
		page++;
		Log.d("myy", "getMore###################page" + page);
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.get("http://api.example/api/voucher/"
				+ ShareprefenceUtil.getLoginUID(mContext) + "/1/" + page
				+ "/" + pageSize + "/list", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (("0000").equals(json.getString("code"))) {
						List<Voucher> mItemList = Voucher.resloveCpListJ(json
								.getString("info_list"));
						// Rows are appended and the existing adapter is notified through message
						// 2. A page under 10 rows, or any error, switches to status 2 through
						// getUnVoucherList, which appends status-2 page 1 and rebuilds the
						// adapter.
						voucherArrayList.addAll(mItemList);
						if (mItemList.size() != 0 && mItemList.size() >= 10) {
							effective = true;
							mHandler.sendEmptyMessage(2);
						} else {
							effective = false;
							getUnVoucherList();
							Log.d("myy", "getMore###################2222");
						}
					}
					// 请求失败 跳转去过期
					else {
						effective = false;
						getUnVoucherList();
						Log.d("myy", "getMore###################3333");
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					effective = false;
					getUnVoucherList();
					Log.d("myy", "getMore###################4444");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 网络错误时，直接跳转去过期列表
				effective = false;
				getUnVoucherList();
				Log.d("myy", "getMore###################5555");
			}
		});
	}

	/*
	 * 获取过期 代金券更多的列表
	 */
	protected void getUnMore() {
		// Increments first, so after getUnVoucherList loaded status-2 page 1, this call fetches
		// page 2.
		unpage++;
		Log.d("myy", "getUnMore#################unpage" + unpage);
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.get("http://api.example/api/voucher/"
				+ ShareprefenceUtil.getLoginUID(mContext) + "/2/" + unpage
				+ "/" + pageSize + "/list", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (("0000").equals(json.getString("code"))) {
						List<Voucher> mItemList = Voucher.resloveCpListJ(json
								.getString("info_list"));
						// Every successful page is appended with no size check; only an error
						// code, a parse error or a network failure calls setNoMore.
						voucherArrayList.addAll(mItemList);
						Log.d("myy", "getUnMore#################voucherArrayList"
								+ voucherArrayList.size());
						mHandler.sendEmptyMessage(2);
					} else {
						xListView.setNoMore();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					xListView.setNoMore();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				xListView.setNoMore();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
}
