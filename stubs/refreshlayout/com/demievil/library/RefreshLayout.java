// Stand-in for demievil's RefreshLayout: a SwipeRefreshLayout (pull down to refresh) that also
// asks its OnLoadListener for more when the user scrolls its ListView to the last row.
package com.demievil.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private boolean loading;

	public RefreshLayout(Context context) {
		super(context);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** Marks a load as running (no further load is asked for) or finished. */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Watches the list: once it has been scrolled so that its last row shows, one load is asked for. */
	public void setChildView(ListView list) {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean atEnd = first > 0 && first + visible >= total;
				if (atEnd && !loading && !isRefreshing() && onLoadListener != null) {
					loading = true;
					onLoadListener.onLoad();
				}
			}
		});
	}
}
