package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for the XListView library: a ListView with an (empty) header row, so item positions
 * start at 1. With load enabled, scrolling to the last row calls the listener's onLoadMore, once
 * each time the end is reached; with refresh enabled, pulling down past the top calls onRefresh,
 * once until stopRefresh.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefresh;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean atEnd;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context));
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	/** Nothing is drawn while loading, so there is nothing to hide. */
	public void stopLoadMore() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean end = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (end && !atEnd && pullLoad && listener != null) {
			listener.onLoadMore();
		}
		atEnd = end;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (deltaY < 0 && isTouchEvent && pullRefresh && !refreshing && listener != null) {
			refreshing = true;
			listener.onRefresh();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}
}
