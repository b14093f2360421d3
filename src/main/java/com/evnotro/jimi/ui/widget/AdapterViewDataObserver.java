/*
 * Keeps an AdapterView's item count, selection and sync state current when its adapter reports
 * changes, then asks for a focus check and a relayout. On invalidation it clears the count and
 * selection, first saving the view state when IDs are stable. On the next change from zero items
 * to some, that saved state is restored once instead of syncing the old position.
 */
package com.evnotro.jimi.ui.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;

/**
 * @ClassName: AdapterViewDataObserver
 * @Description: AdapterView数据观察者
 */
final class AdapterViewDataObserver extends DataSetObserver {
    private AdapterView adapterView;
    
    /**
     * Set only in onInvalidated when the adapter has stable IDs, and cleared after it has been
     * restored once.
     */
    private Parcelable savedState = null;
    
    AdapterViewDataObserver(AdapterView adapterView) {
        super();
        this.adapterView = adapterView;
    }

    @Override
    public void onChanged() {
        adapterView.dataChanged = true;
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = adapterView.getAdapter().getCount();

        // Example: 5 items are invalidated, so the count becomes 0; a later change reports 5,
        // giving old 0 and new 5, so the saved state is restored.
        if (adapterView.getAdapter().hasStableIds() && savedState != null
                && adapterView.oldItemCount == 0 && adapterView.itemCount > 0) {
            adapterView.onRestoreInstanceState(savedState);
            savedState = null;
        } else {
            adapterView.rememberSyncState();
        }

        adapterView.checkFocus();
        adapterView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        adapterView.dataChanged = true;

        if (adapterView.getAdapter().hasStableIds()) {
            savedState = adapterView.onSaveInstanceState();
        }

        // The old count is taken before itemCount is zeroed.
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = 0;
        adapterView.selectedPosition = AdapterView.INVALID_POSITION;
        adapterView.selectedRowId = Long.MIN_VALUE;
        adapterView.nextSelectedPosition = AdapterView.INVALID_POSITION;
        adapterView.nextSelectedRowId = Long.MIN_VALUE;
        adapterView.needSync = false;
        adapterView.checkSelectionChanged();

        adapterView.checkFocus();
        adapterView.requestLayout();

    }
}
