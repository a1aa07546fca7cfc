/*
 * ListView with a pull-down refresh header and a pull-up load-more footer, both driven from
 * onTouchEvent. Dragging down at the top grows the header. On release past mHeaderReadyHeight it
 * calls onRefresh; otherwise the header collapses. Dragging up at the last item marks the footer
 * ready, and release or a tap on the footer calls onLoadMore. The owner must call stopRefresh or
 * stopLoadMore when its data arrives, because the busy flags block new triggers until then.
 */
package com.obbero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bohaiexchange.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	/**
	 * -1 means no touch is being tracked. It is reset on up or cancel, so the next gesture
	 * computes its delta from a new start point.
	 */
	private float mLastY = -1;

	// 头部: 下拉刷新
	private View mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private int mHeaderReadyHeight; // 超过此高度松开即刷新
	/**
	 * Refresh is enabled by default. mPullRefreshing stays true from release until stopRefresh.
	 */
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部: 加载更多
	private View mFooterView;
	private TextView mFooterHint;
	/**
	 * Load-more is off by default, and the footer is not attached until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set during a move that reaches the bottom, and consumed on the next up or cancel.
	 */
	private boolean mFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(mHeaderView);
		// 60 dp in pixels. Example: 120 px at density 2.0.
		mHeaderReadyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore ignores the tap while load-more is disabled or a load is already
				// running.
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling also clears a running refresh and collapses the header, without telling the
		// listener.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否可以加载更多, 可以时显示底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// The count check keeps repeated enable calls from adding the footer twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(mFooterView);
			}
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		} else if (getFooterViewsCount() > 0) {
			removeFooterView(mFooterView);
		}
	}

	/**
	 * 结束刷新
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Negative heights clamp to 0. The hint follows the state: loading while refreshing, ready
	 * once taller than mHeaderReadyHeight, normal otherwise. Because it runs on each move, the
	 * hint changes as the finger crosses the threshold.
	 */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (height > mHeaderReadyHeight) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The header stays at the ready height while loading, until stopRefresh collapses it.
		setHeaderHeight(mHeaderReadyHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose first event reaching here is not ACTION_DOWN: the start point
		// comes from whatever event arrives first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of the list moving under the
			// finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// Once the header is partly open, upward moves shrink it too, so a drag can be
			// reversed. The move is damped by 1.8: a 90 px drag grows the header by 50 px.
			// Returning true keeps the list from scrolling at the same time.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// 头部随手指拉出
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				// Keeps the top of the list, and so the growing header, in view.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 已到底部仍向上拉, 松开即加载更多
				mFooterReady = true;
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing) {
				// A strict comparison, so a header exactly at the ready height collapses instead
				// of refreshing.
				if (mHeaderContent.getLayoutParams().height > mHeaderReadyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Checked after the header logic, so one release can handle both the header and the
			// footer.
			if (mFooterReady) {
				mFooterReady = false;
				startLoadMore();
			}
			break;
		}
		// Every event not consumed above also reaches ListView, so normal scrolling and clicks
		// keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
