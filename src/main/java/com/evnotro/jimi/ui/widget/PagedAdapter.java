package com.evnotro.jimi.ui.widget;

import android.widget.BaseAdapter;

/**
 * Adapter of a PagedView: one view per page.
 */
public abstract class PagedAdapter extends BaseAdapter {
}
