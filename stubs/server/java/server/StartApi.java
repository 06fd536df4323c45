// Replacement server: start-up methods (configuration, start-up ad, location, regions) and the update package.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

class StartApi {
	/** The region table: the same provinces, cities and districts that the app bundles. */
	static final String REGIONS = "src/main/res/raw/area.json";
	/** Where the forced update finds its package on this server (WelcomActivity.UpdateDialog). */
	static final String UPDATE_PACKAGE = "download/update.apk";

	static void register(Server s) {
		s.register("resource/systemConfig", p -> {
			JsonObject reply = s.store.obj("config").deepCopy();
			// The new-user coupon is offered to guests only.
			String accountId = Store.str(p, "accountId");
			if (accountId != null && !"0".equals(accountId)) {
				reply.addProperty("isRegisterCoupon", "0");
			}
			// The start-up ad is on while there are ads; its version follows them, so a change of
			// the ads makes the app fetch them again.
			JsonArray ads = s.store.list("spreadAds");
			reply.addProperty("isPopupAd", ads.size() > 0 ? "1" : "0");
			reply.addProperty("popupAdVersion", Server.md516(ads.toString()));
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
		s.serve(UPDATE_PACKAGE, updatePackage());
		s.register("address/getNationwideInfo", p -> {
			JsonObject reply = regions();
			reply.addProperty("status", 1);
			return reply;
		});
	}

	/** The update package the forced update downloads: the app's own package as the build makes it (unsigned). */
	static Path updatePackage() {
		try (InputStream in = StartApi.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			Properties config = new Properties();
			if (in != null) {
				config.load(in);
			}
			String apk = config.getProperty("android_resource_apk");
			return apk == null ? null : Paths.get(apk);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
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
