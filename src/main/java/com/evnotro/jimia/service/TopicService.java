package com.evnotro.jimia.service;

import android.content.Context;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.service.dao.TopicDao;

import java.util.Iterator;
import java.util.List;

public class TopicService extends BaseService {
	
	private TopicDao topics;
	
	public TopicService(Context context, LocalUser user) {
		topics = new TopicDao(context, user);
	}
	
	/**
	 * Add a single topic to DB
	 * 
	 * @param type
	 * @param topic
	 * @return true if success, false for error occurs
	 */
	public boolean add(String type, Topic topic) {
		if (TextUtils.isEmpty(type) || topic == null) {
			Logger.http().e("TopicService", "type|topic is NULL when add to DB");
			return false;
		}
		return topics.add(type, topic);
	}
	
	/**
	 * Add a topic list with same type
	 * 
	 * @param type
	 * @param topicList
	 */
	@SuppressWarnings("rawtypes")
	public void addList(String type, List topicList) {
		// The type is required here, while addListByProperty accepts any property, including null.
		if (TextUtils.isEmpty(type) || topicList == null || topicList.size() <= 0) {
			Logger.http().e("TopicService", "type|topics is NULL or topics.size"
					+ " when add to DB");
			return;
		}
		
		// Elements must be Topic, or the cast throws. A failed add of one item does not stop the
		// rest.
		for (Iterator iterator = topicList.iterator(); iterator.hasNext();) {
			topics.add(type, (Topic) iterator.next());
		}
		// Observers of the topic URI are notified once, after the whole batch.
		topics.notifyTopicChanged();
	}
	
	/**
	 * Add a topic list with same property
	 * 
	 * @param property
	 * @param topicList
	 */
	@SuppressWarnings("rawtypes")
	public void addListByProperty(String property, List topicList) {
		// A null property is stored as a null t_property, and getTopicWithUnread never matches
		// such rows.
		if (topicList == null || topicList.size() <= 0) {
			Logger.http().e("TopicService", "type|topics is NULL or topics.size"
					+ " when add to DB");
			return;
		}
		
		for (Iterator iterator = topicList.iterator(); iterator.hasNext();) {
			topics.addByProperty(property, (Topic) iterator.next());
		}
		topics.notifyTopicChanged();
	}
	
	/**
	 * Clear unread count by topic id
	 * 
	 * @param id topic id
	 * @return affected count
	 */
	public int clearUnread(int id) {
		// A negative id returns 0 without a query; 0 and above go to the DAO.
		return id < 0 ? 0 : topics.clearUnread(id);
	}
	
	/**
	 * Clear unread count by room id
	 * 
	 * @param roomId
	 * @return affected count
	 */
	public int clearUnread(String roomId) {
		if (TextUtils.isEmpty(roomId)) {
			// An empty room id is only logged; the query still runs with it.
			Logger.http().e("TopicService", "roomId == null while clearUnread");
		}
		return topics.clearUnread(roomId);
	}
	
	/**
	 * Delete all stored topic
	 */
	public void deleteAll() {
		topics.deleteAll();
	}
	
	/**
	 * Delete topic with same property
	 * 
	 * @param property
	 * @return affected rows
	 */
	public int deleteByProperty(String property) {
		return TextUtils.isEmpty(property) ? 0 : topics.deleteByProperty(property);
	}
	
	/**
	 * Delete topic with same room type
	 * 
	 * @param type
	 * @return affected rows
	 */
	public int deleteByType(String type) {
		return TextUtils.isEmpty(type) ? 0 : topics.deleteByType(type);
	}
	
	/**
	 * Get topic with unread count more than 0
	 * @param roomId
	 * @return TOPIC with unread if no error and unread > 0,
	 * 			NULL if error occurs or unread <= 0
	 */
	public Topic getTopicWithUnread(String roomId) {
		if (TextUtils.isEmpty(roomId)) {
			// As with clearUnread, an empty room id is logged and the lookup still runs.
			Logger.http().e("TopicService", "roomId == null while getTopicWithUnread");
		}
		return topics.getTopicWithUnread(roomId);
	}
	
	@Override
	public void updateLocalUser(LocalUser user) {
		topics.setLocalUser(user);
	}
	
}
