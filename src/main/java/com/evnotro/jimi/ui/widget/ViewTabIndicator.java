/*
 * Supplies a tab indicator view that was given up front and returns the same view on every call;
 * the host reference is stored but not read here.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

final class ViewTabIndicator implements ViewSupplier {
    private SegmentedHost host;
    private final View view;

    ViewTabIndicator(SegmentedHost host, View view) {
        this.host = host;
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
