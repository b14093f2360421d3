package com.evnotro.jimi.ui;

/**
 * Puts the loader's new cursor into the contact list, then shows the room.
 */
final class CursorRefreshRunnable implements Runnable {
    
    private ChatRoomContactsLoader owner;
    
    CursorRefreshRunnable(ChatRoomContactsLoader owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // changeCursor closes the previous cursor.
        owner.activity.contactAdapter.changeCursor(owner.activity.cursor);
        owner.activity.onContactsLoaded();
    }
}
