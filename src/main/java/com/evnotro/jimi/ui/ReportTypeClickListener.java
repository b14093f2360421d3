/*
 * Runs the report on an AsyncTask, off the main thread, then hands the Event and the picked index
 * to the activity's callback on the main thread.
 */
package com.evnotro.jimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Event;

/**
 * A reason picked in the report dialog (dialog 2): reports the shown user for it; the result goes
 * to the screen's callback.
 */
final class ReportTypeClickListener implements DialogInterface.OnClickListener {

	private UserInfoActivity activity;

	ReportTypeClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, final int which) {
		final Context context = activity.getApplicationContext();
		// jid is read now, on the main thread, so the report names the user shown when the reason
		// was tapped.
		final String jid = activity.user.getJId();
		new AsyncTask<Void, Void, Event>() {
			@Override
			protected Event doInBackground(Void... params) {
				Event event = new Event();
				try {
					// which, the index of the picked row, is sent as the report reason.
					event.obj = JimiUtils.getJimiApi(context).reportUser(jid, which);
					event.id = Event.SUCCESS;
				} catch (Exception e) {
					event.id = Event.ERROR;
					event.obj = e;
				}
				return event;
			}

			@Override
			protected void onPostExecute(Event result) {
				activity.callback.onReportResult(result, which);
			}
		}.execute();
	}
}
