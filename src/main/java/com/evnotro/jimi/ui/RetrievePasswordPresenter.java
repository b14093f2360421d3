package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Event;

/**
 * Sends RetrievePasswordActivity's reset request and hands the result to the screen. It outlives
 * a configuration change (onRetainNonConfigurationInstance): a result that comes while no screen
 * is attached waits for the next one.
 */
final class RetrievePasswordPresenter {

    private RetrievePasswordActivity activity;
    private RetrievePasswordTask task;
    private Event pending;

    RetrievePasswordPresenter(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    void setActivity(RetrievePasswordActivity activity) {
        this.activity = activity;
        if (activity != null && pending != null) {
            activity.handleResult(pending);
            pending = null;
        }
    }

    void retrievePassword(RetrievePasswordActivity activity, String email) {
        this.activity = activity;
        cancel();
        activity.showProgress();
        task = new RetrievePasswordTask(activity, this);
        task.execute(email);
    }

    void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    void onResult(Event result) {
        task = null;
        if (activity != null) {
            activity.handleResult(result);
        } else {
            pending = result;
        }
    }
}
