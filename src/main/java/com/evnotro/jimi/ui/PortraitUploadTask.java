/*
 * Uploads a portrait file for a jid off the UI thread: a progress dialog is shown first,
 * api.updatePortrait runs in the background, and the returned portrait string, or null on failure,
 * goes to SettingsActivity.onPortraitUploaded.
 */
package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;

import java.io.File;

final class PortraitUploadTask extends AsyncTask<String, Object, Object> {
    
    private File file;
    private JimiApi api;
    private SettingsActivity context;
    private SettingsActivity activity;
    private Exception error;
    
    public PortraitUploadTask(SettingsActivity activity, SettingsActivity context, File file) {
        this.activity = activity;
        this.context = context;
        this.api = JimiUtils.getJimiApi(this.context);
        this.file = file;
    }
    
    /**
     * params[0] must be the jid; on failure the exception is logged, kept in error, and null is
     * returned.
     */
    private String uploadPortrait(String ... params) {
        String jid = params[0];
        String portrait = null;
        try {
            portrait = api.updatePortrait(jid, file);
        } catch (Exception e) {
            Logger.jimi().e(SettingsActivity.TAG, e.getMessage(), e);
            error = e;
        }
        return portrait;
    }

    @Override
    protected final Object doInBackground(String ... params) {
        return uploadPortrait(params);
    }

    @Override
    protected final void onPostExecute(Object r) {
        String portrait = (String) r;
        if(context != null) {
            // Called with null when the upload failed, so onPortraitUploaded sees both outcomes.
            activity.onPortraitUploaded(portrait);
        }
    }

    @Override
    protected final void onPreExecute() {
        if(context != null ) {
            // The dialog is shown before the upload starts on the background thread.
            context.showProgressDialog();
        }
    }
}
