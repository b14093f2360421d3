/*
 * Passes the index of the checked segment from a SegmentedBar to its SegmentedHost, which switches
 * to that tab.
 */
package com.evnotro.jimi.ui.widget;

final class SegmentedHostCheckRelay implements SegmentedBar.OnSegmentCheckedListener {
    private SegmentedHost host;

    SegmentedHostCheckRelay(SegmentedHost host) {
        this.host = host;
    }

    public final void onSegmentChecked(int index) {
        host.setCurrentTab(index);
    }
}
