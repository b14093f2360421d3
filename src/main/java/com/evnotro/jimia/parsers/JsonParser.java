/*
 * Contract for turning a JSONObject into a JimiType; JsonAbstractParser supplies the envelope
 * handling that its subclasses share.
 */
package com.evnotro.jimia.parsers;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.JimiType;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {
	
	JimiType parse(JSONObject jsonObject) throws JimiaException, JSONException;
}
