package com.evnotro.jimi.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Event;

/**
 * One page of the topics the user is invited to (parameter: the page); the result goes to
 * TopicInvitedActivity's callback.
 */
final class InvitedListTask extends AsyncTask<Integer, Void, Event> {

    private Context context;
    private TopicInvitedActivity activity;
    private int page;

    InvitedListTask(Context context, TopicInvitedActivity activity) {
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    @Override
    protected Event doInBackground(Integer... params) {
        page = params[0].intValue();
        Event event = new Event();
        try {
            event.obj = JimiUtils.getJimiApi(context).getInvitedTopics(
                JimiUtils.getLocalUser(context).getJId(), page);
            event.id = Event.SUCCESS;
        } catch (Exception e) {
            event.id = Event.ERROR;
            event.obj = e;
        }
        return event;
    }

    @Override
    protected void onPostExecute(Event result) {
        activity.eventCallback.onInvitedList(result, page);
    }
}
