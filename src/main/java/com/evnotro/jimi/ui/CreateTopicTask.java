/*
 * Creates a topic in the background through JimiApi.createTopic. On the UI thread it shows a
 * progress indicator before running and hides it afterwards. It then either toasts why creation
 * failed or opens TopicChatActivity for the new topic. doInBackground packs the outcome into one
 * Event: SUCCESS with the Topic, or ERROR with the exception. onPostExecute switches on that
 * Event. Two activity references are kept: owner supplies the JimiApi and receives the progress
 * and toasts, while activity launches the chat screen and is then finished.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Topic;

import java.io.File;

final class CreateTopicTask extends AsyncTask<Object, Integer, Event> {

    private TopicCreateActivity activity;
    private TopicCreateActivity owner;
    /**
     * One Event, created in the constructor, is filled by doInBackground and handed to
     * onPostExecute.
     */
    private Event event;
    private JimiApi jimiApi;
    private File file;

    public CreateTopicTask(TopicCreateActivity activity, TopicCreateActivity owner, File file) {
        super();
        this.activity = activity;
        this.owner = owner;
        jimiApi = JimiUtils.getJimiApi(owner);
        event = new Event();
        this.file = file;
    }

    /**
     * 创建话题
     */
    @Override
    protected Event doInBackground(Object... params) {
        Topic topic;
        try {
            // params must be, in order, a String content, a Double latitude, a Double longitude
            // and a String brief. A wrong type, a null Double or fewer than four elements throws
            // inside the try and becomes an ERROR event.
            String content = (String) params[0];
            double latitude = (Double) params[1];
            double longitude = (Double) params[2];
            String brief = (String) params[3];
            topic = jimiApi.createTopic(content, latitude, longitude, brief, file);
            event.id = Event.SUCCESS;
            event.obj = topic;
        } catch (Exception ex) {
            Logger.jimi().e("TopicCreateActivity", ex.getMessage(), ex);
            event.id = Event.ERROR;
            event.obj = ex;
        }
        return event;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask skips onPostExecute after cancellation, so the progress indicator must be
        // hidden here as well.
        if (owner != null) {
            TopicCreateActivity.hideProgress(owner);
        }
    }

    @Override
    protected void onPreExecute() {
        if (owner != null) {
            TopicCreateActivity.showProgress(owner);
        }
    }

    @Override
    protected void onPostExecute(Event event) {
        if (owner != null) {
            TopicCreateActivity.hideProgress(owner);
        }

        // There is no default branch: an id other than ERROR or SUCCESS only hides the progress
        // indicator.
        switch (event.id) {
            case Event.ERROR:
                Logger.jimi().w("TopicCreateActivity", "话题创建失败:");
                Object obj = event.obj;
                // If obj is not an Exception, the generic topic-creation-failed string is shown
                // instead of a specific reason.
                if (obj instanceof Exception) {
                    NotificationUtils.ToastReasonForFailure(owner, (Exception) obj);
                } else {
                    NotificationUtils.ToastReasonForMsg(owner,
                            owner.getString(R.string.tips_topic_create_fail));
                }
                break;
            case Event.SUCCESS:
                // 创建成功，启动聊天界面
                Logger.jimi().d("TopicCreateActivity", "成功创建话题");
                Topic topic = (Topic) event.obj;
                // A null topic or an empty room id stops here, so no chat opens and the create
                // screen stays open.
                if (topic == null || TextUtils.isEmpty(topic.getRoomId())) {
                    Logger.jimi().w("TopicCreateActivity",
                            "topic == null || topic.getRoomId() is NULL while startTopicChat");
                    break;
                }
                Logger.jimi().d("TopicCreateActivity", topic.toString());
                Intent intent = new Intent(activity, TopicChatActivity.class);
                intent.putExtra("topic", topic);
                activity.startActivity(intent);
                // The create screen is finished only after the chat screen has been started, so
                // pressing back in the chat does not return to it.
                activity.finish();
                break;
        }
    }
}
