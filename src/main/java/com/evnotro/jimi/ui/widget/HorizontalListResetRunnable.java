/*
 * Runnable that resets the horizontal list view and then refreshes its views, in that order.
 */
package com.evnotro.jimi.ui.widget;

final class HorizontalListResetRunnable implements Runnable {

    private HorizontalListView listView;

    HorizontalListResetRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.reset();
        listView.refreshViews();
    }
}
