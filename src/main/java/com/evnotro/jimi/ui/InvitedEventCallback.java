package com.evnotro.jimi.ui;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.TopicList;

/**
 * TopicInvitedActivity's callback of its loads: page 0 (a refresh) takes the place of the list,
 * a later page adds to it.
 */
final class InvitedEventCallback {

    private TopicInvitedActivity activity;

    InvitedEventCallback(TopicInvitedActivity activity) {
        this.activity = activity;
    }

    final void onInvitedList(Event result, int page) {
        switch (result.id) {
            case Event.SUCCESS: {
                TopicList list = (TopicList) result.obj;
                if (page == 0) {
                    activity.adapter.removeAll();
                }
                activity.adapter.addTopics(list.getTopicList());
                activity.listView.onLoadMoreComplete(page, list.hasMore());
                break;
            }
            case Event.ERROR: {
                if (!NotificationUtils.ToastReasonForFailure(activity, (Exception) result.obj)) {
                    NotificationUtils.ToastReasonForMsg(activity,
                        activity.getString(R.string.error_loading_failed));
                }
                activity.listView.resetReadyToLoadMore();
                break;
            }
        }
        activity.listView.onRefreshComplete();
    }
}
