package com.evnotro.jimi.ui.widget;

final class SegmentClickForwarder implements SegmentedBar.OnSegmentClickListener {

    private SegmentedHost host;

    SegmentClickForwarder(SegmentedHost host) {
        super();
        this.host = host;
    }

    /**
     * A segment click switches the host to the tab at the same index.
     */
    @Override
    public void onSegmentClick(int index) {
        host.setCurrentTab(index);
    }
}
