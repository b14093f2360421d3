/*
 * Concrete HttpApi whose two doHttpRequest overloads forward straight to the base class's
 * executeHttpRequest. Requests therefore go out exactly as the create methods built them, and the
 * base class's status handling and exception behavior apply unchanged.
 */
package com.evnotro.jimia.http;

import com.evnotro.jimia.models.JimiType;
import com.evnotro.jimia.parsers.JsonParser;
import com.evnotro.jimia.parsers.Parser;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpApiWithoutAuth extends AbstractHttpApi {

	public HttpApiWithoutAuth(DefaultHttpClient httpClient, String userAgent) {
		super(httpClient, userAgent);
	}

	@Override
	public JimiType doHttpRequest(HttpRequestBase req,
			JsonParser parser) {
		return executeHttpRequest(req, parser);
	}

	@Override
	public JimiType doHttpRequest(HttpRequestBase req, Parser parser) {
		return executeHttpRequest(req, parser);
	}
}
