package com.garsalia.frame.view;

import android.widget.AbsListView;

/**
 * Refresh callbacks of {@link JYListView}: the header was pulled and released, or the list
 * scrolled while loading more is on.
 */
public interface IListviewListener {
	void headViewUpdateContent();

	void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
