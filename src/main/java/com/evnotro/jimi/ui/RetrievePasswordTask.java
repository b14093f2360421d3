/*
 * doInBackground calls the API and turns every outcome into an Event; onPostExecute passes it to
 * the presenter on the main thread, which clears its task and then delivers the result or keeps it
 * until a screen attaches.
 */
package com.evnotro.jimi.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;

/**
 * The password reset request (parameter: the e-mail address) for RetrievePasswordPresenter: an
 * error reply comes back as a JimiaException with the server's code.
 */
final class RetrievePasswordTask extends AsyncTask<String, Void, Event> {

    private Context context;
    private RetrievePasswordPresenter presenter;

    RetrievePasswordTask(Context context, RetrievePasswordPresenter presenter) {
        // The application context is kept so that a task outliving its screen does not hold the
        // destroyed activity.
        this.context = context.getApplicationContext();
        this.presenter = presenter;
    }

    @Override
    protected Event doInBackground(String... params) {
        Event event = new Event();
        try {
            Response response = JimiUtils.getJimiApi(context).retrievePassword(params[0]);
            if (response.getType() == -1) {
                event.id = Event.ERROR;
                event.obj = new JimiaException(response.getResult());
            } else {
                event.id = Event.SUCCESS;
                event.obj = response;
            }
        } catch (Exception e) {
            // Any thrown exception also ends as ERROR, carried as it is rather than wrapped in a
            // JimiaException.
            event.id = Event.ERROR;
            event.obj = e;
        }
        return event;
    }

    @Override
    protected void onPostExecute(Event result) {
        presenter.onResult(result);
    }
}
