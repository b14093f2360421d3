package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnotro.jimi.R;

/**
 * Pull-to-refresh list with a "load more" footer. Once a page is reported with more to come,
 * scrolling to the footer (or clicking it) asks the listener for the next page; the last page
 * leaves the footer saying there is nothing more. An optional empty hint (layout given by the
 * emptyHint attribute) takes the list's place when setEmptyHint(true).
 */
public abstract class PullToRefreshLoadMoreBase<T extends ListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener, View.OnClickListener {

	private FrameLayout footerContainer;
	private ListItemLoadMore footer;
	private View emptyHintView;

	private int lastPage;
	private boolean hasMore;
	private boolean loadingMore;

	AbsListView.OnScrollListener userScrollListener;
	private PullToRefreshLoadMoreBase.OnLoadMoreListener onLoadMoreListener;

	public PullToRefreshLoadMoreBase(Context context) {
		super(context);
	}

	public PullToRefreshLoadMoreBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRefreshableViewCreated(Context context, int emptyHint) {
		LayoutInflater inflater = LayoutInflater.from(context);
		footerContainer = new FrameLayout(context);
		footer = (ListItemLoadMore) inflater.inflate(R.layout.list_item_load_more, footerContainer, false);
		footer.setOnClickListener(this);
		footer.setVisibility(View.GONE);
		footerContainer.addView(footer);
		refreshableView.addFooterView(footerContainer, null, false);
		refreshableView.setOnScrollListener(this);

		if (emptyHint != 0) {
			emptyHintView = inflater.inflate(emptyHint, this, false);
			emptyHintView.setVisibility(View.GONE);
			addView(emptyHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		}
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(PullToRefreshLoadMoreBase.OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public int getLastPage() {
		return lastPage;
	}

	/**
	 * Records the page just loaded; without more pages the footer says so and loads stop.
	 */
	public void onLoadMoreComplete(int page, boolean more) {
		lastPage = page;
		hasMore = more;
		loadingMore = false;
		footer.setVisibility(View.VISIBLE);
		footer.setStatus(more ? ListItemLoadMore.STATUS_READY : ListItemLoadMore.STATUS_NO_MORE);
	}

	/**
	 * After a failed load: the footer is ready to ask for the same page again.
	 */
	public void resetReadyToLoadMore() {
		loadingMore = false;
		if (hasMore) {
			footer.setStatus(ListItemLoadMore.STATUS_READY);
		}
	}

	/**
	 * Shows the empty hint in place of the list, or the list again.
	 */
	public void setEmptyHint(boolean empty) {
		if (emptyHintView != null) {
			emptyHintView.setVisibility(empty ? View.VISIBLE : View.GONE);
			refreshableView.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
		if (empty) {
			footer.setVisibility(View.GONE);
		}
	}

	private void loadMore() {
		if (hasMore && !loadingMore && onLoadMoreListener != null) {
			loadingMore = true;
			footer.setStatus(ListItemLoadMore.STATUS_LOADING);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last item: once it is on screen the next page is asked for.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Called when the list reaches its end while more pages are to come.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * The inner list: a scroll listener set by a caller is served alongside the load-more one.
	 */
	static class LoadMoreListView extends ListView {
		private final PullToRefreshLoadMoreBase owner;

		LoadMoreListView(Context context, PullToRefreshLoadMoreBase owner) {
			super(context);
			this.owner = owner;
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener listener) {
			if (listener == owner) {
				super.setOnScrollListener(listener);
			} else {
				owner.userScrollListener = listener;
			}
		}
	}
}
