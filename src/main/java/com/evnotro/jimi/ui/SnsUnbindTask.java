package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;

/**
 * Unbinds the account node from its Weibo user on the server. SnsWebActivity gets id 0, or -1
 * with a JimiaException carrying the server's error code (0 when the server was not reached).
 */
final class SnsUnbindTask extends AsyncTask<String, Void, Event> {

    private final SnsWebActivity activity;
    private final JimiApi api;

    SnsUnbindTask(SnsWebActivity activity) {
        this.activity = activity;
        this.api = JimiUtils.getJimiApi(activity);
    }

    @Override
    protected Event doInBackground(String... node) {
        Event event = new Event();
        try {
            Response response = api.unbindWeibo(node[0]);
            if (response.getType() == -1) {
                throw new JimiaException(response.getResult());
            }
            event.id = Event.SUCCESS;
        } catch (Exception e) {
            Logger.jimi().e("SnsWebActivity", e.getMessage(), e);
            event.id = Event.ERROR;
            event.obj = e instanceof JimiaException ? e : new JimiaException(e.getMessage());
        }
        return event;
    }

    @Override
    protected void onPostExecute(Event event) {
        activity.handleResult(event);
    }
}
