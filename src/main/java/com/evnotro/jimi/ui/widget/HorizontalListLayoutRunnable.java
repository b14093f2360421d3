/*
 * Runnable that, when run, calls runLayout on the horizontal list view it was built with.
 */
package com.evnotro.jimi.ui.widget;

final class HorizontalListLayoutRunnable implements Runnable {

    private HorizontalListView listView;

    HorizontalListLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.runLayout();
    }
}
