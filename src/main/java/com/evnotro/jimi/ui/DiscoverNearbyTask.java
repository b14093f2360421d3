package com.evnotro.jimi.ui;

import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.DiscoverNearbyResult;
import com.evnotro.jimia.models.Event;

import java.util.List;

/**
 * Background task for discover nearby user.
 */
final class DiscoverNearbyTask extends AsyncTask {
    private JimiApi api;
    private DiscoverActivity target;
    private DiscoverActivity activity;
    /**
     * A single Event is filled in and returned. It is never shared between runs, because an
     * AsyncTask instance executes once.
     */
    private Event result;

    public DiscoverNearbyTask(DiscoverActivity activity, DiscoverActivity target) {
        super();
        this.activity = activity;
        // The API client comes from target, while contactManager and listView are read from
        // activity.
        this.api = JimiUtils.getJimiApi(target);
        this.target = target;
        this.result = new Event();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryNearby(params);
    }

    private Event queryNearby(Object... params) {
        Event result = null;
        // Expected params are latitude and longitude as Double, optionally followed by pageIndex
        // and pageSize as Integer. With fewer than 2 params, an ERROR event carrying a message is
        // returned and no request is made.
        if (params.length < 2) {
            this.result.id = Event.ERROR;
            this.result.msg = "DiscoverNearbyTask params length should more than 2";
            result = this.result;
        } else {
            double latitude = (Double) params[0];
            double longitude = (Double) params[1];

            // Paging is read only when exactly 4 params are given. With 2 or 3 params, both values
            // stay -1.
            int pageIndex = -1;
            int pageSize = -1;
            if (params.length == 4) {
                pageIndex = (Integer) params[2];
                pageSize = (Integer) params[3];
            }
            try {
                DiscoverNearbyResult r = api.discoverNearbyContacts(latitude, longitude, pageIndex, pageSize);
                // A type of -1 copies the server's result code into id and leaves obj unset.
                if (r.getType() == -1) {
                    this.result.id = r.getResult();
                } else {
                    this.result.id = Event.SUCCESS;
                    List<Contact> contacts = r.getContacts();
                    if (activity.contactManager != null) {
                        for (Contact contact : contacts) {
                            // Only contacts the manager already knows get their status overwritten
                            // with the locally held status. Unknown contacts keep the status from
                            // the server.
                            if (activity.contactManager.containsContact(contact.getJId())) {
                                contact.setStatus(activity.contactManager.getContactWithJid(contact.getJId()).getStatus());
                            }
                        }
                    }
                    this.result.obj = contacts;
                }
            } catch (Exception e) {
                // Any failure during the request or the status merge becomes an ERROR event, with
                // the exception in obj.
                this.result.id = Event.ERROR;
                this.result.obj = e;
            }
            result = this.result;
        }
        return result;
    }

    @Override
    protected final void onCancelled() {
        // The listView must still be valid here, since both resets run on it unconditionally.
        target = null;
        this.activity.listView.onRefreshComplete();
        this.activity.listView.resetReadyToLoadMore();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Event event = (Event) result;
        // The result is delivered only while target is non-null.
        if (target != null) {
            DiscoverActivity.handleDiscoverResult(target, event);
        }
    }
}
