package com.evnotro.jimia.parsers;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circle with one page of its topics: its fields, whether the user is in it, and the page's
 * items as TopicListParser reads them.
 */
public class CircleParser extends JsonAbstractParser {

	@Override
	public Circle parseInner(JSONObject jsonObject) throws JimiaException, JSONException {
		Circle circle = new Circle();
		circle.setId(jsonObject.getString("id"));
		circle.setName(jsonObject.getString("name"));
		circle.setFounder(jsonObject.getString("founder"));
		circle.setLeader(jsonObject.getString("leader"));
		circle.setBrief(jsonObject.optString("brief", null));
		// creationDate is in seconds, as the topics' is.
		circle.setCreationDate(jsonObject.getLong("creationDate") * 1000);
		circle.setMemberCount(jsonObject.getInt("memberCount"));
		circle.setJoinable(jsonObject.getBoolean("joinable"));
		circle.setJoined(jsonObject.getBoolean("joined"));
		circle.setMore(jsonObject.getBoolean("has_more"));
		Topic.setSmallImageBaseUrl(jsonObject.getString("small_image_url"));
		Topic.setLargeImageBaseUrl(jsonObject.getString("large_image_url"));
		List<Topic> topics = new ArrayList<Topic>();
		JSONArray items = jsonObject.getJSONArray("items");
		TopicParser topicParser = new TopicParser();
		for (int i = 0; i < items.length(); i++) {
			Topic topic = (Topic) topicParser.parse(items.getJSONObject(i));
			topic.setCircle(circle);
			topics.add(topic);
		}
		circle.setTopics(topics);
		return circle;
	}

}
