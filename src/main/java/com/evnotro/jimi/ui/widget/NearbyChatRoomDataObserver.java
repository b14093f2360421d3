/*
 * Keeps the nearby chat room's contact count in step with its contact adapter by passing the
 * adapter's count on each change.
 */
package com.evnotro.jimi.ui.widget;

import android.database.DataSetObserver;

final class NearbyChatRoomDataObserver extends DataSetObserver {

    private NearbyChatRoom room;
    
    NearbyChatRoomDataObserver(NearbyChatRoom room) {
        super();
        this.room = room;
    }

    @Override
    public void onChanged() {
        room.setContactCount(room.contactAdapter.getCount());
    }    
}
