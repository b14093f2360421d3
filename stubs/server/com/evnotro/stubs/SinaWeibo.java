/*
 * Part of the stand-in for the app's own servers (stubs/): a plain stand-in for Sina Weibo's
 * sign-in (OAuth2), a user's posts (also as a page at /u/ + uid) and the topics the app shares
 * there, on host api.weibo.example. Its authorize page asks for a
 * Weibo account name and redirects to the app's callback with a code; the app's server trades
 * the code for a token and the token for the user (token(), user()). Each account is made at its
 * first sign-in, with a few posts.
 */
package com.evnotro.stubs;

import static com.evnotro.stubs.StubServer.json;
import static com.evnotro.stubs.StubServer.text;
import static com.evnotro.stubs.StubServer.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SinaWeibo implements HttpHandler {

	public static final String PICTURES = "/2/pics/";

	/**
	 * A Weibo account: uid, screen name, gender "m"/"f", picture (JPEG, or null), place,
	 * description and posts.
	 */
	public static final class WeiboUser {
		public final String uid, name, gender;
		public volatile String location = "", description = "";
		public final byte[] picture;
		public final List<Post> posts = new ArrayList<Post>();

		WeiboUser(String uid, String name, String gender, byte[] picture) {
			this.uid = uid;
			this.name = name;
			this.gender = gender;
			this.picture = picture;
		}
	}

	/** A post, with its picture (JPEG, or null) or the post it passes on, and its client. */
	public static final class Post {
		public final long id, created = System.currentTimeMillis();
		public final String text;
		public volatile String source = "<a href=\"http://api.weibo.example\">Weibo</a>";
		public final byte[] picture;
		public final Post repost;

		Post(long id, String text, byte[] picture, Post repost) {
			this.id = id;
			this.text = text;
			this.picture = picture;
			this.repost = repost;
		}
	}

	private final Map<String, WeiboUser> users = new ConcurrentHashMap<String, WeiboUser>();
	/** Codes not yet traded, and tokens, each to its uid. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>(),
			tokens = new ConcurrentHashMap<String, String>();
	private long nextId = 1000000001L;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, Object> p = StubServer.params(exchange);
		byte[] picture = path.startsWith(PICTURES) ? picture(path) : null;
		if (path.equals("/oauth2/authorize")) {
			authorize(exchange, p);
		} else if (path.equals("/2/statuses/user_timeline.json") && users.containsKey(text(p, "uid"))) {
			StubServer.reply(exchange, 200, "application/json; charset=utf-8",
					timeline(users.get(text(p, "uid")), "1".equals(text(p, "feature"))));
		} else if (path.startsWith("/u/") && users.containsKey(path.substring(3))) {
			StubServer.reply(exchange, 200, "text/html; charset=utf-8",
					page(users.get(path.substring(3))));
		} else if (picture != null) {
			StubServer.reply(exchange, 200, "image/jpeg", picture);
		} else {
			StubServer.reply(exchange, 404, "text/plain", "No such path: " + path);
		}
	}

	/**
	 * Without an account name, the sign-in page; with one, the redirect to redirect_uri with a new
	 * code for that account (made if it is new).
	 */
	private void authorize(HttpExchange exchange, Map<String, Object> p) throws IOException {
		String redirect = text(p, "redirect_uri"), account = text(p, "account");
		if (redirect.isEmpty()) {
			StubServer.reply(exchange, 400, "text/plain", "redirect_uri is missing");
		} else if (account.isEmpty()) {
			StubServer.reply(exchange, 200, "text/html; charset=utf-8", "<html><body>"
					+ "<form action=\"/oauth2/authorize\" method=\"get\">"
					+ "<input type=\"hidden\" name=\"client_id\" value=\"" + xml(text(p, "client_id"))
					+ "\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + xml(redirect)
					+ "\"><input type=\"hidden\" name=\"response_type\" value=\"code\">"
					+ "<p>Weibo account <input name=\"account\"></p>"
					+ "<p><input type=\"radio\" name=\"gender\" value=\"m\" checked>m "
					+ "<input type=\"radio\" name=\"gender\" value=\"f\">f</p>"
					+ "<p><input type=\"checkbox\" name=\"picture\" value=\"1\" checked>picture</p>"
					+ "<p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>");
		} else {
			String code = UUID.randomUUID().toString().replace("-", "");
			codes.put(code, signIn(account, text(p, "gender"), "1".equals(text(p, "picture"))).uid);
			exchange.getResponseHeaders().set("Location",
					redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
			StubServer.reply(exchange, 302, "text/plain", "");
		}
	}

	private synchronized WeiboUser signIn(String account, String gender, boolean picture)
			throws IOException {
		for (WeiboUser user : users.values()) {
			if (user.name.equals(account)) {
				return user;
			}
		}
		String uid = String.valueOf(nextId++);
		WeiboUser user = new WeiboUser(uid, account, "f".equals(gender) ? "f" : "m",
				picture ? StubServer.jpeg(0x3366cc, 180, 180) : null);
		Post hello = new Post(nextId++, "Hello, this is " + account + " on Weibo.", null, null);
		Post photo = new Post(nextId++, account + "'s photo of the day",
				StubServer.jpeg(0x33aa55, 440, 330), null);
		user.posts.add(new Post(nextId++, "Look at this!", null, photo));
		user.posts.add(photo);
		user.posts.add(hello);
		users.put(uid, user);
		return user;
	}

	/** Posts the text on the user's page, sent by the app; returns the new post. */
	public synchronized Post publish(WeiboUser user, String text) {
		Post post = new Post(nextId++, text, null, null);
		post.source = "<a href=\"http://api.jimi.example\">Jimi</a>";
		user.posts.add(0, post);
		return post;
	}

	/**
	 * Trades a code, once, for a new token; null for an unknown or used code.
	 */
	public String token(String code) {
		String uid = code == null ? null : codes.remove(code);
		if (uid == null) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	/** The user of a token, or null. */
	public WeiboUser user(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	/** A user's page in the browser: the name and the posts' texts. */
	private static String page(WeiboUser user) {
		StringBuilder out = new StringBuilder("<html><body><h1>" + xml(user.name) + "</h1>");
		for (Post post : user.posts) {
			out.append("<p>").append(xml(post.text)).append("</p>");
		}
		return out.append("</body></html>").toString();
	}

	/** A user's posts, newest first; "original" leaves out the ones passed on. */
	private String timeline(WeiboUser user, boolean original) {
		StringBuilder out = new StringBuilder();
		int count = 0;
		for (Post post : user.posts) {
			if (!original || post.repost == null) {
				out.append(count++ == 0 ? "" : ",").append(post(post, user));
			}
		}
		return "{\"statuses\":[" + out + "],\"total_number\":" + count + "}";
	}

	private String post(Post post, WeiboUser user) {
		String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
				.format(new Date(post.created));
		String base = "http://api.weibo.example:" + StubServer.HTTP_PORT + PICTURES;
		int reposts = 0;
		for (Post other : user.posts) {
			reposts += other.repost == post ? 1 : 0;
		}
		return "{\"id\":" + post.id + ",\"created_at\":" + json(created) + ",\"text\":"
				+ json(post.text) + ",\"source\":" + json(post.source)
				+ ",\"comments_count\":0,\"reposts_count\":" + reposts
				+ (post.picture == null ? "" : ",\"thumbnail_pic\":" + json(base + "thumbnail/"
						+ post.id + ".jpg") + ",\"original_pic\":" + json(base + post.id + ".jpg"))
				+ (post.repost == null ? "" : ",\"retweeted_status\":" + post(post.repost, user))
				+ ",\"user\":{\"id\":" + user.uid + ",\"screen_name\":" + json(user.name)
				+ ",\"gender\":" + json(user.gender) + ",\"profile_image_url\":"
				+ (user.picture == null ? "null" : json(base + "user/" + user.uid + ".jpg"))
				+ ",\"location\":" + json(user.location) + ",\"description\":"
				+ json(user.description) + ",\"friends_count\":0,\"followers_count\":0"
				+ ",\"verified\":false}}";
	}

	/**
	 * The picture at a path: PICTURES + "user/" + uid, + post id, or + "thumbnail/" + post id,
	 * each with ".jpg".
	 */
	private byte[] picture(String path) throws IOException {
		String name = path.substring(PICTURES.length()).replace(".jpg", "");
		if (name.startsWith("user/")) {
			WeiboUser user = users.get(name.substring(5));
			return user == null ? null : user.picture;
		}
		String id = name.replace("thumbnail/", "");
		for (WeiboUser user : users.values()) {
			for (Post post : user.posts) {
				if (String.valueOf(post.id).equals(id) && post.picture != null) {
					return name.startsWith("thumbnail/") ? StubServer.jpeg(post.picture, 120)
							: post.picture;
				}
			}
		}
		return null;
	}
}
