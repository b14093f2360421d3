/*
 * Sends one profile edit (editType, value, extra) to the server off the UI thread. doInBackground
 * returns the server Response, or null after recording the exception in error. onPostExecute then
 * tells the owner whether the edit succeeded or failed.
 */
package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.LocalUser.EditType;
import com.evnotro.jimia.models.Response;

final class UpdateUserInfoTask extends AsyncTask {
    private JimiApi api;
    private EditType editType;
    private String value;
    private String extra;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes the background thread's
     * writes visible to onPostExecute.
     */
    private Exception error;
    private SettingsActivity owner;
    /**
     * The activity passed to the constructor is stored but not read in this class; the API client
     * and all callbacks use owner.
     */
    private SettingsActivity activity;

    public UpdateUserInfoTask(SettingsActivity activity, SettingsActivity target, EditType editType, String value, String extra) {
        super();
        this.activity = activity;
        this.owner = target;
        this.api = JimiUtils.getJimiApi(target);
        this.editType = editType;
        this.value = value;
        this.extra = extra;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateUserInfo();
    }

    private Response updateUserInfo() {
        Response response = null;
        // If the call throws, response stays null and the exception is kept for onEditFailed.
        try {
            response = api.updateUserInfo(editType, value, extra);
        } catch (Exception e) {
            Logger.jimi().e(SettingsActivity.TAG, e.getMessage(), e);
            this.error = e;
        }
        return response;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Response event = (Response) result;
        // A null owner drops the result silently.
        if (owner != null) {
            // Only a non-null response of type 0 counts as success. Every other case, including a
            // null response after an exception, goes to onEditFailed with the stored
            // error.
            if (event != null && event.getType() == 0) {
                owner.onEditSucceed(editType, value);
            } else {
                owner.onEditFailed(editType, event, error);
            }
        }
    }
}
