/*
 * Builds SinaWeiboAuthoriseInfo from an authorisation payload. Whether need_email is present
 * decides which of two field sets is filled and which is cleared to null.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAuthoriseInfoParser extends JsonAbstractParser {

	@Override
	public SinaWeiboAuthoriseInfo parseInner(JSONObject jsonObject) throws JSONException {
		SinaWeiboAuthoriseInfo info = null;
		// A null payload returns null rather than an empty info object.
		if(jsonObject!=null){
			info = new SinaWeiboAuthoriseInfo();
			info.setAccess_token(jsonObject.getString("access_token"));
			// With need_email present, need_photo must also be present, and every profile field is
			// set to null. Without it, all seven profile keys are required and both flags are
			// null.
			if(jsonObject.has("need_email")){
				info.setNeed_email(jsonObject.getBoolean("need_email"));
				info.setNeed_photo(jsonObject.getBoolean("need_photo"));
				info.setJID(null);
				info.setEmail(null);
				info.setNickname(null);
				info.setPortraitBaseUrl(null);
				info.setPortraitID(null);
				info.setSex(null);
				info.setSignature(null);
			}else{
				info.setNeed_email(null);
				info.setNeed_photo(null);
				info.setJID(jsonObject.getString("JID"));
				info.setEmail(jsonObject.getString("Email"));
				info.setNickname(jsonObject.getString("Nickname"));
				info.setPortraitBaseUrl(jsonObject.getString("PortraitBaseUrl"));
				info.setPortraitID(jsonObject.getString("PortraitID"));
				info.setSex(jsonObject.getString("Sex"));
				info.setSignature(jsonObject.getString("Signature"));
			}
		}
		return info;
	}

}
