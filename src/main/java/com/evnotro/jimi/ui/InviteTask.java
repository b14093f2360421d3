package com.evnotro.jimi.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;

import java.util.List;

/**
 * Invites the contacts checked in TopicInviteActivity into a room (parameters: the IM service's
 * group chat manager and the room's JID), one MUC invitation each. Sent, the screen closes.
 */
final class InviteTask extends AsyncTask<Object, Void, Exception> {

    private Context context;
    private TopicInviteActivity activity;

    InviteTask(Context context, TopicInviteActivity activity) {
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected Exception doInBackground(Object... params) {
        try {
            IMUChatManager manager = (IMUChatManager) params[0];
            String roomId = (String) params[1];
            List jids = activity.collectSelectedJids();
            for (int i = 0; i < jids.size(); i++) {
                manager.invite(roomId, (String) jids.get(i));
            }
            return null;
        } catch (Exception e) {
            Logger.jimi().e("InviteTask", e.getMessage(), e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        activity.hideProgress();
        if (error == null) {
            NotificationUtils.ToastReasonForMsg(context, context.getString(R.string.topic_invite_sent));
            activity.finish();
        } else {
            NotificationUtils.ToastReasonForMsg(context, context.getString(R.string.topic_invite_failed));
        }
    }
}
