package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * Lazy Tab Implements the interface {@link TabContent} 
 *
 */
final class LazyTab implements TabContent {

    private final CharSequence title;
    private SegmentedHost.TabContentFactory contentFactory;
    private View view;
    private SegmentedHost host;
    
    /**
     * @param host the host to which this tab belongs.
     * @param title A title that identifies this tab.
     * @param contentFactory the content factory which will generate this tab content.
     */
    public LazyTab(SegmentedHost host, CharSequence title, SegmentedHost.TabContentFactory contentFactory) {
    	this.host = host;
        this.title = title;
        this.contentFactory = contentFactory;
    }

    @Override
    public View getView() {
        // Content is built on the first getView only and reused afterwards, where it is just made
        // visible again.
        if (view == null) {
            view = contentFactory.createTabContent(title.toString());
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void hide() {
        // view is null until getView has run, so hide must come after it.
        view.setVisibility(View.GONE);
    }
}
