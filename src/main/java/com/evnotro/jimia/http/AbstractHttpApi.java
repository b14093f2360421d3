/*
 * Builds Apache HttpClient requests stamped with a user agent and sends them through one shared
 * client, turning the response into a JimiaType. The create methods build GET query strings or
 * UTF-8 form bodies from name-value pairs and drop any pair whose value is null. The two parsing
 * executeHttpRequest overloads send through the single-argument one. They parse a 200 body with a
 * JSON or XML pull parser and throw JimiaException with the status code for any other status.
 * Every failure leaves through rethrowUnchecked, so checked exceptions escape methods that declare
 * none.
 */
package com.evnotro.jimia.http;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.error.NetworkUnavailableException;
import com.evnotro.jimia.models.JimiType;
import com.evnotro.jimia.parsers.AbstractParser;
import com.evnotro.jimia.parsers.JsonAbstractParser;
import com.evnotro.jimia.parsers.JsonParser;
import com.evnotro.jimia.parsers.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Abstract base class for the HTTP API.
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * Shared by every request from this instance; its expired connections are closed before each
	 * send.
	 */
	private final DefaultHttpClient httpClient;
	private final String userAgent;

	/**
	 * The constructor of the abstract class.
	 * 
	 * 
	 * @param httpClient
	 *            The instance of {@link DefaultHttpClient} to perform HTTP
	 *            requests.
	 */
	public AbstractHttpApi(DefaultHttpClient httpClient, String userAgent) {
		this.httpClient = httpClient;
		// A null user agent falls back to the literal "jimiUA", so every request built here
		// carries a User-Agent header.
		if (userAgent != null) {
			this.userAgent = userAgent;
		} else {
			this.userAgent = "jimiUA";
		}
	}

	/**
	 * Collects the pairs that have a non-null value into a {@link List}.
	 * 
	 * @param params
	 *            The pairs to collect.
	 * @return The collected {@link List}.
	 */
	private static List toParamList(NameValuePair... params) {
		// Keeps the order and drops pairs whose value is null; e.g. (a=1, b=null) yields [a=1], so
		// b is left out instead of being sent empty.
		List paramList = new ArrayList();
		NameValuePair param;
		for (int i = 0; i < params.length; i++) {
			param = params[i];
			if (param.getValue() != null) {
				Logger.http().d("Jimi", "Param: " + param);
				paramList.add(param);
			}
		}
		return paramList;
	}

	/**
	 * The thread-safe connection manager lets several threads share the client. Only plain http on
	 * port 80 is registered, and connect and read timeouts are 60 seconds each. Redirects are not
	 * followed, so a 3xx reply reaches the default branch of executeHttpRequest and becomes a
	 * JimiaException.
	 */
	public static final DefaultHttpClient createHttpClient() {
		// create connection manager
		SchemeRegistry registry = new SchemeRegistry();
		PlainSocketFactory httpFactory = PlainSocketFactory.getSocketFactory();
		registry.register(new Scheme("http", httpFactory, 80));
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, registry);
		return new DefaultHttpClient(cm, params);
	}

	@Override
	public HttpGet createHttpGet(String url) {
		HttpGet get = new HttpGet(url);
		get.setHeader(HTTP.USER_AGENT, userAgent);
		Logger.http().d("Jimi", "created:" + String.valueOf(get.getURI()));
		return get;
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		Logger.http().d("Jimi", "creating HttpGet for: " + url);
		final String paramString = URLEncodedUtils.format(toParamList(params),
				HTTP.UTF_8);
		final HttpGet get = new HttpGet(url + "?" + paramString);
		get.setHeader(HTTP.USER_AGENT, userAgent);
		Logger.http().d("Jimi", "created:" + String.valueOf(get.getURI()));
		return get;
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		Logger.http().d("Jimi", "creating HttpPost for: " + url);
		final HttpPost post = new HttpPost(url);
		post.addHeader(HTTP.USER_AGENT, userAgent);
		// On an encoding error the error is only logged, and the post is returned with no body.
		try {
			post.setEntity(new UrlEncodedFormEntity(toParamList(params),
					HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			Logger.http().e("Jimi", e.getMessage(), e);
		}
		Logger.http().d("Jimi", "Created:" + post);
		return post;
	}

	@Override
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundary)
			throws IOException {
	    // The connection is not opened yet; the caller writes the multipart body, separated by
	    // this same boundary, and then reads the response.
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setDoInput(true); // Allow Inputs
	    conn.setDoOutput(true); // Allow Outputs
	    conn.setUseCaches(false); // Don't use a cached Copy
	    conn.setConnectTimeout(60000);
	    conn.setRequestMethod("POST");
	    conn.setRequestProperty(HTTP.USER_AGENT, userAgent);
	    conn.setRequestProperty("Connection", "Keep-Alive");
	    conn.setRequestProperty("User-Agent", userAgent);
	    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
	                    + boundary);
	    return conn;
	}

	/**
	 * A 200 body goes to the parser through createJSONObject, and the stream is closed even if
	 * parsing fails. Any other status has its body consumed so the connection can be reused, then
	 * a JimiaException with the status is thrown, e.g. 404 gives getErrorCode() == 404. Unlike the
	 * XML variant, an unresolvable host surfaces as the raw UnknownHostException.
	 */
	public JimiType executeHttpRequest(HttpRequestBase request,
			JsonParser parser) {
		try {
			Logger.http().d("Jimi", "doHttpRequest: " + String.valueOf(request.getURI()));
			final HttpResponse resp = executeHttpRequest(request);
			Logger.http().d("Jimi", "executed HttpRequest for: " + request.getURI().toString());
			final int statusCode = resp.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				final InputStream input = resp.getEntity().getContent();
				try {
					return parser.parse(JsonAbstractParser
							.createJSONObject(input));
				} finally {
					input.close();
				}
			case HttpStatus.SC_BAD_REQUEST:// 400
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 400");
				break;
			case HttpStatus.SC_UNAUTHORIZED:// 401
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 401");
				break;
			case HttpStatus.SC_NOT_FOUND:// 404
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 404");
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:// 500
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 500");
				break;
			default:
				Logger.http().e("Jimi",
						"Default case for status code reached: "
								+ resp.getStatusLine().toString());
				resp.getEntity().consumeContent();
				break;
			}
			throw new JimiaException(statusCode);
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Handles status codes the same way as the JSON variant, but parses the body through an
	 * XmlPullParser.
	 */
	public JimiType executeHttpRequest(HttpRequestBase request,
			Parser parser) {
		try {
			Logger.http().d("Jimi", "doHttpRequest: " + String.valueOf(request.getURI()));
			HttpResponse resp = null;
			try {
				resp = executeHttpRequest(request);
			} catch (Exception e) {
				// The single-argument executeHttpRequest rethrows checked exceptions undeclared,
				// so this catch sees the original type. Only UnknownHostException is turned into
				// NetworkUnavailableException; everything else passes through unchanged.
				if (!(e instanceof UnknownHostException)) {
					throw e;
				}
				Logger.http().e("Jimi", e);
				throw new NetworkUnavailableException(e.getMessage());
			}
			Logger.http().d("Jimi", "executed HttpRequest for: " + request.getURI().toString());
			final int statusCode = resp.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				final InputStream input = resp.getEntity().getContent();
				try {
					return parser.parse(AbstractParser
							.createXmlPullParser(input));
				} finally {
					input.close();
				}
			case HttpStatus.SC_BAD_REQUEST:// 400
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 400");
				break;
			case HttpStatus.SC_UNAUTHORIZED:// 401
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 401");
				break;
			case HttpStatus.SC_NOT_FOUND:// 404
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 404");
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:// 500
				resp.getEntity().consumeContent();
				Logger.http().e("Jimi", "HTTP Code: 500");
				break;
			default:
				Logger.http().e("Jimi",
						"Default case for status code reached: "
								+ resp.getStatusLine().toString());
				resp.getEntity().consumeContent();
				break;
			}
			throw new JimiaException(statusCode);
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * On any failure the request is aborted so its connection is released, then the original
	 * exception, possibly a checked IOException, is rethrown.
	 */
	public HttpResponse executeHttpRequest(HttpRequestBase request) {
		Logger.http().d("Jimi", "executing HttpRequest for: " + request.getURI().toString());
		try {
			Logger.http().d("Jimi", "close expired connections...");
			httpClient.getConnectionManager().closeExpiredConnections();
			Logger.http().d("Jimi", "execute HttpPost...");
			return httpClient.execute(request);
		} catch (Exception e) {
			request.abort();
			throw rethrowUnchecked(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// original Throwable is thrown as it is. The return type only lets callers write "throw
		// rethrowUnchecked(t)".
		throw (T) thrown;
	}
}
