/*
 * Stand-in for the app's own servers and for Sina Weibo's sign-in (stubs/): one small program, all
 * data in memory. Port 8765 serves the app's HTTP API (AppApi, host api.jimi.example) and Sina
 * Weibo (SinaWeibo, host api.weibo.example); stubs/hosts resolves both names to this machine.
 * Port 5222 serves the app's XMPP server (XmppServer, host xmpp.chat.example).
 * Tests call StubServer.start() in-process; stubs/run starts it alone (main).
 */
package com.evnotro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

	public static final int HTTP_PORT = 8765;

	/** Set once a class loader of this JVM runs the servers. */
	private static final String RUNNING = "com.evnotro.stubs.running";

	private static final Accounts accounts = new Accounts();
	private static final Topics topics = new Topics();
	private static final SinaWeibo weibo = new SinaWeibo();
	private static final AppApi api = new AppApi(accounts, topics, weibo);
	private static boolean started;

	private StubServer() {
	}

	/**
	 * Starts the servers; later calls return at once. Robolectric can load these classes again in
	 * a second sandbox of the same JVM: there start() finds the ports served by the first loading
	 * and returns, and that loading's accounts() and topics() stay empty.
	 */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					HTTP_PORT), 0);
		} catch (BindException e) {
			if (System.getProperty(RUNNING) == null) {
				throw e;
			}
			started = true;
			return;
		}
		http.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "stub-http");
			thread.setDaemon(true);
			return thread;
		}));
		http.createContext("/", api);
		http.createContext("/oauth2/", weibo);
		http.createContext("/2/", weibo);
		http.createContext("/u/", weibo);
		http.start();
		new XmppServer(accounts, topics).start();
		System.setProperty(RUNNING, "true");
		started = true;
	}

	public static Accounts accounts() {
		return accounts;
	}

	public static Topics topics() {
		return topics;
	}

	/** The app's HTTP API: its version, cities and stored images. */
	public static AppApi api() {
		return api;
	}

	/** The Sina Weibo stand-in: its users, codes and tokens. */
	public static SinaWeibo weibo() {
		return weibo;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stub servers: HTTP API and Sina Weibo on 127.0.0.1:" + HTTP_PORT
				+ ", XMPP on 127.0.0.1:" + XmppServer.PORT);
	}

	/**
	 * The parameters of a request: its query string, then its url-encoded or multipart form. A
	 * file part's value is its bytes (byte[]), every other value a String.
	 */
	static Map<String, Object> params(HttpExchange exchange) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
		} else if (body.length > 0) {
			decode(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	/** A String parameter, trimmed; "" when it is missing or a file. */
	static String text(Map<String, Object> params, String name) {
		Object value = params.get(name);
		return value instanceof String ? ((String) value).trim() : "";
	}

	private static void decode(String query, Map<String, Object> params) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// The body opens with "--boundary": a CRLF before it makes every delimiter alike.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
				break;
			}
			int end = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (end < 0 || headersEnd < 0) {
				break;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(data, headersEnd + 4, end);
			params.put(attribute(headers, "name"), attribute(headers, "filename") != null ? value
					: new String(value, StandardCharsets.UTF_8));
			at = end;
		}
	}

	private static String attribute(String headers, String name) {
		Matcher matcher = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	static void reply(HttpExchange exchange, int status, String type, String body)
			throws IOException {
		reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A JSON string literal. */
	static String json(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : (text == null ? "" : text).toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	/** The distance in metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	/**
	 * The image scaled down to fit max × max, as JPEG; null when the bytes are no image.
	 */
	static byte[] jpeg(byte[] image, int max) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(image));
		if (in == null) {
			return null;
		}
		double scale = Math.min(1, (double) max / Math.max(in.getWidth(), in.getHeight()));
		BufferedImage out = new BufferedImage(Math.max(1, (int) (in.getWidth() * scale)),
				Math.max(1, (int) (in.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(in, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return jpeg(out);
	}

	/** A JPEG of one colour. */
	static byte[] jpeg(int rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, width, height);
		g.dispose();
		return jpeg(image);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
