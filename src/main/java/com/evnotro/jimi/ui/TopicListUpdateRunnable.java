/*
 * Stores one loaded page of topics and signals the list: page 0 first clears the stored topics of
 * this list type, then each topic's creator is requested when unknown and marked on chat, and its
 * distance from the local user is computed. The page is saved, and handler message 100 is sent
 * with tabIndex as arg1, page as arg2 and the more flag as obj.
 */
package com.evnotro.jimi.ui;

import android.location.Location;
import android.os.Message;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Topic;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

final class TopicListUpdateRunnable implements Runnable {

    private TopicListLoadTask holder;
    private List topics;
    private boolean more;
    
    TopicListUpdateRunnable(TopicListLoadTask holder, List topics, boolean more) {
        this.holder = holder;
        this.topics = topics;
        this.more = more;
    }
    
    @Override
    public final void run() {
        // Only the first page replaces stored data; later pages are appended to it.
        if(holder.page == 0) {
            // 是第一页则先清空数据
            holder.activity.topicService.deleteByProperty(holder.listType);
        }
        // 获取发布者信息并计算距离
        Location location = holder.activity.localUser.getLocation();
        // The raw list must hold only Topic objects; any other element throws ClassCastException
        // outside the per-topic try.
        for(Topic topic : (List<Topic>) topics) {
            String from_jid;
            try {
                from_jid = topic.getCreatorJid();
                // Without a contact manager the creator step is skipped but distance is still
                // computed.
                if(holder.activity.contactManager != null) {
                    if(!holder.activity.contactManager.containsContact(from_jid)) {
                        holder.activity.contactManager.requestContactAsync(from_jid, 0L); // 请求获取用户信息
                    }
                    // parseName keeps the part before "@", so "alice@host/res" is marked as
                    // "alice".
                    holder.activity.contactManager.setContactOnChat(StringUtils.parseName(from_jid));
                }
                topic.calDistance(location);
            } catch (Exception e) {
                // A failing topic is logged and the loop goes on; that topic is still saved with
                // the rest.
                Logger.jimi().e("MyJimiActivity", e.getMessage(), e);
            }
        }
        // 存放到主题数据库
        holder.activity.topicService.addListByProperty(holder.listType, topics);
        // 更新列表
        holder.activity.handler.sendMessage(Message.obtain(holder.activity.handler, 100, holder.tabIndex, holder.page, more));
    }
}
