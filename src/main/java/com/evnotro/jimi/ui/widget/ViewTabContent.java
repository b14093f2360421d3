/*
 * Tab content backed by a view found by id inside the host's tab content container; showing makes
 * it VISIBLE and hiding makes it GONE.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * @ClassName: ViewTabContent
 * @Description: Tab的View类型组件类
 */
final class ViewTabContent implements TabContent {

    private SegmentedHost host;

    private final View view;

    ViewTabContent(SegmentedHost segmentedHost, int viewId) {
        this.host = segmentedHost;
        this.view = segmentedHost.tabContentView.findViewById(viewId);
        // An id that is not found there fails at construction, not when the tab is first shown.
        if (view == null) {
            throw new RuntimeException(
                    "Could not create tab content because could not find view with id "
                            + viewId);
        }

        // The view starts hidden until its tab is shown.
        view.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }
}
