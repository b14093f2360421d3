/*
 * Tab content backed by an activity: showing the tab starts the activity under its tag through the
 * host's LocalActivityManager and returns that window's decor view. When the manager hands back a
 * different window, the previous decor view is removed from the tab content container. hide just
 * makes the current decor view GONE.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * @ClassName: TabActivityContent
 * @Description: Tab的Activity类型组件类
 */
final class TabActivityContent implements TabContent {

    private final Intent intent;

    private final String tag;

    private View decorView;

    private SegmentedHost host;

    TabActivityContent(SegmentedHost host, String tag, Intent intent) {
        this.host = host;
        this.tag = tag;
        this.intent = intent;
    }

    @Override
    public View getView() {
        // setup must have given the host a LocalActivityManager before a tab of this kind is
        // shown.
        if (host.mLocalActivityManager == null) {
            throw new IllegalStateException(
                    "Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
        }
        final Window w = host.mLocalActivityManager // 启动Host的Activity中的Activity
                .startActivity(tag, intent);
        final View wd = w != null ? w.getDecorView() : null;  //新Window的视图
        if (decorView != wd && decorView != null) {  //如果新、旧视图非同一视图，且旧视图不为null
            if (decorView.getParent() != null) {
                host.tabContentView.removeView(decorView);
            }
        }
        // The new view is kept even when null, so hide then does nothing.
        decorView = wd;
        if (decorView != null) {  // 如果新视图不为null
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
            ((ViewGroup) decorView)
                    .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        return decorView;
    }

    @Override
    public void hide() {
        if (decorView != null) {
            decorView.setVisibility(View.GONE);
        }
    }
}
