// Replacement server's state: the seed data file, read once and then changed in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Store {
	public final JsonObject data;
	private final Server server;

	Store(Path seed, Server server) throws IOException {
		this.data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
		this.server = server;
	}

	/** An absolute address on this server for a path of the seed data ("img/p1.png"). */
	public String url(String path) {
		return path == null || path.startsWith("http") ? path : server.url() + path;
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

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
