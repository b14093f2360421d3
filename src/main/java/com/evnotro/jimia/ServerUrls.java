package com.evnotro.jimia;

/**
 * Where the app's HTTP API and the Sina Weibo sign-in live, and the paths of the calls. The host
 * names resolve to the servers through the hosts file the JVM is given (stubs/hosts).
 */
public final class ServerUrls {

	/** The app's HTTP API (JimiApp hands it to JimiApi.createHttpApi). */
	public static final String BASE_URL = "http://api.jimi.example:8765";

	/** Sina Weibo's OAuth2 authorize page (loaded in the sign-in WebView). */
	public static final String WEIBO_AUTHORIZE_URL = "http://api.weibo.example:8765/oauth2/authorize";

	public static final String ALL_IN_ONE = "/allinone.php";
	public static final String USER_INFO = "/userinfo.php";
	public static final String REGISTER = "/register.php";
	public static final String UPDATE_USER = "/updateuser.php";
	public static final String PORTRAIT = "/portrait.php";
	public static final String NEARBY = "/nearby.php";
	public static final String TOPICS = "/topics.php";
	public static final String MY_TOPICS = "/mytopics.php";
	public static final String CREATE_TOPIC = "/topic.php";
	/** Weibo's redirect_uri for the sign-in: it is called with the code and answers who it is. */
	public static final String WEIBO_LOGIN_CALLBACK = "/weibo/sina_login_callback.php";
	public static final String WEIBO_REGISTER = "/weibo/register.php";

	private ServerUrls() {
	}

	/**
	 * The full URL of a path of the app's server, e.g. "/weibo/sina_bind_callback.php".
	 */
	public static String getUrl(String path) {
		return BASE_URL + path;
	}
}
