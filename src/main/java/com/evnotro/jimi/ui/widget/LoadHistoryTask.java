/*
 * Loads older chat messages for a nearby chat room off the UI thread and puts them at the top of
 * its message list. doInBackground reads a target id and a pivot from the execute arguments and
 * asks the IMUChat service for history, wrapping success or failure in an Event. On the UI thread,
 * onPostExecute prepends non-empty results and restores the list position, or shows a no-more or
 * failure toast. It then ends the list's pull-to-refresh state.
 */
package com.evnotro.jimi.ui.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.MUChatMsgAdapter;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.ChatItem;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.xmpp.aidl.IMUChat;

import java.util.List;

final class LoadHistoryTask extends AsyncTask {

    private NearbyChatRoom chatRoom;

    private IMUChat service;

    private String pivot;

    /**
     * One Event per task, filled by loadHistory; its id picks the branch in onPostExecute.
     */
    private Event result;

    public LoadHistoryTask(NearbyChatRoom chatRoom, IMUChat service) {
        this.chatRoom = chatRoom;
        this.service = service;

        result = new Event();
    }

    @SuppressWarnings("unchecked")
    private Event loadHistory(Object... params) {
        // params must hold two Strings: the target id at index 0 and the pivot at index 1.
        String toid = (String) params[0];
        pivot = (String) params[1];

        try {
            // A missing service or an empty pivot is turned into an exception, so it follows the
            // same ERROR path as a failing service call.
            if (service == null || TextUtils.isEmpty(pivot)) {
                throw new JimiaException();
            }

            List<ChatItem> items = (List<ChatItem>) service.getHistoryMessages(
                    toid, pivot);

            result.id = Event.SUCCESS;
            result.obj = items;
        } catch (Exception e) {
            result.id = Event.ERROR;
            result.obj = e;
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        Event event = (Event) result;
        switch (event.id) {
        case Event.ERROR:
            NotificationUtils.ToastReasonForMsg(chatRoom.getContext(), chatRoom
                    .getContext().getString(R.string.widget_chat_load_failure));
            break;
        case Event.SUCCESS:
            Object obj = event.obj;
            // A result that is not a List is reported as a load failure.
            if (obj instanceof List) {
                @SuppressWarnings("unchecked")
                List<ChatItem> chats = (List<ChatItem>) obj;
                // An empty list means there is no older history, which gets its own toast.
                if (chats.size() > 0) {
                    ((MUChatMsgAdapter) chatRoom.mMsgAdapter)
                            .addMessageTop(chats);
                    NearbyChatRoom.restoreMsgListPosition(chatRoom);
                } else {
                    NotificationUtils.ToastReasonForMsg(chatRoom.getContext(),
                            chatRoom.getContext().getString(
                                    R.string.widget_chat_load_no_more));
                }
            } else {
                NotificationUtils
                        .ToastReasonForMsg(
                                chatRoom.getContext(),
                                chatRoom.getContext().getString(
                                        R.string.widget_chat_load_failure));
            }
            break;
        }
        // Runs after the error, success and empty branches alike, so the refresh indicator is
        // ended in each of them.
        chatRoom.mMsgListView.onRefreshComplete();
    }
}
