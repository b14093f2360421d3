package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.LocalUser;

import java.io.File;

/**
 * Registers the user filled in by RegisterActivity, with the portrait file, in the background and
 * hands the server's user (or null and the exception) to onRegisterFinished.
 */
final class RegisterTask extends AsyncTask<LocalUser, Integer, LocalUser> {

    private RegisterActivity activity;
    private File portrait;
    private JimiApi jimiApi;
    private Exception exception;

    RegisterTask(RegisterActivity activity, File portrait) {
        this.activity = activity;
        this.portrait = portrait;
        jimiApi = JimiUtils.getJimiApi(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog();
    }

    @Override
    protected LocalUser doInBackground(LocalUser... params) {
        LocalUser user = params[0];
        try {
            LocalUser registered = jimiApi.register(user, portrait);
            // The reply carries the new node and profile; the login needs the typed account too.
            registered.setEmail(user.getEmail());
            registered.setPassword(user.getPassword());
            registered.setCity(Preferences.getCity(activity));
            return registered;
        } catch (Exception e) {
            exception = e;
            Logger.jimi().e(RegisterActivity.TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(LocalUser user) {
        activity.onRegisterFinished(user, exception);
    }
}
