package com.evnotro.jimi.ui;

/**
 * Puts the loader's new cursor into the contact list, then re-sorts it by location.
 */
final class CursorRefreshRunnable implements Runnable {
    
    private ChatRoomContactsLoader owner;
    
    CursorRefreshRunnable(ChatRoomContactsLoader owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // changeCursor closes the previous cursor, so the sort below works only on the new data.
        owner.activity.contactAdapter.changeCursor(owner.activity.cursor);
        owner.activity.sortContactViewByLocation();
    }
}
