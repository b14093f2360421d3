/*
 * Rebuilds the paged view when its adapter's data changes, keeping the page the user was on;
 * invalidation is ignored.
 */
package com.evnotro.jimi.ui.widget;

import android.database.DataSetObserver;

final class PagedViewDataObserver extends DataSetObserver {

    private PagedView pagedView;

    PagedViewDataObserver(PagedView pagedView) {
        super();
        this.pagedView = pagedView;
    }

    @Override
    public void onChanged() {
        // The index is read before setAdapter and written back after it, so the view returns to
        // the same page whatever setAdapter does to currentPage.
        int curPageIndex = pagedView.currentPage;
        pagedView.setAdapter(pagedView.adapter);
        pagedView.currentPage = curPageIndex;
        pagedView.scrollToOffset(pagedView.getOffsetForPage(curPageIndex));
    }

    @Override
    public void onInvalidated() {
    }

}
