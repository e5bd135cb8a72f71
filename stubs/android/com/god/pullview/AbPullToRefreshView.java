/*
 * Stand-in for the pull-to-refresh container: a vertical LinearLayout around one scrolling
 * child (ListView, GridView, ScrollView...). Dragging down while the child is at its top and
 * releasing past a threshold calls OnHeaderRefreshListener.onHeaderRefresh and keeps a header
 * text ("正在刷新...") until onHeaderRefreshFinish(); dragging up while the child is at its bottom
 * calls OnFooterLoadListener.onFooterLoad and shows a footer text until onFooterLoadFinish(),
 * unless load-more is switched off (setLoadMoreEnable(false) / banLoadMore()). While one of the
 * two is running no new pull starts. A child whose height is match_parent gets the space left
 * by the header and footer (height 0, weight 1).
 */
package com.god.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 下拉刷新、上拉加载控件 */
public class AbPullToRefreshView extends LinearLayout {

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	/** 上拉加载监听 */
	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_PULL_DOWN = 1;
	private static final int MODE_PULL_UP = 2;

	private TextView headerView;
	private TextView footerView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean loadMoreEnable = true;
	private boolean headerRefreshing;
	private boolean footerLoading;
	private int touchSlop;
	/** 松手时超过这个距离才触发 */
	private int triggerDistance;
	private float downY;
	private int mode = MODE_NONE;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		headerView = makeText(context);
		super.addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerView = makeText(context);
		super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView makeText(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setVisibility(GONE);
		return tv;
	}

	/** 内容控件放在头尾之间 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (footerView == null || child == headerView || child == footerView) {
			super.addView(child, index, params);
			return;
		}
		int footerIndex = indexOfChild(footerView);
		if (index < 1 || index > footerIndex) {
			index = footerIndex;
		}
		if (params instanceof LinearLayout.LayoutParams && params.height == LayoutParams.MATCH_PARENT) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
			lp.height = 0;
			lp.weight = 1;
		}
		super.addView(child, index, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	/** 打开或关闭上拉加载 */
	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		if (!enable && !footerLoading) {
			footerView.setVisibility(GONE);
		}
	}

	/** 关闭上拉加载（同 setLoadMoreEnable(false)） */
	public void banLoadMore() {
		setLoadMoreEnable(false);
	}

	/** 下拉刷新结束，收起头部 */
	public void onHeaderRefreshFinish() {
		headerRefreshing = false;
		headerView.setVisibility(GONE);
	}

	/** 上拉加载结束，收起底部 */
	public void onFooterLoadFinish() {
		footerLoading = false;
		footerView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = MODE_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_NONE) {
				mode = startMode(ev.getY() - downY);
			}
			return mode != MODE_NONE;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_NONE) {
				mode = startMode(dy);
			}
			if (mode == MODE_PULL_DOWN) {
				show(headerView, dy >= triggerDistance ? "松开刷新" : "下拉刷新");
			} else if (mode == MODE_PULL_UP) {
				show(footerView, -dy >= triggerDistance ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mode == MODE_PULL_DOWN) {
				if (dy >= triggerDistance) {
					startHeaderRefresh();
				} else {
					headerView.setVisibility(GONE);
				}
			} else if (mode == MODE_PULL_UP) {
				if (-dy >= triggerDistance) {
					startFooterLoad();
				} else {
					footerView.setVisibility(GONE);
				}
			}
			mode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mode == MODE_PULL_DOWN) {
				headerView.setVisibility(GONE);
			} else if (mode == MODE_PULL_UP) {
				footerView.setVisibility(GONE);
			}
			mode = MODE_NONE;
			return true;
		default:
			return true;
		}
	}

	/** 根据拖动方向和内容位置决定是否开始拉动 */
	private int startMode(float dy) {
		if (headerRefreshing || footerLoading) {
			return MODE_NONE;
		}
		if (dy > touchSlop && headerListener != null && !canScroll(-1)) {
			return MODE_PULL_DOWN;
		}
		if (dy < -touchSlop && loadMoreEnable && footerListener != null && !canScroll(1)) {
			return MODE_PULL_UP;
		}
		return MODE_NONE;
	}

	private void startHeaderRefresh() {
		headerRefreshing = true;
		show(headerView, "正在刷新...");
		headerListener.onHeaderRefresh(this);
	}

	private void startFooterLoad() {
		footerLoading = true;
		show(footerView, "正在加载...");
		footerListener.onFooterLoad(this);
	}

	private static void show(TextView view, String text) {
		view.setText(text);
		view.setVisibility(VISIBLE);
	}

	/** 内容控件：头尾之外的第一个子控件 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != headerView && v != footerView) {
				return v;
			}
		}
		return null;
	}

	/** direction 为 -1 时问能否再往上滚，1 时问能否再往下滚 */
	private boolean canScroll(int direction) {
		View target = getTarget();
		if (target == null) {
			return false;
		}
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			int n = list.getChildCount();
			if (n == 0) {
				return false;
			}
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0
						|| list.getChildAt(0).getTop() < list.getListPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(n - 1).getBottom() > list.getHeight() - list.getListPaddingBottom();
		}
		return target.canScrollVertically(direction);
	}
}
