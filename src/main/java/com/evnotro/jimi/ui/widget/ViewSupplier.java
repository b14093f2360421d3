/*
 * Single-method interface for anything that can hand back a View.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * @ClassName: ViewSupplier
 */
interface ViewSupplier {

    public View getView();
}
