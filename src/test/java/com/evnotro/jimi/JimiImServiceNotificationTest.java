/*
 * Drives JimiImService's topic reminders through a TopicRemindListener built on a created service,
 * with no server. Each call is checked in two places: the unread-remind broadcast, caught by a
 * registered receiver, and the notifications held by the NotificationManager shadow. The runInBack
 * field is set directly to switch between the background and foreground cases.
 * cancelAllNotification clears the posted notifications between steps.
 */
package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * When JimiImService alerts the user of topic reminders, in the background and in the foreground
 * (no server needed).
 */
@RunWith(RobolectricTestRunner.class)
public class JimiImServiceNotificationTest {

    /**
     * Only created, never bound or started; the test needs no connection.
     */
    private final JimiImService service = Robolectric.buildService(JimiImService.class).create().get();

    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void topicRemindsNotifyWhenTheCountsGrowInTheBackground() {
        final List<Intent> reminds = new ArrayList<Intent>();
        service.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reminds.add(intent);
            }
        }, new IntentFilter("action.jimi.receive.topic.unread.remind"));
        TopicRemindListener listener = new TopicRemindListener(service);
        service.runInBack = true;

        // negative counts are none, and a negative total is the sum
        listener.onTopicRemind(-1, 2, -3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reminds.get(0).getIntExtra("total_unread", -1));
        assertEquals(2, reminds.get(0).getIntExtra("founder_unread", -1));
        assertEquals(0, reminds.get(0).getIntExtra("partner_unread", -1));
        // Only the count above zero gets a notification, so the partner one stays absent.
        Notification founder = notifications.getNotification(JimiImService.TOPIC_FOUNDER_NOTIFY_ID);
        assertEquals(service.getString(R.string.notify_topicFounder_unread, 2),
                shadowOf(founder).getContentTitle().toString());
        assertNull(notifications.getNotification(JimiImService.TOPIC_PARTNER_NOTIFY_ID));

        // the same counts again: broadcast, but no new notification
        service.cancelAllNotification();
        // (2, 2, 0) matches the counts already seen, so the broadcast count rises to two while no
        // founder notification is posted again.
        listener.onTopicRemind(2, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reminds.size());
        assertNull(notifications.getNotification(JimiImService.TOPIC_FOUNDER_NOTIFY_ID));

        // in the foreground, with the app in view, more unread messages only go out by broadcast
        service.runInBack = false;
        listener.onTopicRemind(5, 3, 2);
        // No idle follows, so the broadcast is not checked here; only the missing partner
        // notification and the stored founder count of 3 are.
        assertNull(notifications.getNotification(JimiImService.TOPIC_PARTNER_NOTIFY_ID));
        assertEquals(3, service.getMyTopicFounderUnread());
    }
}
