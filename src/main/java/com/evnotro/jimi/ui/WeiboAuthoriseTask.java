/*
 * Fetches Sina Weibo authorisation info for a URL off the UI thread. The result is wrapped in an
 * Event whose id is SUCCESS or ERROR and whose obj holds the info or the exception. onPostExecute
 * hands the Event to WeiboAuthorizeAcitvity.onAuthoriseResult.
 */
package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;

final class WeiboAuthoriseTask extends AsyncTask {
    private JimiApi api;
    /**
     * One Event per task is filled and returned; it is safe to reuse because an AsyncTask instance
     * executes once.
     */
    private Event event;
    private WeiboAuthorizeAcitvity activity;

    public WeiboAuthoriseTask(WeiboAuthorizeAcitvity activity) {
        super();
        this.activity = activity;
        this.api = JimiUtils.getJimiApi(activity);
        this.event = new Event();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be called with a String. params[0] is the URL, and any further entries are
        // ignored.
        return fetchAuthoriseInfo((String) params[0]);
    }

    private Event fetchAuthoriseInfo(String... params) {
        String url = params[0];
        try {
            SinaWeiboAuthoriseInfo r = api.getAuthoriseInfo(url);
            // SUCCESS is set even if getAuthoriseInfo returns null, so the receiver must check
            // obj.
            this.event.id = Event.SUCCESS;
            this.event.obj = r;
        } catch (Exception e) {
            this.event.id = Event.ERROR;
            this.event.obj = e;
            Logger.jimi().e("WeiboAuthorizeAcitvity", e.getMessage(), e);
        }
        return this.event;
    }

    /**
     * After cancellation AsyncTask skips onPostExecute, so no result reaches the activity.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Event event = (Event) result;
        if (activity != null) {
            WeiboAuthorizeAcitvity.onAuthoriseResult(activity, event);
        }
    }
}
