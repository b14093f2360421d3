package com.evnotro.jimi.ui;

import android.location.Location;
import android.os.Message;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Topic;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 执行表更新的任务
 */
final class TopicListUpdateTask implements Runnable {
    private TopicSegmentLoadTask holder;
    private List topics;
    private boolean refresh;
    
    TopicListUpdateTask(TopicSegmentLoadTask holder,List topics,boolean refresh) {
        this.holder = holder;
        this.topics = topics;
        this.refresh = refresh;
    }
    
    @Override
    public final void run() {
        // A page of 0 marks a fresh load, so this topic type's stored rows are replaced instead
        // of appended to.
        if (holder.page == 0) {
            // 如果是下拉刷新，加载完全新的数据，则清理表
            // 加载更多有可能失败，因此清理表操作放在成功返回的时候进行
            holder.activity.topicService.deleteByType(holder.listType);
        }
        Location location = holder.activity.localUser.getLocation();
        // Unknown creators are requested asynchronously, and distances are computed from the local
        // location. A failure on one topic is logged and the loop goes on.
        for (Topic topic : (List<Topic>) topics) {
            try{
	            String jid = topic.getCreatorJid();
	            if (!holder.activity.contactManager.containsContact(jid)) {
	                holder.activity.contactManager.requestContactAsync(jid, 0L);
	            }
	            holder.activity.contactManager.setContactOnChat(StringUtils.parseName(jid));
	            topic.calDistance(location);
            }catch(Exception e) {
            	Logger.jimi().e("TopicSegmentActivity", e.getMessage(),e);
            }
        }
        // The whole list is stored even if some topics failed above. Message 100 then carries
        // tabIndex as arg1, page as arg2 and refresh as obj.
        holder.activity.topicService.addList(holder.listType, topics);
        // 表更新成功后 更新界面
        holder.activity.handler.sendMessage(Message.obtain(
                holder.activity.handler, 100,
                holder.tabIndex, holder.page,refresh));
    }
}
