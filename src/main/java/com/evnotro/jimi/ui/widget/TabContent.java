package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * @ClassName: TabContent
 * @Description: Tab组件接口，可以为View或者Activity
 */
interface TabContent {

    /**
     * Implementations make the view visible when returning it, and hide() makes it gone.
     */
    public View getView();

    public void hide();
}
