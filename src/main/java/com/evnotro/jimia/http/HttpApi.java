/*
 * Contract for building requests and running them through a parser. The create methods prepare GET
 * requests, form POSTs and multipart connections, and doHttpRequest sends a request and turns a
 * 200 response into a JimiaType through either a JSON parser or an XML pull parser.
 */
package com.evnotro.jimia.http;

import com.evnotro.jimia.models.JimiType;
import com.evnotro.jimia.parsers.JsonParser;
import com.evnotro.jimia.parsers.Parser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Interface for the HTTP API needed by the library.
 */
public interface HttpApi {
	
	public HttpGet createHttpGet(String url);
	
	public HttpGet createHttpGet(String url, NameValuePair... params);
	
	public HttpPost createHttpPost(String url, NameValuePair... params);
	
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundary) throws IOException;
	
	/**
	 * In AbstractHttpApi, non-200 statuses and network failures leave as exceptions this signature
	 * does not declare.
	 */
	public JimiType doHttpRequest(HttpRequestBase req, JsonParser parser);

	public JimiType doHttpRequest(HttpRequestBase req, Parser parser);
}
