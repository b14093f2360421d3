package com.evnotro.jimi.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs PrivateChatConversationList's thread query off the main thread; the cursor goes to the
 * list and the progress view hides.
 */
final class SessionQueryHandler extends AsyncQueryHandler {

    private PrivateChatConversationList activity;

    SessionQueryHandler(PrivateChatConversationList activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A cursor that arrives after the screen has finished is closed unused.
        if (activity.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        activity.sessionAdapter.changeCursor(cursor);
        activity.hideProgress();
    }
}
