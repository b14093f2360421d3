package com.evnotro.jimi.ui.widget;

final class SegmentClickForwarder implements SegmentedBar.OnSegmentClickListener {

    private SegmentedHost host;

    SegmentClickForwarder(SegmentedHost host) {
        super();
        this.host = host;
    }

    /**
     * A segment click goes to the host's tab click listener; checked segments switch tabs
     * through SegmentedHostCheckRelay.
     */
    @Override
    public void onSegmentClick(int index) {
        host.dispatchTabClick(index);
    }
}
