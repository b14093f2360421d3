/*
 * Drives a paged view's scroll animation from its Scroller, reposting itself every 16 ms until the
 * Scroller finishes, then reports the target page as finished.
 */
package com.evnotro.jimi.ui.widget;

import android.widget.Scroller;

final class PagedViewScroller implements Runnable {

    private PagedView pagedView;

    PagedViewScroller(PagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void run() {
        Scroller scroller = pagedView.scroller;
        if (scroller.isFinished()) {
            pagedView.onScrollFinished(pagedView.targetPage);
        } else {
            scroller.computeScrollOffset();
            pagedView.scrollToOffset(scroller.getCurrX());
            pagedView.handler.postDelayed(this, 16);
        }
    }
}
