/*
 * Turns a topic list payload into a TopicList by reading the paging fields and handing each item
 * to TopicParser.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListParser extends JsonAbstractParser {

	@Override
	public TopicList parseInner(JSONObject jsonObject)
			throws JimiaException, JSONException {
		TopicList topicList = null;
		// instanceof is false only for null here, so a null payload returns null.
		if(!(jsonObject instanceof JSONObject)){
			return null;
		}
		topicList = new TopicList();
		// The image base URLs are stored statically on Topic, so each list parse changes them for
		// every Topic instance.
		Topic.setSmallImageBaseUrl(
				jsonObject.getString("small_image_url"));
		Topic.setLargeImageBaseUrl(
				jsonObject.getString("large_image_url"));
		topicList.setMore(jsonObject.getBoolean("has_more"));
		topicList.setCount(jsonObject.getInt("item_count"));
		// items is read only when item_count is positive. Each entry goes through
		// TopicParser.parse, so an entry with a success key is unwrapped or rejected just like a
		// top-level reply.
		if(topicList.getCount()>0){
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			TopicParser topicParser = new TopicParser();
			for(int i=0; i < jsonArray.length(); i++){
				topicList.addTopic((Topic) topicParser.parse(jsonArray.getJSONObject(i)));
			}
		}
		Logger.http().d("TopicListParser","获取话题列表："+topicList.toString());
		return topicList;
	}

}
