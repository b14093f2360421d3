package com.evnotro.jimi.ui.widget;

import android.content.Intent;
import android.view.View;

/**
 * Builder for one tab. Chained setters fill in the indicator and content; addTab rejects a spec
 * missing either.
 */
public class SegmentedHost$TabSpec {
	ViewSupplier indicator;
	TabContent content;
	private SegmentedHost host;
	private String tag;

	SegmentedHost$TabSpec(SegmentedHost host, String tag) {
		this.host = host;
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Each setContent variant replaces any earlier content, so the last call wins.
	 */
	public SegmentedHost$TabSpec setContent(int viewId) {
		content = new ViewTabContent(host, viewId);
		return this;
	}


	public SegmentedHost$TabSpec setContent(Intent intent) {
		content = new TabActivityContent(host, tag, intent);
		return this;
	}

	public SegmentedHost$TabSpec setContent(SegmentedHost$TabContentFactory factory) {
		content = new LazyTab(host, tag, factory);
		return this;
	}

	public SegmentedHost$TabSpec setIndicator(View view) {
		indicator = new ViewTabIndicator(host, view);
		return this;
	}
}
