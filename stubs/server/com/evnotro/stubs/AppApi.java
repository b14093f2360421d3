/*
 * Part of the stand-in for the app's own servers (stubs/): the app's HTTP API, the calls of
 * JimiApi at the paths of ServerUrls, answered from the accounts and topics in memory (with the
 * invitations to topics that the XMPP server records, and the password reset mails sent). XML
 * replies for the account calls, JSON for topics and Weibo; the error codes are the ones the app
 * maps (102 e-mail, 103 password, 105 nick, 111 image, 303 Weibo, 304 no such user, 305 portrait,
 * 306 nick, 307 password, 309 signature, 311 e-mail already used, 411 Weibo user of another
 * account).
 */
package com.evnotro.stubs;

import static com.evnotro.stubs.StubServer.json;
import static com.evnotro.stubs.StubServer.text;
import static com.evnotro.stubs.StubServer.xml;

import com.evnotro.jimia.ServerUrls;
import com.evnotro.stubs.Accounts.User;
import com.evnotro.stubs.Topics.Topic;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class AppApi implements HttpHandler {

	/** Where the stored images are served. */
	static final String PORTRAITS = "/portraits/", SMALL_IMAGES = "/images/small/",
			LARGE_IMAGES = "/images/large/";
	static final int TOPIC_PAGE = 20, NEARBY_PAGE = 25;
	private static final Pattern EMAIL = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/** The cities the server knows: name, latitude, longitude. */
	private static final Object[][] CITIES = { { "Beijing", 39.904, 116.407 },
			{ "Shanghai", 31.230, 121.474 }, { "Guangzhou", 23.129, 113.264 },
			{ "Shenzhen", 22.543, 114.058 }, { "Chengdu", 30.573, 104.067 },
			{ "Wuhan", 30.593, 114.306 }, { "Xi'an", 34.341, 108.940 } };

	/** The app version the server offers; a client below minimumVersion must update. */
	public volatile String latestVersion = "1.0", minimumVersion = "1.0";
	/** The cities where the service is open; a position belongs to the nearest known city. */
	public final Set<String> openCities = new CopyOnWriteArraySet<String>(
			List.of("Beijing", "Shanghai", "Guangzhou", "Shenzhen"));

	private final Accounts accounts;
	private final Topics topics;
	private final SinaWeibo weibo;
	/** The stored images (JPEG) by path. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger nextFile = new AtomicInteger();
	/** The reports of users: reporter's node, reported node, reason. */
	public final List<String[]> reports = new CopyOnWriteArrayList<String[]>();

	/** The addresses the password reset mail went to, oldest first. */
	public final List<String> resetMails = new CopyOnWriteArrayList<String>();

	AppApi(Accounts accounts, Topics topics, SinaWeibo weibo) {
		this.accounts = accounts;
		this.topics = topics;
		this.weibo = weibo;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] file = files.get(path);
		if (file != null) {
			StubServer.reply(exchange, 200, "image/jpeg", file);
			return;
		}
		Map<String, Object> p = StubServer.params(exchange);
		String xml = null, json = null;
		switch (path) {
		case ServerUrls.ALL_IN_ONE:
			xml = allInOne(p);
			break;
		case ServerUrls.USER_INFO:
			xml = userInfo(p);
			break;
		case ServerUrls.REGISTER:
			xml = register(p);
			break;
		case ServerUrls.UPDATE_USER:
			xml = updateUser(p);
			break;
		case ServerUrls.PORTRAIT:
			xml = portrait(p);
			break;
		case ServerUrls.NEARBY:
			xml = nearby(p);
			break;
		case ServerUrls.TOPICS:
			json = topics(p);
			break;
		case ServerUrls.MY_TOPICS:
			json = myTopics(p);
			break;
		case ServerUrls.CREATE_TOPIC:
			json = createTopic(p);
			break;
		case ServerUrls.USER_PROFILE:
			xml = userProfile(p);
			break;
		case ServerUrls.CIRCLE:
			json = circle(p);
			break;
		case ServerUrls.CIRCLE_JOIN:
			xml = circleMember(p, true);
			break;
		case ServerUrls.CIRCLE_QUIT:
			xml = circleMember(p, false);
			break;
		case ServerUrls.REPORT:
			xml = report(p);
			break;
		case ServerUrls.INVITED:
			json = invited(p);
			break;
		case ServerUrls.INVITED_CLEAR:
			xml = clearInvited(p);
			break;
		case ServerUrls.RETRIEVE_PASSWORD:
			xml = retrievePassword(p);
			break;
		case ServerUrls.WEIBO_LOGIN_CALLBACK:
			json = weiboLogin(p);
			break;
		case ServerUrls.WEIBO_REGISTER:
			json = weiboRegister(p);
			break;
		case ServerUrls.WEIBO_BIND_CALLBACK:
			xml = weiboBind(p);
			break;
		case ServerUrls.WEIBO_PUBLISH_CALLBACK:
			xml = weiboPublish(p);
			break;
		case ServerUrls.WEIBO_UNBIND:
			xml = weiboUnbind(p);
			break;
		default:
			StubServer.reply(exchange, 404, "text/plain", "No such path: " + path);
			return;
		}
		if (xml != null) {
			StubServer.reply(exchange, 200, "text/xml; charset=utf-8",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
		} else if (json != null) {
			StubServer.reply(exchange, 200, "application/json; charset=utf-8", json);
		} else {
			StubServer.reply(exchange, 400, "text/plain", "Bad request");
		}
	}

	private String allInOne(Map<String, Object> p) {
		double lat = number(p, "lat"), lng = number(p, "lng");
		User user = null;
		if (!text(p, "email").isEmpty()) {
			user = accounts.byEmail(text(p, "email"));
			if (user == null) {
				return error(304);
			}
			accounts.setPosition(user.node, lat, lng);
		}
		// "jimi-1.0-default" gives version 1.0
		String[] tag = text(p, "version").split("-");
		String version = tag.length > 1 ? tag[1] : "0";
		int update = compare(version, minimumVersion) < 0 ? 2
				: compare(version, latestVersion) < 0 ? 1 : 0;
		String city = city(lat, lng);
		StringBuilder out = new StringBuilder("<jimi type=\"ok\"><Result>0</Result><Version><Update>")
				.append(update).append("</Update><DownloadBase>")
				.append(xml(ServerUrls.getUrl("/download/jimi-" + latestVersion + ".apk")))
				.append("</DownloadBase><Message>")
				.append(xml("Jimi " + latestVersion + " is out.")).append("</Message></Version>");
		out.append("<Cities type=\"").append(openCities.contains(city) ? "open" : "other")
				.append("\" name=\"").append(xml(city)).append("\">");
		for (String open : openCities) {
			out.append("<City>").append(xml(open)).append("</City>");
		}
		out.append("</Cities>");
		if (user != null) {
			out.append("<User>").append(profile(user, false)).append("</User>");
		}
		return out.append("</jimi>").toString();
	}

	private String userInfo(Map<String, Object> p) {
		User user = accounts.byEmail(text(p, "email"));
		return user == null ? error(304) : ok(profile(user, true));
	}

	private String register(Map<String, Object> p) throws IOException {
		String email = text(p, "email"), password = text(p, "password"),
				nick = text(p, "nickname");
		if (!EMAIL.matcher(email).matches()) {
			return error(102);
		}
		if (password.length() < 6 || password.length() > 18) {
			return error(103);
		}
		if (!nickOk(nick)) {
			return error(105);
		}
		byte[] portrait = image(p, "portrait", 240);
		if (portrait == null) {
			return error(111);
		}
		User user = accounts.create(email, password);
		if (user == null) {
			return error(311);
		}
		user.nick = nick;
		user.sex = text(p, "sex");
		user.portrait = store(PORTRAITS, portrait);
		return ok(profile(user, true));
	}

	private String updateUser(Map<String, Object> p) {
		User user = accounts.get(node(p));
		String value = text(p, "value");
		if (user == null) {
			return error(304);
		}
		switch (text(p, "type")) {
		case "NICK":
			if (!nickOk(value)) {
				return error(306);
			}
			user.nick = value;
			break;
		case "SIGNATURE":
			if (value.length() > 28) {
				return error(309);
			}
			user.signature = value;
			break;
		case "PASSWORD":
			if (value.length() < 6 || value.length() > 18) {
				return error(307);
			}
			user.password = value;
			break;
		default:
			return null;
		}
		return ok("");
	}

	private String portrait(Map<String, Object> p) throws IOException {
		User user = accounts.get(node(p));
		byte[] portrait = image(p, "portrait", 240);
		if (user == null) {
			return error(304);
		}
		if (portrait == null) {
			return error(305);
		}
		user.portrait = store(PORTRAITS, portrait);
		return ok("<PortraitID>" + user.portrait + "</PortraitID>");
	}

	private String nearby(Map<String, Object> p) {
		double lat = number(p, "lat"), lng = number(p, "lng");
		int start = p.containsKey("start") ? (int) number(p, "start") : 0;
		int end = p.containsKey("end") ? (int) number(p, "end") : start + NEARBY_PAGE;
		List<User> people = accounts.all().stream().filter(user -> user.positionTime != 0)
				.sorted(Comparator.comparingDouble(user -> StubServer.distance(lat, lng,
						user.lat, user.lng)))
				.toList();
		StringBuilder out = new StringBuilder("<jimi type=\"ok\"><Result>0</Result><ItemList>");
		for (User user : people.subList(Math.min(start, people.size()),
				Math.min(Math.max(start, end), people.size()))) {
			out.append("<Item jid=\"").append(user.node).append("\" name=\"").append(xml(user.nick))
					.append("\" sex=\"").append(xml(user.sex)).append("\" portrait=\"")
					.append(xml(user.portrait)).append("\" signature=\"").append(xml(user.signature))
					.append("\" lat=\"").append(user.lat).append("\" lng=\"").append(user.lng)
					.append("\" distance=\"").append((float) StubServer.distance(lat, lng, user.lat,
							user.lng)).append("\" time=\"").append(user.positionTime).append("\"/>");
		}
		return out.append("</ItemList></jimi>").toString();
	}

	/** The "nearby" topics by distance from lat/lng, or the city's "recent" or "hot" ones. */
	private String topics(Map<String, Object> p) {
		double lat = number(p, "lat"), lng = number(p, "lng");
		Comparator<Topic> order;
		switch (text(p, "type")) {
		case "nearby":
			order = Comparator.comparingDouble(t -> StubServer.distance(lat, lng, t.lat, t.lng));
			break;
		case "recent":
			order = Comparator.comparingLong(t -> -t.seq);
			break;
		case "hot":
			order = Comparator.<Topic> comparingInt(t -> -t.partners.size())
					.thenComparingLong(t -> -t.seq);
			break;
		default:
			return null;
		}
		String city = "nearby".equals(text(p, "type")) ? "" : text(p, "city");
		return page(topics.all().stream().filter(t -> city.isEmpty() || t.city.equals(city))
				.sorted(order).toList(), (int) number(p, "page"), null);
	}

	/** The user's own topics of the city, newest first: "F" the founded ones, "P" the joined. */
	private String myTopics(Map<String, Object> p) {
		String node = node(p), city = text(p, "city");
		boolean founded = "F".equals(text(p, "type"));
		if (accounts.get(node) == null) {
			return jsonError(304);
		}
		return page(topics.all().stream()
				.filter(t -> founded ? t.founder.equals(node)
						: t.partners.contains(node) && !t.founder.equals(node))
				.filter(t -> city.isEmpty() || t.city.equals(city))
				.sorted(Comparator.comparingLong(t -> -t.seq)).toList(),
				(int) number(p, "page"), node);
	}

	private String createTopic(Map<String, Object> p) throws IOException {
		User user = accounts.get(node(p));
		double lat = number(p, "lat"), lng = number(p, "lng");
		byte[] large = image(p, "image", 640);
		if (user == null) {
			return jsonError(304);
		}
		if (large == null) {
			return jsonError(111);
		}
		String path = store(LARGE_IMAGES, large) + ".jpg";
		files.put(SMALL_IMAGES + path, StubServer.jpeg(large, 120));
		Topic topic = topics.create(user.node, text(p, "content"), city(lat, lng), path, lat, lng);
		return "{\"success\":true,\"result\":" + item(topic, null) + "}";
	}

	/** A user's profile, by node or JID, as the nearby list gives it, with the later fields. */
	private String userProfile(Map<String, Object> p) {
		User user = accounts.get(node(p));
		if (user == null) {
			return error(304);
		}
		return "<Item jid=\"" + user.node + "\" name=\"" + xml(user.nick) + "\" sex=\""
				+ xml(user.sex) + "\" portrait=\"" + xml(user.portrait) + "\" signature=\""
				+ xml(user.signature) + "\" distance=\"-1\" time=\"" + user.positionTime
				+ (user.positionTime == 0 ? "" : "\" lat=\"" + user.lat + "\" lng=\"" + user.lng)
				+ "\" registered=\"" + user.registered
				+ (user.birthday == 0 ? "" : "\" birthday=\"" + user.birthday)
				+ (user.school == null ? "" : "\" school=\"" + xml(user.school))
				+ (user.job == null ? "" : "\" job=\"" + xml(user.job))
				+ (user.weiboUid == null ? "" : "\" weibo=\"" + xml(user.weiboUid)) + "\"/>";
	}

	/** A circle and one page of its topics, newest first; "joined" tells whether jid is in it. */
	private String circle(Map<String, Object> p) {
		Topics.Circle circle = topics.circle(text(p, "id"));
		if (circle == null) {
			return jsonError(412);
		}
		String page = page(topics.all().stream().filter(t -> circle.id.equals(t.circle))
				.sorted(Comparator.comparingLong(t -> -t.seq)).toList(),
				(int) number(p, "page"), null);
		String envelope = "{\"success\":true,\"result\":{";
		return envelope + "\"id\":" + json(circle.id) + ",\"name\":" + json(circle.name)
				+ ",\"founder\":" + json(circle.founder) + ",\"leader\":" + json(circle.leader)
				+ ",\"brief\":" + json(circle.brief) + ",\"creationDate\":" + circle.created
				+ ",\"memberCount\":" + circle.members.size() + ",\"joinable\":"
				+ circle.joinable + ",\"joined\":" + circle.members.contains(node(p)) + ","
				+ page.substring(envelope.length());
	}

	/** Puts jid into the circle, or takes it out; a circle that is closed to members refuses. */
	private String circleMember(Map<String, Object> p, boolean join) {
		Topics.Circle circle = topics.circle(text(p, "id"));
		User user = accounts.get(node(p));
		if (user == null) {
			return error(304);
		}
		if (circle == null || !circle.joinable) {
			return error(412);
		}
		if (join) {
			circle.members.add(user.node);
		} else {
			circle.members.remove(user.node);
		}
		return ok("");
	}

	/** The topics whose rooms jid is invited to, newest first. */
	private String invited(Map<String, Object> p) {
		String node = node(p);
		if (accounts.get(node) == null) {
			return jsonError(304);
		}
		return page(topics.all().stream().filter(t -> t.invited.contains(node))
				.sorted(Comparator.comparingLong(t -> -t.seq)).toList(),
				(int) number(p, "page"), node);
	}

	/** Clears jid's invitation to the room "room", or every one when it is empty. */
	private String clearInvited(Map<String, Object> p) {
		String node = node(p), room = text(p, "room");
		if (accounts.get(node) == null) {
			return error(304);
		}
		for (Topic topic : topics.all()) {
			if (room.isEmpty() || topic.jid().equals(room) || topic.room.equals(room)) {
				topic.invited.remove(node);
			}
		}
		return ok("");
	}

	/**
	 * The password reset mail to the account of the e-mail address: kept in resetMails (the
	 * address), as a mail server would get it; an unknown address is refused.
	 */
	private String retrievePassword(Map<String, Object> p) {
		User user = accounts.byEmail(text(p, "email"));
		if (user == null) {
			return error(304);
		}
		resetMails.add(user.email);
		return ok("");
	}

	/** The account jid reports the account "user" for the reason "type" (an index). */
	private String report(Map<String, Object> p) {
		String target = text(p, "user");
		target = target.contains("@") ? target.substring(0, target.indexOf('@')) : target;
		if (accounts.get(node(p)) == null || accounts.get(target) == null) {
			return error(304);
		}
		reports.add(new String[] { node(p), target, text(p, "type") });
		return ok("");
	}

	/**
	 * Weibo's redirect with the code: the code gives a token, the token the Weibo user; a linked
	 * account signs in with the token as its XMPP password, a new one is told what to add.
	 */
	private String weiboLogin(Map<String, Object> p) {
		String token = weibo.token(text(p, "code"));
		SinaWeibo.WeiboUser weiboUser = weibo.user(token);
		if (weiboUser == null) {
			return jsonError(303);
		}
		for (User user : accounts.all()) {
			if (weiboUser.uid.equals(user.weiboUid)) {
				user.password = token;
				return weiboUser(token, user);
			}
		}
		return "{\"success\":true,\"result\":{\"access_token\":" + json(token)
				+ ",\"need_email\":true,\"need_photo\":" + (weiboUser.picture == null) + "}}";
	}

	/** The account of a new Weibo user: its e-mail, and its portrait or Weibo's picture. */
	private String weiboRegister(Map<String, Object> p) throws IOException {
		String token = text(p, "access_token"), email = text(p, "email");
		SinaWeibo.WeiboUser weiboUser = weibo.user(token);
		if (weiboUser == null) {
			return jsonError(303);
		}
		if (!EMAIL.matcher(email).matches()) {
			return jsonError(102);
		}
		byte[] portrait = p.containsKey("avatar") ? image(p, "avatar", 240) : weiboUser.picture;
		if (portrait == null) {
			return jsonError(111);
		}
		User user = accounts.create(email, token);
		if (user == null) {
			return jsonError(311);
		}
		user.nick = weiboUser.name;
		user.sex = "f".equals(weiboUser.gender) ? "female" : "male";
		user.weiboUid = weiboUser.uid;
		user.portrait = store(PORTRAITS, portrait);
		return weiboUser(token, user);
	}

	/**
	 * Weibo's redirect with the code when the account "jid" binds its Weibo user: links the two,
	 * unless that Weibo user belongs to another account (411).
	 */
	private String weiboBind(Map<String, Object> p) {
		SinaWeibo.WeiboUser weiboUser = weibo.user(weibo.token(text(p, "code")));
		User user = accounts.get(node(p));
		if (weiboUser == null) {
			return error(303);
		}
		if (user == null) {
			return error(304);
		}
		for (User other : accounts.all()) {
			if (other != user && weiboUser.uid.equals(other.weiboUid)) {
				return error(411);
			}
		}
		user.weiboUid = weiboUser.uid;
		return ok("<WeiboID>" + weiboUser.uid + "</WeiboID>");
	}

	/** Weibo's redirect with the code when the topic of "room" is shared: posts it on Weibo. */
	private String weiboPublish(Map<String, Object> p) {
		SinaWeibo.WeiboUser weiboUser = weibo.user(weibo.token(text(p, "code")));
		Topic topic = topics.get(text(p, "room"));
		if (weiboUser == null || topic == null) {
			return error(303);
		}
		weibo.publish(weiboUser, topic.text);
		return ok("<WeiboID>" + weiboUser.uid + "</WeiboID>");
	}

	/** Unlinks the account "jid" from its Weibo user. */
	private String weiboUnbind(Map<String, Object> p) {
		User user = accounts.get(node(p));
		if (user == null) {
			return error(304);
		}
		user.weiboUid = null;
		return ok("");
	}

	private String weiboUser(String token, User user) {
		return "{\"success\":true,\"result\":{\"access_token\":" + json(token) + ",\"JID\":"
				+ json(user.node) + ",\"Email\":" + json(user.email) + ",\"Nickname\":"
				+ json(user.nick) + ",\"PortraitBaseUrl\":"
				+ json(ServerUrls.getUrl(PORTRAITS)) + ",\"PortraitID\":" + json(user.portrait)
				+ ",\"Sex\":" + json(user.sex) + ",\"Signature\":" + json(user.signature) + "}}";
	}

	/** One page of topics; each carries the user's unread count when a node is given. */
	private String page(List<Topic> list, int page, String node) {
		int from = Math.min(Math.max(page, 0) * TOPIC_PAGE, list.size());
		int to = Math.min(from + TOPIC_PAGE, list.size());
		StringBuilder items = new StringBuilder();
		for (Topic topic : list.subList(from, to)) {
			items.append(items.length() == 0 ? "" : ",").append(item(topic, node));
		}
		return "{\"success\":true,\"result\":{\"small_image_url\":"
				+ json(ServerUrls.getUrl(SMALL_IMAGES)) + ",\"large_image_url\":"
				+ json(ServerUrls.getUrl(LARGE_IMAGES)) + ",\"has_more\":" + (to < list.size())
				+ ",\"item_count\":" + (to - from) + ",\"items\":[" + items + "]}}";
	}

	private static String item(Topic topic, String node) {
		return "{\"id\":" + json(topic.jid()) + ",\"founder\":" + json(topic.founder)
				+ ",\"resourcePath\":" + json(topic.image) + ",\"lat\":\"" + topic.lat
				+ "\",\"lng\":\"" + topic.lng + "\",\"textContent\":" + json(topic.text)
				+ ",\"creationDate\":" + topic.created + ",\"recentUserCount\":"
				+ topic.partners.size() + ",\"messageCount\":" + topic.messages.get()
				+ (node == null ? "" : ",\"count\":" + topic.unread.getOrDefault(node, 0)) + "}";
	}

	/** The profile elements; the registration and profile replies URL-encode nick and signature. */
	private static String profile(User user, boolean encode) {
		return "<Blocked>" + (user.blocked ? 1 : 0) + "</Blocked><JID>" + user.node
				+ "</JID><PortraitID>" + xml(user.portrait) + "</PortraitID><Signature>"
				+ (encode ? encode(user.signature) : xml(user.signature)) + "</Signature><Sex>"
				+ xml(user.sex) + "</Sex><PortraitBaseUrl>" + xml(ServerUrls.getUrl(PORTRAITS))
				+ "</PortraitBaseUrl><Nickname>" + (encode ? encode(user.nick) : xml(user.nick))
				+ "</Nickname>";
	}

	/** The nearest known city of a position. */
	private static String city(double lat, double lng) {
		Object[] nearest = CITIES[0];
		for (Object[] city : CITIES) {
			if (StubServer.distance(lat, lng, (Double) city[1], (Double) city[2])
					< StubServer.distance(lat, lng, (Double) nearest[1], (Double) nearest[2])) {
				nearest = city;
			}
		}
		return (String) nearest[0];
	}

	/** Compares versions such as "1.0" and "1.10" number by number. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean nickOk(String nick) {
		return !nick.isEmpty() && nick.getBytes(StandardCharsets.UTF_8).length <= 18;
	}

	/** Stores the image to be served at prefix + id + ".jpg"; returns the id. */
	private String store(String prefix, byte[] image) {
		String id = String.valueOf(nextFile.incrementAndGet());
		files.put(prefix + id + ".jpg", image);
		return id;
	}

	private static byte[] image(Map<String, Object> p, String name, int max) throws IOException {
		Object image = p.get(name);
		return image instanceof byte[] ? StubServer.jpeg((byte[]) image, max) : null;
	}

	/** The node of the "jid" parameter ("node@domain/resource" or a bare node). */
	private static String node(Map<String, Object> p) {
		String jid = text(p, "jid");
		return jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
	}

	private static double number(Map<String, Object> p, String name) {
		try {
			return Double.parseDouble(text(p, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
	}

	private static String ok(String body) {
		return "<jimi type=\"ok\"><Result>0</Result>" + body + "</jimi>";
	}

	private static String error(int code) {
		return "<jimi type=\"error\"><Result>" + code + "</Result></jimi>";
	}

	private static String jsonError(int code) {
		return "{\"success\":false,\"error\":" + code + "}";
	}
}
