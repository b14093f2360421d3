/*
 * Maps one topic JSON object to a Topic. The id, founder, resource path, coordinates, text and
 * creation date are required and throw JSONException when absent, while the three counters are
 * optional.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.models.Topic;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicParser extends JsonAbstractParser {

	@Override
	public Topic parseInner(JSONObject jsonObject) throws JSONException {
		Topic topic = null;
		if(jsonObject == null){
			return null;
		}
		topic = new Topic();
		topic.setRoomId(jsonObject.getString("id"));
		topic.setCreatorNode(jsonObject.getString("founder"));
		topic.setResourcePath(jsonObject.getString("resourcePath"));
		topic.setLat(jsonObject.getString("lat"));
		topic.setLng(jsonObject.getString("lng"));
		topic.setIntro(jsonObject.getString("textContent"));
		// creationDate arrives in seconds and is stored in milliseconds, so a value of 42 becomes
		// 42000.
		topic.setCreateTime(jsonObject.getLong("creationDate") * 1000);
		if(jsonObject.has("recentUserCount")){
			topic.setRecentUserCount(
					jsonObject.getInt("recentUserCount"));
		}
		if(jsonObject.has("count")){
			topic.setUnread(jsonObject.getInt("count"));
		}
		if(jsonObject.has("messageCount")){
			topic.setMessageCount(jsonObject.getInt("messageCount"));
		}
		return topic;
	}

}
