// Replacement of the app's backend, which can't be had: HTTP on this machine, answering the
// app's form POSTs (os, version, params as JSON, sign) with its envelope, state held in memory
// and seeded from stubs/server/seed/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Server {
	/** The salt the app appends to its params text before signing. */
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	/** One API method: params in, inner reply out. */
	public interface Api {
		JsonObject call(JsonObject params);
	}

	/** A web page made on request from its query parameters. */
	public interface Page {
		String get(Map<String, String> query);
	}

	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, Page> pages = new HashMap<>();
	/** Files made elsewhere (not under stubs/server/files), by the path GET answers them under. */
	private final Map<String, Path> served = new HashMap<>();
	private final HttpServer http;
	public final Store store;

	private Server(int port, Path seed) throws IOException {
		store = new Store(seed, this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		Apis.registerAll(this);
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port), seeded from stubs/server/seed/. */
	public static Server start(int port) throws IOException {
		Server s = new Server(port, Paths.get("stubs/server/seed"));
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8090);
		Server s = start(port);
		System.out.println("replacement server at " + s.url());
	}

	public void stop() {
		http.stop(0);
	}

	/** Base URL, ending in "/": the app's Constants.SERVER_HOST points here. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void register(String method, Api api) {
		if (apis.put(method, api) != null) {
			throw new IllegalStateException("two answers for " + method);
		}
	}

	/**
	 * Answers GET requests of the path (no leading "/") with the page's HTML; a path ending in "/"
	 * answers each path in it, the rest of the path given as the query's "_rest".
	 */
	public void page(String path, Page page) {
		if (pages.put(path, page) != null) {
			throw new IllegalStateException("two pages at " + path);
		}
	}

	/** Answers GET path with the file (if there is one). */
	public void serve(String path, Path file) {
		if (file != null) {
			served.put(path, file);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String folder = path.substring(0, path.lastIndexOf('/') + 1);
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				answer(ex, 200, "application/json;charset=UTF-8", post(path, form(ex)).getBytes(StandardCharsets.UTF_8));
			} else if (pages.containsKey(path) || pages.containsKey(folder)) {
				String html;
				Map<String, String> query = query(ex.getRequestURI().getRawQuery());
				query.put("_rest", path.substring(folder.length()));
				synchronized (store) {
					html = pages.getOrDefault(path, pages.get(folder)).get(query);
				}
				answer(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("img/")) {
				answer(ex, 200, "image/png", image(path));
			} else {
				Path file = served.containsKey(path) ? served.get(path) : Paths.get("stubs/server/files").resolve(path).normalize();
				if ((served.containsKey(path) || file.startsWith(Paths.get("stubs/server/files"))) && Files.isRegularFile(file)) {
					answer(ex, 200, file.getFileName().toString().matches("[^.]*|.*\\.html") ? "text/html;charset=UTF-8" : "application/octet-stream",
							Files.readAllBytes(file));
				} else {
					answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The envelope: status 1 with the inner reply as text; 2 for a bad sign; 0 for an unknown method. */
	String post(String method, Map<String, String> form) {
		JsonObject outer = new JsonObject();
		String paramsText = form.get("params");
		String sign = form.get("sign");
		if (sign == null || !(sign.equals(md516(paramsText + SIGN_SALT))
				|| paramsText == null && (sign.equals(md516("{}" + SIGN_SALT)) || sign.equals(md516("null" + SIGN_SALT))))) {
			outer.addProperty("status", 2);
		} else if (!apis.containsKey(method)) {
			outer.addProperty("status", 0);
			outer.addProperty("errorCode", "0");
		} else {
			JsonObject params = paramsText == null ? new JsonObject() : JsonParser.parseString(paramsText).getAsJsonObject();
			JsonObject inner;
			synchronized (store) {
				inner = apis.get(method).call(params);
			}
			if (inner.has(ENVELOPE_ERROR)) {
				outer.addProperty("status", 0);
				outer.addProperty("errorCode", inner.get(ENVELOPE_ERROR).getAsString());
			} else {
				outer.addProperty("status", 1);
				outer.addProperty("params", inner.toString());
			}
		}
		System.out.println("server: " + method + " " + (paramsText == null ? "{}" : paramsText) + " -> " + outer);
		return outer.toString();
	}

	/** A successful inner reply holding the given fields. */
	public static JsonObject ok(Object... keyValues) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
		}
		return o;
	}

	/** A failed inner reply: status 0 with the code the client's ErrMsgUtil reads, and a message. */
	public static JsonObject fail(int errorCode, String errorMessage) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("errorCode", errorCode);
		if (errorMessage != null) {
			o.addProperty("errorMessage", errorMessage);
		}
		return o;
	}

	private static final String ENVELOPE_ERROR = "_envelopeErrorCode";

	/** A failure that a client reads from the envelope itself: outer status 0 with this errorCode, no params. */
	public static JsonObject failEnvelope(String errorCode) {
		JsonObject o = new JsonObject();
		o.addProperty(ENVELOPE_ERROR, errorCode);
		return o;
	}

	/** A plain placeholder picture, one solid colour picked from its name. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		return query(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The name=value pairs of a form body or a URL's query, decoded. */
	private static Map<String, String> query(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		if (body == null) {
			return form;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String md516(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(8, 24);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonElement json(Object o) {
		return new Gson().toJsonTree(o);
	}
}
