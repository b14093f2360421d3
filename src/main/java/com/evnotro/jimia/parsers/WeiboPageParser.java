/*
 * Turns one timeline reply into a WeiboPage. parseInner reads the optional top-level user, then
 * walks statuses in order through parseWeibo, which builds each Weibo, recurses into any nested
 * retweeted_status and calls parseUser for any author. A missing required key (statuses, id,
 * created_at, text, screen_name) throws JSONException, and an unparseable date becomes
 * JimiaException. Optional keys fall back to null, empty strings, 0 or false.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Weibo;
import com.evnotro.jimia.models.WeiboPage;
import com.evnotro.jimia.models.WeiboUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of Sina Weibo's user_timeline: "statuses", each with its "user" and, for a post
 * passed on, its "retweeted_status"; and a "user" for the whole page, when there is one.
 */
public class WeiboPageParser extends JsonAbstractParser {

	@Override
	public WeiboPage parseInner(JSONObject jsonObject) throws JimiaException, JSONException {
		WeiboPage page = new WeiboPage();
		if (jsonObject.has("user")) {
			page.setUser(parseUser(jsonObject.getJSONObject("user")));
		}
		JSONArray statuses = jsonObject.getJSONArray("statuses");
		for (int i = 0; i < statuses.length(); i++) {
			page.getWeibos().add(parseWeibo(statuses.getJSONObject(i)));
		}
		return page;
	}

	private static Weibo parseWeibo(JSONObject json) throws JimiaException, JSONException {
		Weibo weibo = new Weibo();
		weibo.setId(json.getLong("id"));
		// Locale.US lets the English day and month names parse whatever the device locale is, and
		// Z reads the +0800 offset, so the example gives the same instant as 09:46:55 UTC.
		try {
			// e.g. "Tue May 31 17:46:55 +0800 2011"
			weibo.setCreateTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
					.parse(json.getString("created_at")).getTime());
		} catch (ParseException e) {
			throw new JimiaException(e.getMessage());
		}
		weibo.setContent(json.getString("text"));
		weibo.setSource(json.optString("source", ""));
		weibo.setThumbnailUrl(json.has("thumbnail_pic") ? json.getString("thumbnail_pic") : null);
		weibo.setOriginalUrl(json.has("original_pic") ? json.getString("original_pic") : null);
		weibo.setCommentCount(json.optInt("comments_count"));
		weibo.setRedirectCount(json.optInt("reposts_count"));
		// A retweet goes through this same method, so it gets its own user and, if present, its
		// own nested retweet.
		if (json.has("retweeted_status")) {
			weibo.setRetweet(parseWeibo(json.getJSONObject("retweeted_status")));
		}
		if (json.has("user")) {
			weibo.setUser(parseUser(json.getJSONObject("user")));
		}
		return weibo;
	}

	private static WeiboUser parseUser(JSONObject json) throws JSONException {
		WeiboUser user = new WeiboUser();
		user.setUid(json.getString("id"));
		user.setName(json.getString("screen_name"));
		user.setGender(json.optString("gender"));
		// isNull is true both for an absent key and for a JSON null, so the portrait is null in
		// either case.
		user.setPortraitUrl(json.isNull("profile_image_url") ? null
				: json.getString("profile_image_url"));
		user.setAddress(json.optString("location"));
		user.setSignature(json.optString("description"));
		user.setAttentionCount(json.optInt("friends_count"));
		user.setFansCount(json.optInt("followers_count"));
		user.setVerified(json.optBoolean("verified"));
		return user;
	}
}
