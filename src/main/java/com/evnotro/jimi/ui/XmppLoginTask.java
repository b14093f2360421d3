/*
 * Runs the login as an AsyncTask for LoadingActivity: before the work it shows the loading view
 * and message, and afterwards passes either the result or, on cancellation, an error event holding
 * a JimiaCancelException to LoadingActivity.handleLoginResult.
 */
package com.evnotro.jimi.ui;

import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimia.error.JimiaCancelException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.xmpp.LoginAsyncTask;

/**
 * Login task that reports both completion and cancellation through handleLoginResult.
 */
final class XmppLoginTask extends LoginAsyncTask {
    
    private LoadingActivity activity;
    /**
     * Receives the outcome; when null, neither the result nor the cancellation is passed on, while
     * activity is still needed for the loading views.
     */
    private LoadingActivity context;
    private Event event;
    
    public XmppLoginTask(LoadingActivity activity, LoadingActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if(context != null) {
            // Reuses the event from an earlier result if there is one.
            if(event == null) {
                event = new Event();
            }
            event.id = Event.ERROR;
            event.obj = new JimiaCancelException();
            LoadingActivity.handleLoginResult(context, event);
        }
    }

    @Override
    protected final void onPostExecute(Object r) {
        Event result = (Event) r;
        if(context != null) {
            event = result;
            LoadingActivity.handleLoginResult(context, event);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread before the background work starts, so touching the
        // views here is allowed.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.messageView.setText(R.string.ui_loading);
    }
}
