/*
 * Lets the user pick logistics companies from a paged server list and returns the picks to the
 * caller. getList and getMore post uid, page and a row count of 10, parse the res array with Gson
 * into list, and signal a Handler whose codes drive the PullListView: 0 ends refresh and
 * load-more, 1 rebuilds the adapter, 2 redraws after appending. Ids stored in the local msg table
 * by an earlier commit are read into dbList and used to pre-check matching companies and fill
 * choose. Committing replaces the msg table contents with choose and finishes with choose as the
 * data extra.
 */
package com.evtetec.carstransporteruser.activity.logis;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.db.MSQLiteOpenHelper;
import com.evtetec.carstransporteruser.db.SQLiteConfigInfomation;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLogActivity extends AbsActivity implements View.OnClickListener {

	private ImageView imgClose;
	private PullListView mListView;
	private TextView tvRight;
	private ChooseAdapter mAdapter;
	private Button tvCommit;
	/**
	 * list holds every company fetched so far, choose holds the checked ones and is shared with
	 * the adapter, and dbList holds entities carrying only the ids read back from the msg table.
	 */
	private ArrayList<LogisEntity> list = new ArrayList<LogisEntity>();
	private ArrayList<LogisEntity> choose = new ArrayList<LogisEntity>();
	private ArrayList<LogisEntity> dbList = new ArrayList<LogisEntity>();
	private LinearLayout llEmpty;
	/**
	 * Last page requested; getList resets it to 1 and getMore increments it before each request.
	 */
	private int page;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_log);
		initView();
	}

	private void initView() {
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.record);
		tvRight.setText("全选");
		mListView = (PullListView) findViewById(R.id.list_view);
		tvCommit = (Button) findViewById(R.id.tvCommit);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		tvCommit.setOnClickListener(this);
		// list is still empty here because getList answers asynchronously, so this getMsgList call
		// only fills dbList; pre-checking runs again when the first page arrives through message
		// 1.
		dbList.clear();
		getMsgList();
		getList();
		mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				getMore();
			}
		});

		mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getList();
			}
		});
		tvRight.setOnClickListener(this);
	}

	private void getMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();
		// Incremented before sending, so the first load-more after a refresh asks for page 2.
		page ++;
		p.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
		p.put("page", page + "");
		p.put("rows", "10");
		client.post("http://app.logistics.example/commonCompany/list", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// An empty res page marks the end of the data, so the list stops
								// offering load-more.
								if (json.getJSONArray("res").length() == 0) {
									mListView.setNoMore();
									mHandler.sendEmptyMessage(0);
								}else {
									Type type = new TypeToken<ArrayList<LogisEntity>>() {
									}.getType();
									ArrayList<LogisEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
									list.addAll(mItemList);
									// New rows whose id was saved start checked and join choose;
									// with saved ids {"7"} and a page of {"5","7"}, only "7" is
									// checked and added.
									for (LogisEntity item : mItemList) {
										for (LogisEntity saved : dbList) {
											if (saved.getId().equals(item.getId())) {
												item.setCheck(true);
												choose.add(item);
												break;
											}
										}
									}
									// Message 2 only redraws; the existing adapter already
									// references list and choose.
									mHandler.sendEmptyMessage(2);
								}
							} else {
									Toast.makeText(
											getApplicationContext(),
											json.getString("message"),
											Toast.LENGTH_SHORT).show();
								// Every failure path sends 0 so the pull indicators stop.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT)
									.show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	private void getList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
		p.put("page", "1");
		p.put("rows", "10");
		client.post("http://app.logistics.example/commonCompany/list", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
									Type type = new TypeToken<ArrayList<LogisEntity>>() {
									}.getType();
									ArrayList<LogisEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
									// Cleared only after a successful parse, so a failed refresh
									// keeps the rows already shown.
									list.clear();
									list.addAll(mItemList);
									mHandler.sendEmptyMessage(1);
							} else {
									Toast.makeText(
											getApplicationContext(),
											json.getString("message"),
											Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT)
									.show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgClose:
			finish();
			break;

		case R.id.record:
			if (list.size() > 0) {
				// The label text doubles as the toggle state: while it shows the select-all text,
				// a tap checks every row.
				if (tvRight.getText().equals("全选")) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setCheck(true);
					}
					// choose is refilled with the same objects as list, so later row taps flip the
					// flags the adapter reads.
					choose.clear();
					choose.addAll(list);
					tvRight.setText("全不选");
					mAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setCheck(false);
					}
					tvRight.setText("全选");
					mAdapter.notifyDataSetChanged();
					choose.clear();
				}
			}
			break;

		case R.id.tvCommit:
			// With nothing checked, nothing is saved or returned; the user only sees a toast
			// prompt.
			if (choose.size() == 0) {
				ToastUtil.show(this, "请选择物流公司!");
				break;
			}
			// The table is emptied before inserting, so afterwards it holds the current picks in
			// place of the earlier ones.
			clearTable();
			insertMsg();
			Intent intent = new Intent();
			// The caller reads the picks from the data extra when the result is RESULT_OK.
			intent.putExtra("data", choose);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void insertMsg() {
		SQLiteDatabase sqlite = null;
		try {
			sqlite = MSQLiteOpenHelper.getSQLiteDatabase(this);
			SQLiteConfigInfomation.insertMsgToTable(this, sqlite, choose);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlite != null) {
				sqlite.close();
			}
		}
	}

	public void clearTable() {
		SQLiteDatabase sqlite = MSQLiteOpenHelper.getSQLiteDatabase(this);
		String current_sql_sel = "delete from msg";
		try {
			sqlite.execSQL(current_sql_sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the id column of each saved row; the other entity fields stay unset.
	 */
	public void getMsgList() {
		SQLiteDatabase sqlite = MSQLiteOpenHelper.getSQLiteDatabase(this);
		Cursor cursor = null;
		String current_sql_sel = "SELECT * FROM msg";
		try {
			cursor = sqlite.rawQuery(current_sql_sel, null);
			while (cursor.moveToNext()) {
				LogisEntity entity = new LogisEntity();
				String id = cursor.getString(cursor
						.getColumnIndex("id"));
				entity.setId(id);
				dbList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqlite != null) {
				sqlite.close();
			}
			// Runs in finally, so it follows even a failed query; with both lists non-empty it
			// rebuilds choose from the saved ids, e.g. saved {"2","3"} against list {"1","2","3"}
			// checks two rows and sets the select-all label since 2 ≠ 3.
			if (dbList.size() > 0 && list.size() > 0) {
				choose.clear();
				for (int i = 0; i < dbList.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (dbList.get(i).getId().equals(list.get(j).getId())) {
							list.get(j).setCheck(true);
							choose.add(list.get(j));
						}
					}
				}
				if (list.size() == choose.size()) {
					tvRight.setText("全不选");
				}else {
					tvRight.setText("全选");
				}
			}
		}
	}

	/**
	 * Built with no looper argument, so messages run on the thread that creates the activity,
	 * where the views may be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListView.refreshComplete();
				mListView.getMoreComplete();
				break;
			case 1:
				// An empty first page hides the list and shows the empty view instead.
				if (list.size() == 0) {
					llEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					// dbList is reloaded so the saved ids are matched against the freshly loaded
					// list.
					dbList.clear();
					getMsgList();
					mAdapter = new ChooseAdapter(ChooseLogActivity.this, list,
							choose, new ChooseAdapter.OnCheckListener() {

								@Override
								public void onCheck(
										ArrayList<LogisEntity> chooseList) {
									// chooseList is the same instance as choose, so the reference
									// stays unchanged; the label is updated only while at least
									// one row is checked.
									choose = chooseList;
									if (choose.size() > 0) {
										if (choose.size() != list.size())
											tvRight.setText("全选");
										else
											tvRight.setText("全不选");
									}
								}
							});
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mListView.refreshComplete();
				}
				break;

			case 2:
				// Appended rows are already in the list the adapter holds, so a redraw is enough.
				mAdapter.notifyDataSetChanged();
				mListView.getMoreComplete();
				break;
			default:
				break;
			}
		}

	};

}
