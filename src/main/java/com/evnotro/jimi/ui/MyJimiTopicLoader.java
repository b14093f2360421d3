package com.evnotro.jimi.ui;

import com.evnotro.jimi.provider.DBTables.Topic;

final class MyJimiTopicLoader implements Runnable {

    final MyJimiActivity activity;
    
    MyJimiTopicLoader(MyJimiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String[] columns = { "t_id AS _id",
                "u_nick",
                "u_portrait",
                "t_roomid",
                "t_createtime",
                "t_intro",
                "t_distance",
                "t_smallimage",
                "t_largeimage",
                "t_creatorjid",
                "t_lat",
                "t_lng",
                "t_usercount",
                "t_unread",
                "t_property" };
        String myJid = activity.localUser.getJId();
        activity.topicCursors[0] = activity.managedQuery(Topic.CONTENT_URI,
                columns, 
                "t_property=? AND t_myjid=?",
                new String[] { "F", myJid },
                null);
        activity.topicCursors[1] = activity.managedQuery(Topic.CONTENT_URI, 
                columns, 
                "t_property=? AND t_myjid=?", 
                new String[] { "P", myJid },
                null);
        activity.runOnUiThread(new TopicListSetupTask(this));
    }

}
