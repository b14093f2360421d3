/*
 * Keeps the smiley page dots in step with the pager: each page change highlights the new page's
 * dot. Tracking start and stop are ignored.
 */
package com.evnotro.jimi.ui.widget;

final class SmilesPageChangeListener implements PagedView.OnPagedViewChangeListener {

    private SmilesView smilesView;

    SmilesPageChangeListener(SmilesView smilesView) {
        this.smilesView = smilesView;
    }

    @Override
    public void onStartTracking(PagedView view) {
    }

    @Override
    public void onStopTracking(PagedView view) {
    }

    @Override
    public void onPageChanged(PagedView view, int oldPageIndex, int newPageIndex) {
        smilesView.highlightDot(newPageIndex);
    }
}
