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
	/** A Sina Weibo user's posts ("uid"; "feature" 1 for the original ones only). */
	public static final String WEIBO_USER_TIMELINE = "http://api.weibo.example:8765/2/statuses/user_timeline.json";
	/** A Sina Weibo user's page in the browser, by uid. */
	public static final String WEIBO_USER_PAGE = "http://api.weibo.example:8765/u/";

	public static final String ALL_IN_ONE = "/allinone.php";
	public static final String USER_INFO = "/userinfo.php";
	public static final String REGISTER = "/register.php";
	public static final String UPDATE_USER = "/updateuser.php";
	public static final String PORTRAIT = "/portrait.php";
	public static final String NEARBY = "/nearby.php";
	public static final String TOPICS = "/topics.php";
	public static final String MY_TOPICS = "/mytopics.php";
	public static final String CREATE_TOPIC = "/topic.php";
	/** A user's profile, a circle with its topics, joining and quitting it, and
	 * reporting a user. */
	public static final String USER_PROFILE = "/user.php";
	public static final String CIRCLE = "/circle.php";
	public static final String CIRCLE_JOIN = "/circle_join.php";
	public static final String CIRCLE_QUIT = "/circle_quit.php";
	public static final String REPORT = "/report.php";
	/** The topics a user is invited to (MUC invitations), clearing them, and the password reset mail. */
	public static final String INVITED = "/invited.php";
	public static final String INVITED_CLEAR = "/invited_clear.php";
	public static final String RETRIEVE_PASSWORD = "/retrieve_password.php";
	/** Weibo's redirect_uri for the sign-in: it is called with the code and answers who it is. */
	public static final String WEIBO_LOGIN_CALLBACK = "/weibo/sina_login_callback.php";
	public static final String WEIBO_REGISTER = "/weibo/register.php";
	/** Weibo's redirect_uri when an account binds its Weibo user, and when it shares a topic there. */
	public static final String WEIBO_BIND_CALLBACK = "/weibo/sina_bind_callback.php";
	public static final String WEIBO_PUBLISH_CALLBACK = "/weibo/sina_publish_callback.php";
	public static final String WEIBO_UNBIND = "/weibo/sina_unbind.php";

	private ServerUrls() {
	}

	/**
	 * The full URL of a path of the app's server, e.g. "/weibo/sina_bind_callback.php".
	 */
	public static String getUrl(String path) {
		return BASE_URL + path;
	}
}
