package com.evnotro.jimi.ui.widget;

import android.os.Handler;

/**
 * <p> Runs the adapter selection runnable. </p>
 */
final class AdapterSelectionHandler extends Handler implements Runnable {

	/**
	 * <p>
	 * The adapter view that created the selection runnable.
	 * </p>
	 */
    private AdapterView adapterView;

    /**
     * <p> Creates a new AdapterSelectionHandler. </p>
     *
     * @param adapterView The adapter view to create this runnable for.
     */
    AdapterSelectionHandler(AdapterView adapterView) {
        this.adapterView = adapterView;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // While adapter data is changing, retry later on this handler so fireOnSelected runs only
        // once dataChanged is false.
        if (this.adapterView.dataChanged) {
            post(this);
            return;
        }
        this.adapterView.fireOnSelected();
    }
}
