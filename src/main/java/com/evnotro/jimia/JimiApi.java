package com.evnotro.jimia;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.http.AbstractHttpApi;
import com.evnotro.jimia.http.HttpApi;
import com.evnotro.jimia.http.HttpApiWithoutAuth;
import com.evnotro.jimia.models.AllInOneResult;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.DiscoverNearbyResult;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.LocalUser.EditType;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;
import com.evnotro.jimia.models.WeiboLocalUser;
import com.evnotro.jimia.models.WeiboPage;
import com.evnotro.jimia.parsers.AbstractParser;
import com.evnotro.jimia.parsers.AllInOneParser;
import com.evnotro.jimia.parsers.CircleParser;
import com.evnotro.jimia.parsers.ContactParser;
import com.evnotro.jimia.parsers.DiscoverNearbyParser;
import com.evnotro.jimia.parsers.JsonAbstractParser;
import com.evnotro.jimia.parsers.JsonParser;
import com.evnotro.jimia.parsers.LocalUserParser;
import com.evnotro.jimia.parsers.Parser;
import com.evnotro.jimia.parsers.ResponseParser;
import com.evnotro.jimia.parsers.TopicListParser;
import com.evnotro.jimia.parsers.TopicParser;
import com.evnotro.jimia.parsers.WeiboAuthoriseInfoParser;
import com.evnotro.jimia.parsers.WeiboLocalUserParser;
import com.evnotro.jimia.parsers.WeiboPageParser;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The calls of the app's HTTP API. Each one builds its request on the {@link HttpApi} and reads
 * the reply with its parser: XML for the account calls, JSON for topics and Weibo. A reply other
 * than HTTP 200, and a JSON error reply, throw JimiaException with the code.
 */
public class JimiApi {

	/** The server's base URL, given to createHttpApi. */
	private static String apiUrl;

	private final HttpApi http;

	/**
	 * Node of the last user the server answered with. The "my topics" lists are this user's.
	 */
	private String node;

	public JimiApi(HttpApi http) {
		this.http = http;
	}

	/**
	 * The HTTP API for the server at the given base URL, e.g. {@link ServerUrls#BASE_URL}.
	 */
	public static HttpApi createHttpApi(String url) {
		apiUrl = url;
		return new HttpApiWithoutAuth(AbstractHttpApi.createHttpClient(), null);
	}

