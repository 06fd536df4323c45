// Replacement server: start-up methods (configuration, start-up ad, location, regions).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class StartApi {
	/** The region table: the same provinces, cities and districts that the app bundles. */
	static final String REGIONS = "src/main/res/raw/area.json";

	static void register(Server s) {
		s.register("resource/systemConfig", p -> {
			JsonObject reply = s.store.obj("config").deepCopy();
			// The new-user coupon is offered to guests only.
			String accountId = Store.str(p, "accountId");
			if (accountId != null && !"0".equals(accountId)) {
				reply.addProperty("isRegisterCoupon", "0");
			}
			reply.addProperty("status", 1);
			return reply;
		});
		s.register("resource/spreadAd", p -> {
			JsonArray ads = new JsonArray();
			for (JsonElement e : s.store.list("spreadAds")) {
				JsonObject ad = e.getAsJsonObject().deepCopy();
				ad.addProperty("image", s.store.url(Store.str(ad, "image")));
				ads.add(ad);
			}
			return Server.ok("ads", ads);
		});
		// The province of an IPv4 address, from the ranges in the seed data.
		s.register("address/location", p -> {
			long ip = ipv4(Store.str(p, "ipAddress"));
			if (ip >= 0) {
				for (JsonElement e : s.store.list("ipRanges")) {
					JsonObject range = e.getAsJsonObject();
					if (ipv4(Store.str(range, "from")) <= ip && ip <= ipv4(Store.str(range, "to"))) {
						return Server.ok("province", Store.str(range, "province"));
					}
				}
			}
			return Server.fail(1, "无法定位该IP地址");
		});
		s.register("address/getNationwideInfo", p -> {
			JsonObject reply = regions();
			reply.addProperty("status", 1);
			return reply;
		});
	}

	static JsonObject regions() {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(REGIONS)), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The address as a number, or -1 when it is no IPv4 address. */
	static long ipv4(String address) {
		if (address == null) {
			return -1;
		}
		String[] parts = address.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long n = 0;
		for (String part : parts) {
			try {
				int b = Integer.parseInt(part);
				if (b < 0 || b > 255) {
					return -1;
				}
				n = n * 256 + b;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return n;
	}
}
