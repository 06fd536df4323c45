// Replacement server: home tab, sale lists, categories, brand sales.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeApi {
	/** Home blocks whose pictures are turned into addresses on this server. */
	static final String[] BLOCKS = { "activityList", "nowGegeRecommend", "laterGegeRecommend", "gegeWelfare", "brandRecommend" };

	static void register(Server s) {
		// The home page: its blocks from the seed data; the sale lists and the hot list computed
		// from the brand sales' times and the products' sales.
		s.register("resource/homeList", p -> {
			Store store = s.store;
			JsonObject home = store.obj("home");
			JsonObject reply = Server.ok();
			reply.add("bannerList", withUrls(store, home.getAsJsonArray("bannerList")));
			reply.add("functionList", withUrls(store, home.getAsJsonArray("functionList")));
			reply.add("navigationBarList", home.getAsJsonArray("navigationBarList"));
			for (String block : BLOCKS) {
				if (home.has(block)) {
					reply.add(block, withUrls(store, home.get(block)));
				}
			}
			JsonArray nowList = new JsonArray();
			JsonArray lastList = new JsonArray();
			JsonArray laterList = new JsonArray();
			long lastSeconds = home.get("lastSaleSeconds").getAsLong();
			for (JsonElement e : store.list("commonActivities")) {
				JsonObject sale = e.getAsJsonObject();
				long toStart = store.secondsLeft(sale, "startSecond");
				long toEnd = store.secondsLeft(sale, "endSecond");
				if (toStart > 0) {
					laterList.add(Store.str(sale, "id"));
				} else if (toEnd > 0) {
					nowList.add(Store.str(sale, "id"));
					if (toEnd <= lastSeconds) {
						lastList.add(Store.str(sale, "id"));
					}
				}
			}
			reply.add("nowList", nowList);
			reply.add("lastList", lastList);
			reply.add("laterList", laterList);
			reply.add("hotList", hotList(store, home.get("hotCount").getAsInt()));
			return reply;
		});

		// Details of the sales named in the lists that type selects: "2" nowList, "3" laterList,
		// "8" lastList. Seconds count from now.
		s.register("resource/homeDetail", p -> {
			Store store = s.store;
			String type = Store.str(p, "type");
			String accountId = Store.str(p, "accountId");
			JsonArray successIds = new JsonArray();
			JsonArray failIds = new JsonArray();
			JsonObject reply = Server.ok();
			String[][] lists = { { "2", "nowList", "nowDetailList" }, { "3", "laterList", "laterDetailList" }, { "8", "lastList", "lastDetailList" } };
			for (String[] list : lists) {
				if (type == null || !type.contains(list[0]) || !p.has(list[1])) {
					continue;
				}
				JsonArray details = new JsonArray();
				for (JsonElement id : p.getAsJsonArray(list[1])) {
					JsonObject sale = Store.find(store.list("commonActivities"), "id", id.getAsString());
					if (sale == null) {
						failIds.add(id);
						continue;
					}
					successIds.add(id);
					details.add(saleInfo(store, sale, "3".equals(list[0]), accountId));
				}
				reply.add(list[2], details);
			}
			reply.add("successIdList", successIds);
			reply.add("failIdList", failIds);
			return reply;
		});

		s.register("resource/centerActivitiesList", p -> {
			JsonObject reply = Server.ok();
			reply.add("activitiesList", withUrls(s.store, s.store.list("centerActivities")));
			return reply;
		});
	}

	/** A home row of a brand sale: NowInfo with the seconds to its end, or LaterInfo with the seconds to its start. */
	static JsonObject saleInfo(Store store, JsonObject sale, boolean later, String accountId) {
		JsonObject info = new JsonObject();
		String id = Store.str(sale, "id");
		info.addProperty("id", id);
		info.addProperty("saleId", id);
		info.addProperty("type", "2");
		info.addProperty("commonActivitiesName", Store.str(sale, "name"));
		info.addProperty("image", store.url(Store.str(sale, "image")));
		info.addProperty("leftDesc", Store.str(sale, "leftDesc"));
		info.addProperty("rightDesc", Store.str(sale, "rightDesc"));
		info.add("laberList", new JsonArray());
		info.addProperty("saleTimeType", Store.str(sale, "saleTimeType"));
		info.addProperty("isCollect", isCollected(store, accountId, id) ? "1" : "0");
		long toEnd = Math.max(0, store.secondsLeft(sale, "endSecond"));
		if (later) {
			info.addProperty("startSecond", String.valueOf(Math.max(0, store.secondsLeft(sale, "startSecond"))));
		} else {
			info.addProperty("endSecond", String.valueOf(toEnd));
			// "3": the sale has ended.
			info.addProperty("status", toEnd > 0 ? "1" : "3");
		}
		return info;
	}

	/** Whether the account keeps the brand sale among its favourites (list "collects": accountId, type "1", collectId). */
	static boolean isCollected(Store store, String accountId, String saleId) {
		if (accountId == null || "0".equals(accountId) || !store.data.has("collects")) {
			return false;
		}
		for (JsonElement e : store.list("collects")) {
			JsonObject c = e.getAsJsonObject();
			if (accountId.equals(Store.str(c, "accountId")) && "1".equals(Store.str(c, "type")) && saleId.equals(Store.str(c, "collectId"))) {
				return true;
			}
		}
		return false;
	}

	/** Products on sale now (mall products, and those of running brand sales) with stock, best sellers first. */
	static JsonArray hotList(Store store, int count) {
		List<JsonObject> onSale = new ArrayList<>();
		for (JsonElement e : store.list("products")) {
			JsonObject product = e.getAsJsonObject();
			if (product.get("stock").getAsInt() > 0 && onSale(store, product)) {
				onSale.add(product);
			}
		}
		Collections.sort(onSale, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(b.get("sellCount").getAsInt(), a.get("sellCount").getAsInt());
			}
		});
		JsonArray hot = new JsonArray();
		for (JsonObject product : onSale.subList(0, Math.min(count, onSale.size()))) {
			JsonObject item = new JsonObject();
			item.addProperty("id", Store.str(product, "productId"));
			item.addProperty("type", Store.str(product, "type"));
			item.addProperty("title", Store.str(product, "shortName"));
			item.addProperty("image", store.url(Store.str(product, "image")));
			item.addProperty("price", Store.str(product, "price"));
			hot.add(item);
		}
		return hot;
	}

	/** A mall product is always on sale; a sale product while its brand sale runs. */
	static boolean onSale(Store store, JsonObject product) {
		String saleId = Store.str(product, "commonActivitiesId");
		if (saleId == null) {
			return true;
		}
		JsonObject sale = Store.find(store.list("commonActivities"), "id", saleId);
		return sale != null && store.secondsLeft(sale, "startSecond") <= 0 && store.secondsLeft(sale, "endSecond") > 0;
	}

	/** A copy in which every "image" field is an address on this server. */
	static JsonElement withUrls(Store store, JsonElement e) {
		JsonElement copy = e.deepCopy();
		fillUrls(store, copy);
		return copy;
	}

	private static void fillUrls(Store store, JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				fillUrls(store, item);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String key : o.keySet()) {
				JsonElement v = o.get(key);
				if ("image".equals(key) && v.isJsonPrimitive()) {
					o.addProperty(key, store.url(v.getAsString()));
				} else {
					fillUrls(store, v);
				}
			}
		}
	}
}
