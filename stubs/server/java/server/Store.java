// Replacement server's state: the seed data files (stubs/server/seed/*.json), read once and then
// changed in memory. A top-level list that several files hold is joined.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Store {
	public final JsonObject data;
	private final Server server;
	/** The moment the seed data's times count from: seconds in it are seconds after this start. */
	public final long startMillis = System.currentTimeMillis();

	Store(Path seedDir, Server server) throws IOException {
		this.data = new JsonObject();
		this.server = server;
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> dir = Files.newDirectoryStream(seedDir, "*.json")) {
			dir.forEach(files::add);
		}
		Collections.sort(files);
		for (Path file : files) {
			JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				if (e.getValue().isJsonArray() && data.has(e.getKey())) {
					data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				} else {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	/** An absolute address on this server for a path of the seed data ("img/p1.png"); none ("" or null) stays none. */
	public String url(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
	}

	public JsonObject obj(String key) {
		return data.getAsJsonObject(key);
	}

	public JsonArray list(String key) {
		return data.getAsJsonArray(key);
	}

	/** The first element of a list whose field equals the value, or null. */
	public static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Seconds from now to the moment that the object's field gives in seconds after the start; 0 for none. */
	public long secondsLeft(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		return e.getAsLong() - (System.currentTimeMillis() - startMillis) / 1000;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
