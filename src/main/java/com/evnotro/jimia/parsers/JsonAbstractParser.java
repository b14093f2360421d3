/*
 * Base for the JSON parsers. parse unwraps an optional success/result envelope and hands the
 * payload to parseInner, while createJSONObject turns a response stream into the JSONObject that
 * parse consumes.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.JimiType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonAbstractParser implements JsonParser {

	@Override
	public JimiType parse(JSONObject jsonObject) throws JimiaException, JSONException {
		// Objects without a success key go to parseInner unchanged. When the key is present,
		// success false throws JimiaException carrying the int error code, and success true
		// replaces the object with its result member.
		if(jsonObject.has("success")){
			//请求出错，抛出jimiaException
			if(!jsonObject.getBoolean("success")){
				int error = jsonObject.getInt("error");
				throw new JimiaException(
						"error occur when parse json in JsonAbstractParser", error);
			}
			jsonObject = jsonObject.getJSONObject("result");
			if(jsonObject == null){
				throw new JimiaException("can't find result JSONObject in json!");
			}
		}
		return parseInner(jsonObject);
	}
	
	/**
	 * Reads every line, joins them without line separators, and decodes the stream with the
	 * platform default charset. It logs and returns null if reading or JSON building fails, so
	 * callers must check for null before calling parse.
	 */
	public static final JSONObject createJSONObject(InputStream inputStream){
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuffer buffer = new StringBuffer();
		String line;
		try{
			line = reader.readLine();
			while(line!=null){
				buffer.append(line);
				line = reader.readLine();
			}
			String jsonString =  buffer.toString();
			Logger.http().d("JsonAbstractParser","获取到JSON字串："+jsonString);
			
			return new JSONObject(jsonString);
		}catch(IOException e){
			Logger.http().e("JsonAbstractParser", e.getMessage(), e);
		}catch(JSONException e){
			Logger.http().e("JsonAbstractParser", e.getMessage(), e);
		}catch (Exception e) {
			Logger.http().e("JsonAbstractParser", e.getMessage(), e);
		}
		return null;
	}
	
	public abstract JimiType parseInner(JSONObject jsonObject) throws JimiaException, JSONException;
	
}