	/**
	 * The start-up check: version, whether the city is open, and the account's profile when an
	 * e-mail is given (account "" for none).
	 */
	public AllInOneResult allInOneRequest(String versionTag, String product, String model,
			double lat, double lng, String account, String deviceId) {
		AllInOneResult result = (AllInOneResult) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.ALL_IN_ONE, pair("version", versionTag),
				pair("product", product), pair("model", model),
				pair("lat", String.valueOf(lat)), pair("lng", String.valueOf(lng)),
				pair("email", account), pair("imei", deviceId)), new AllInOneParser());
		remember(result.getLocalUser());
		return result;
	}

	/**
	 * The profile of the account with this e-mail. The password is checked later, by the XMPP
	 * login.
	 */
	public LocalUser getLocalUserInfo(String email, String deviceId) {
		LocalUser user = (LocalUser) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.USER_INFO, pair("email", email), pair("imei", deviceId)),
				new LocalUserParser());
		remember(user);
		return user;
	}

	/**
	 * Registers a new account. Type 0 gives the new user with its node; type -1 the error code.
	 */
	public LocalUser register(LocalUser user, File portrait) throws Exception {
		LocalUser registered = (LocalUser) parse(upload(ServerUrls.REGISTER, "portrait", portrait,
				"email", user.getEmail(), "password", user.getPassword(),
				"nickname", user.getNickName(), "sex", user.getGender()), new LocalUserParser());
		remember(registered);
		return registered;
	}

	/**
	 * Changes the nick, signature or password of the user jidWithRes.
	 */
	public Response updateUserInfo(EditType type, String value, String jidWithRes) {
		return (Response) http.doHttpRequest(http.createHttpPost(
				apiUrl + ServerUrls.UPDATE_USER, pair("jid", jidWithRes),
				pair("type", type.name()), pair("value", value)), new ResponseParser());
	}

	/**
	 * Uploads a new portrait. Returns its id, or null when the server refused it.
	 */
	public String updatePortrait(String jid, File file) throws Exception {
		Response response = (Response) parse(upload(ServerUrls.PORTRAIT, "portrait", file,
				"jid", jid), new ResponseParser());
		return (String) response.getObject();
	}

	/**
	 * People around lat/lng, nearest first: the items from start up to end (-1 for the server's
	 * default).
	 */
	public DiscoverNearbyResult discoverNearbyContacts(double lat, double lng, int start,
			int end) {
		return (DiscoverNearbyResult) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.NEARBY, pair("lat", String.valueOf(lat)),
				pair("lng", String.valueOf(lng)), pair("start", start < 0 ? null : String.valueOf(start)),
				pair("end", end < 0 ? null : String.valueOf(end))), new DiscoverNearbyParser());
	}

	/**
	 * One page of the user's own topics: type "F" the ones founded, "P" the ones taken part in.
	 */
	public TopicList getTopicList(String city, String type, int page) {
		return (TopicList) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.MY_TOPICS, pair("jid", node), pair("city", city),
				pair("type", type), pair("page", String.valueOf(page))), new TopicListParser());
	}

	/**
	 * One page of the topics that the user jid founded, in every city, newest first.
	 */
	public TopicList getUserTopics(String jid, int page) {
		return (TopicList) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.MY_TOPICS, pair("jid", jid), pair("city", ""),
				pair("type", "F"), pair("page", String.valueOf(page))), new TopicListParser());
	}

	/**
	 * The profile of the user jid, with birthday, school, job, registration time and Weibo id; null
	 * when the server has no such user.
	 */
	public Contact getUserInfo(String jid) {
		Contact contact = (Contact) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.USER_PROFILE, pair("jid", jid)), new ContactParser());
		return contact.getJId() == null ? null : contact;
	}

	/**
	 * A circle with one page of its topics, and whether the user is in it.
	 */
	public Circle getCircle(String id, int page) {
		return (Circle) http.doHttpRequest(http.createHttpGet(apiUrl + ServerUrls.CIRCLE,
				pair("id", id), pair("jid", node), pair("page", String.valueOf(page))),
				new CircleParser());
	}

	/**
	 * Makes the user a member of the circle; type -1 with the error code when the server refuses.
	 */
	public Response joinCircle(String id) {
		return (Response) http.doHttpRequest(http.createHttpPost(apiUrl + ServerUrls.CIRCLE_JOIN,
				pair("id", id), pair("jid", node)), new ResponseParser());
	}

	public Response quitCircle(String id) {
		return (Response) http.doHttpRequest(http.createHttpPost(apiUrl + ServerUrls.CIRCLE_QUIT,
				pair("id", id), pair("jid", node)), new ResponseParser());
	}

	/**
	 * Reports the user jid for the reason of the given index (array user_info_report_user_type).
	 */
	public Response reportUser(String jid, int type) {
		return (Response) http.doHttpRequest(http.createHttpPost(apiUrl + ServerUrls.REPORT,
				pair("jid", node), pair("user", jid), pair("type", String.valueOf(type))),
				new ResponseParser());
	}

	/**
	 * One page of the topics that the user jid is invited to, newest first.
	 */
	public TopicList getInvitedTopics(String jid, int page) {
		return (TopicList) http.doHttpRequest(http.createHttpGet(apiUrl + ServerUrls.INVITED,
				pair("jid", jid), pair("page", String.valueOf(page))), new TopicListParser());
	}

	/**
	 * Clears the user's invitation to the room roomId, or all of them when roomId is null.
	 */
	public Response clearInvitations(String jid, String roomId) {
		return (Response) http.doHttpRequest(http.createHttpPost(apiUrl
				+ ServerUrls.INVITED_CLEAR, pair("jid", jid), pair("room", roomId == null ? ""
				: roomId)), new ResponseParser());
	}

	/**
	 * Asks the server to mail the account of this e-mail address how to set a new password.
	 */
	public Response retrievePassword(String email) {
		return (Response) http.doHttpRequest(http.createHttpPost(apiUrl
				+ ServerUrls.RETRIEVE_PASSWORD, pair("email", email)), new ResponseParser());
	}

	/**
	 * One page of the topics "nearby" lat/lng, or the "recent" or "hot" ones of the city.
	 */
	public TopicList getTopicList(String type, String city, int page, double lat, double lng) {
		return (TopicList) http.doHttpRequest(http.createHttpGet(
				apiUrl + ServerUrls.TOPICS, pair("type", type), pair("city", city),
				pair("page", String.valueOf(page)), pair("lat", String.valueOf(lat)),
				pair("lng", String.valueOf(lng))), new TopicListParser());
	}

	/**
	 * Creates a topic of the user jid at lat/lng, with its text and image. The topic's id is its
	 * chat room.
	 */
	public Topic createTopic(String jid, double lat, double lng, String content, File image)
			throws Exception {
		return (Topic) parse(upload(ServerUrls.CREATE_TOPIC, "image", image, "jid", jid,
				"lat", String.valueOf(lat), "lng", String.valueOf(lng), "content", content),
				new TopicParser());
	}

	/**
	 * Calls Weibo's redirect with the code (the whole URL): a linked account comes back with its
	 * profile, a new one with what it must add.
	 */
	public SinaWeiboAuthoriseInfo getAuthoriseInfo(String url) {
		SinaWeiboAuthoriseInfo info = (SinaWeiboAuthoriseInfo) http.doHttpRequest(
				http.createHttpGet(url), new WeiboAuthoriseInfoParser());
		if (info.getJID() != null) {
			node = info.getJID();
		}
		return info;
	}

	/**
	 * Makes the account of a new Weibo user, with the e-mail it gave and, if asked, a portrait.
	 */
	public WeiboLocalUser weiboregister(SinaWeiboAuthoriseInfo info, File avatar)
			throws Exception {
		WeiboLocalUser user = (WeiboLocalUser) parse(upload(ServerUrls.WEIBO_REGISTER, "avatar",
				avatar, "access_token", info.getAccess_token(), "email", info.getEmail()),
				new WeiboLocalUserParser());
		node = user.getLocalUser().getJId();
		return user;
	}

	/**
	 * Calls Weibo's redirect with the code after a bind (the whole URL): the server links that
	 * Weibo user to the account node. The reply's object is the Weibo user id.
	 */
	public Response bindWeibo(String url, String node) throws Exception {
		return (Response) http.doHttpRequest(http.createHttpGet(url + "&jid="
				+ URLEncoder.encode(node, "UTF-8")), new ResponseParser());
	}

	/**
	 * Calls Weibo's redirect with the code after a share (the whole URL): the server posts the
	 * topic of that room on the Weibo user's page. The reply's object is the Weibo user id.
	 */
	public Response publishTopic(String url, String roomId) throws Exception {
		return (Response) http.doHttpRequest(http.createHttpGet(url + "&room="
				+ URLEncoder.encode(roomId, "UTF-8")), new ResponseParser());
	}

	/** Unlinks the account node from its Weibo user. */
	public Response unbindWeibo(String node) {
		return (Response) http.doHttpRequest(http.createHttpPost(
				apiUrl + ServerUrls.WEIBO_UNBIND, pair("jid", node)), new ResponseParser());
	}

	/** A page of a Weibo user's posts, newest first: all of them, or only the original ones. */
	public WeiboPage getWeiboPage(String uid, boolean original) {
		return (WeiboPage) http.doHttpRequest(http.createHttpGet(
				ServerUrls.WEIBO_USER_TIMELINE, pair("uid", uid),
				pair("feature", original ? "1" : "0")), new WeiboPageParser());
	}

	private static NameValuePair pair(String name, String value) {
		return new BasicNameValuePair(name, value);
	}

	private void remember(LocalUser user) {
		if (user != null && user.getJId() != null) {
			node = user.getNode();
		}
	}

	/**
	 * Posts a multipart form: the name/value pairs (null values left out), then the file, if any.
	 * Returns the body of a 200 reply.
	 */
	private InputStream upload(String path, String fileField, File file, String... fields)
			throws IOException, JimiaException {
		String boundary = "----jimi" + System.currentTimeMillis();
		HttpURLConnection conn = http.createHttpURLConnectionPost(new URL(apiUrl + path),
				boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ fields[i] + "\"\r\n\r\n");
				out.write(fields[i + 1].getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
		}
		if (file != null) {
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ fileField + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n");
		}
		out.writeBytes("--" + boundary + "--\r\n");
		out.close();
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new JimiaException(status);
		}
		return conn.getInputStream();
	}

	private static Object parse(InputStream in, Parser parser) throws Exception {
		try {
			return parser.parse(AbstractParser.createXmlPullParser(in));
		} finally {
			in.close();
		}
	}

	private static Object parse(InputStream in, JsonParser parser) throws Exception {
		try {
			return parser.parse(JsonAbstractParser.createJSONObject(in));
		} finally {
			in.close();
		}
	}
}
