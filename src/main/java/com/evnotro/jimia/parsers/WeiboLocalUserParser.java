/*
 * Builds a WeiboLocalUser that pairs the access token with a LocalUser read from the same JSON
 * object.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.WeiboLocalUser;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLocalUserParser extends JsonAbstractParser {

	@Override
	public WeiboLocalUser parseInner(JSONObject jsonObject) throws JSONException {
		WeiboLocalUser wbUser = new WeiboLocalUser();
		LocalUser user = new LocalUser();
		// Every key read here is required, because getString throws JSONException when one is
		// missing.
		wbUser.setToken(jsonObject.getString("access_token"));
		user.setJId(jsonObject.getString("JID"));
		// Type is set to 0 directly, because no type value is read from this payload.
		user.setType(0);
		user.setEmail(jsonObject.getString("Email"));
		user.setPortrait(jsonObject.getString("PortraitID"));
		user.setGender(jsonObject.getString("Sex"));
		user.setNickName(jsonObject.getString("Nickname"));
		user.setBaseUrl(jsonObject.getString("PortraitBaseUrl"));
		user.setSignature(jsonObject.getString("Signature"));
		wbUser.setLocalUser(user);
		return wbUser;
	}

}
