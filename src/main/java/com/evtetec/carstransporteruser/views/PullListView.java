package com.evtetec.carstransporteruser.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 头部占列表第 0 行（onItemClick 的 position 要减 1），尾部“加载更多”在最后；两者都不可选中。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnGetMoreListener {
		void onGetMore();
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 尾部状态
	private static final int MORE = 0;
	private static final int LOADING = 1;
	private static final int NO_MORE = 2;

	private View header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int headerState = DONE;

	private View footer;
	private TextView footerText;
	private ProgressBar footerProgress;
	private int footerState = MORE;

	private boolean canRefresh = true;
	private float startY = -1;

	private OnRefreshListener refreshListener;
	private OnGetMoreListener getMoreListener;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_list_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_header_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_header_progress);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.pull_list_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.pull_footer_text);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_footer_progress);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMore();
			}
		});
		addFooterView(footer, null, false);

		setHeaderState(DONE);
		setFooterState(MORE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetMoreListener(OnGetMoreListener listener) {
		getMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** 显示“正在刷新”并通知刷新；重新从头加载，所以尾部回到“加载更多” */
	public void performRefresh() {
		setHeaderState(REFRESHING);
		setFooterState(MORE);
		setSelection(0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void refreshComplete() {
		setHeaderState(DONE);
	}

	/** 一页加载结束；已标记“没有更多”时保持不变 */
	public void getMoreComplete() {
		if (footerState == LOADING) {
			setFooterState(MORE);
		}
	}

	public void setNoMore() {
		setFooterState(NO_MORE);
	}

	public void setHasMore() {
		setFooterState(MORE);
	}

	private void getMore() {
		if (getMoreListener != null && footerState == MORE && headerState != REFRESHING) {
			setFooterState(LOADING);
			getMoreListener.onGetMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在列表末尾（尾部可见）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			getMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && headerState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// 头部随手指下拉一半的距离露出，露全后松手即刷新
					int pulled = (int) ((ev.getY() - startY) / 2);
					if (pulled > 0) {
						setHeaderState(pulled >= headerHeight ? RELEASE : PULL);
						header.setPadding(0, pulled - headerHeight, 0, 0);
					} else if (headerState != DONE) {
						setHeaderState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (headerState == RELEASE) {
					performRefresh();
				} else if (headerState == PULL) {
					setHeaderState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case DONE:
			header.setPadding(0, -headerHeight, 0, 0);
			headerText.setText(R.string.pull_header_pull);
			break;
		case PULL:
			headerText.setText(R.string.pull_header_pull);
			break;
		case RELEASE:
			headerText.setText(R.string.pull_header_release);
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerText.setText(R.string.pull_header_refreshing);
			break;
		}
	}

	private void setFooterState(int state) {
		footerState = state;
		footerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		if (state == LOADING) {
			footerText.setText(R.string.pull_footer_loading);
		} else if (state == NO_MORE) {
			footerText.setText(R.string.pull_footer_no_more);
		} else {
			footerText.setText(R.string.pull_footer_more);
		}
	}
}
