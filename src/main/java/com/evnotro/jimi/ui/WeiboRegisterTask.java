package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.WeiboLocalUser;

import java.io.File;

/**
 * Registers a Weibo-authorised account off the UI thread. onPreExecute shows a progress dialog.
 * doInBackground calls weiboregister with the authorisation info and avatar file, then completes
 * the returned local user with email, access token as password, stored city, and its JID as node.
 * The outcome is an Event passed to LoginWeiboCompleteInfoActivity.onAuthorizeResult.
 */
final class WeiboRegisterTask extends AsyncTask {
    private JimiApi api;
    /**
     * One Event per task is filled and returned; it is safe to reuse because an AsyncTask instance
     * executes once.
     */
    private Event event;
    private LoginWeiboCompleteInfoActivity activity;
    private File avatarFile;

    public WeiboRegisterTask(LoginWeiboCompleteInfoActivity activity,File avatarFile) {
        super();
        this.activity = activity;
        this.avatarFile = avatarFile;
        this.api = JimiUtils.getJimiApi(activity);
        this.event = new Event();
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only when an activity was supplied.
        if(activity != null) {
            LoginWeiboCompleteInfoActivity.showProgressDialog(activity);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be a SinaWeiboAuthoriseInfo, and only this first element is used.
        return registerWeibo((SinaWeiboAuthoriseInfo) params[0]);
    }

    private Event registerWeibo(SinaWeiboAuthoriseInfo...infos) {
        SinaWeiboAuthoriseInfo info = infos[0];
        try {
            WeiboLocalUser user = this.api.weiboregister(info, avatarFile);
            // A null user still produces a SUCCESS event with obj null, so the receiver must check
            // obj before using it.
            if (null != user) {
                user.getLocalUser().setEmail(info.getEmail());
                // The Weibo access token is stored as the local user's password.
                user.getLocalUser().setPassword(info.getAccess_token());
                // The city is read from Preferences through the activity on the background thread.
                user.getLocalUser().setCity(Preferences.getCity(activity));
                user.getLocalUser().setNode(user.getLocalUser().getJId());
            }
            this.event.id = Event.SUCCESS;
            this.event.obj = user;
        } catch (Exception e) {
            // Any exception, from the API call or from the field updates, becomes an ERROR event
            // carrying the exception.
            this.event.id = Event.ERROR;
            this.event.obj = e;
            Logger.jimi().e(
                    "LoginWeiboCompleteInfoActivity",
                    e.getMessage(), e);
        }
        return this.event;
    }

    /**
     * Cancellation only runs the base behaviour. onPostExecute is not called afterwards, so
     * onAuthorizeResult does not run.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The progress dialog is not dismissed here. The result goes only to
        // onAuthorizeResult.
        Event event = (Event) result;
        // A null activity drops the result.
        if(activity != null) {
            LoginWeiboCompleteInfoActivity.onAuthorizeResult(activity, event);
        }
    }
}
