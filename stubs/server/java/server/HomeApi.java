// Replacement server: home tab, sale lists, categories, brand sales.
//
// Data in home.json: "home" (the home list's blocks; bannerList entries may name "_provinces" that
// alone see them; fewStock: at or below it a product shows as few left), "top" (the top list's two
// native pages), "customCategories" (a custom category tab: its blocks and "_saleIds", of which the
// running ones are its today's sales), "mall" (category home's pictures and brand page),
// "firstCategories" (with their bannerList), "twoCategories", "threeCategories"; products name
// their category by "_twoCategoryId" and "_threeCategoryId". Brand sales are catalog.json's
// "commonActivities" (home.json adds some); favourites are ProductApi's "collects".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
			// A banner that names provinces shows only to those provinces ("0": the whole country).
			JsonArray banners = new JsonArray();
			String province = Store.str(p, "province");
			for (JsonElement e : home.getAsJsonArray("bannerList")) {
				JsonObject banner = e.getAsJsonObject().deepCopy();
				JsonElement provinces = banner.remove("_provinces");
				if (provinces == null || province != null && provinces.getAsJsonArray().contains(new JsonPrimitive(province))) {
					banners.add(banner);
				}
			}
			reply.add("bannerList", withUrls(store, banners));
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

		// The top list's two pages: custom activity pages named in the seed data.
		s.register("resource/top", p -> {
			JsonObject reply = Server.ok();
			JsonObject top = s.store.obj("top");
			for (String key : top.keySet()) {
				reply.add(key, top.get(key));
			}
			return reply;
		});

		// A custom category tab: its blocks from the seed data, and the ids of its brand sales that
		// run now (the client then asks resource/homeDetail for them).
		s.register("resource/appCustomActivitiesDetail2", p -> {
			Store store = s.store;
			JsonObject page = Store.find(store.list("customCategories"), "appCustomActivitiesId", Store.str(p, "appCustomActivitiesId"));
			if (page == null) {
				return Server.fail(1, "活动不存在");
			}
			JsonObject reply = Server.ok();
			for (String key : page.keySet()) {
				if (!key.startsWith("_")) {
					reply.add(key, withUrls(store, page.get(key)));
				}
			}
			JsonArray nowList = new JsonArray();
			for (JsonElement id : page.getAsJsonArray("_saleIds")) {
				JsonObject sale = Store.find(store.list("commonActivities"), "id", id.getAsString());
				if (sale != null && store.secondsLeft(sale, "startSecond") <= 0 && store.secondsLeft(sale, "endSecond") > 0) {
					nowList.add(id);
				}
			}
			reply.add("nowList", nowList);
			return reply;
		});

		// A brand sale's page: its state from its times ("1" selling, "3" to come, "4" over) with
		// the seconds left to the next change, the account's favourite, share texts and its products.
		s.register("resource/commonActivitiesList", p -> {
			Store store = s.store;
			JsonObject sale = Store.find(store.list("commonActivities"), "id", Store.str(p, "commonActivitiesId"));
			if (sale == null) {
				return Server.fail(1, "活动不存在");
			}
			String id = Store.str(sale, "id");
			long toStart = store.secondsLeft(sale, "startSecond");
			long toEnd = store.secondsLeft(sale, "endSecond");
			JsonObject reply = Server.ok();
			reply.addProperty("saleId", id);
			reply.addProperty("name", Store.str(sale, "name"));
			reply.addProperty("bannerImage", store.url(Store.str(sale, "bannerImage")));
			if (toStart > 0) {
				reply.addProperty("productStatus", "3");
				reply.addProperty("second", String.valueOf(toStart));
			} else if (toEnd > 0) {
				reply.addProperty("productStatus", "1");
				reply.addProperty("second", String.valueOf(toEnd));
			} else {
				reply.addProperty("productStatus", "4");
				reply.addProperty("second", "");
			}
			reply.addProperty("gegeImage", store.url(Store.str(store.obj("home"), "gegeImage")));
			reply.addProperty("gegeSay", Store.str(sale, "gegeSay"));
			reply.addProperty("isCollect", isCollected(store, Store.str(p, "accountId"), "1", id) ? "1" : "0");
			reply.addProperty("shareTitle", Store.str(sale, "name"));
			reply.addProperty("shareDesc", Store.str(sale, "leftDesc") + " " + Store.str(sale, "rightDesc"));
			reply.addProperty("shareLink", store.url("share/sale?id=" + id));
			JsonArray shareImages = new JsonArray();
			shareImages.add(store.url(Store.str(sale, "image")));
			reply.add("shareImages", shareImages);
			JsonArray productIds = new JsonArray();
			for (JsonElement e : store.list("products")) {
				if (id.equals(Store.str(e.getAsJsonObject(), "commonActivitiesId"))) {
					productIds.add(Store.str(e.getAsJsonObject(), "productId"));
				}
			}
			reply.add("productIdList", productIds);
			return reply;
		});

		s.register("resource/commonActivitiesDetail", p -> {
			Store store = s.store;
			JsonArray details = new JsonArray();
			if (p.has("productIdList")) {
				for (JsonElement id : p.getAsJsonArray("productIdList")) {
					JsonObject product = Store.find(store.list("products"), "productId", id.getAsString());
					if (product != null) {
						details.add(productInfo(store, product, Store.str(p, "accountId")));
					}
				}
			}
			return Server.ok("productDetailList", details);
		});

		// Category home: the first-level categories, the activity pictures and the brand page.
		s.register("mall/home", p -> {
			Store store = s.store;
			JsonObject mall = store.obj("mall");
			JsonArray categories = new JsonArray();
			for (JsonElement e : store.list("firstCategories")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject info = new JsonObject();
				for (String key : new String[] { "firstCategoryId", "name", "desc1", "desc2" }) {
					info.add(key, c.get(key));
				}
				info.addProperty("image", store.url(Store.str(c, "image")));
				categories.add(info);
			}
			JsonObject reply = Server.ok();
			reply.add("firstCategoryList", categories);
			reply.add("activityList", withUrls(store, mall.get("activityList")));
			reply.add("brandAppCustomActivitiesId", mall.get("brandAppCustomActivitiesId"));
			return reply;
		});

		// A first-level category: all first-level categories for the side list, its banners and
		// its second-level categories with their third-level ones.
		s.register("mall/firstCategoryDetail", p -> {
			Store store = s.store;
			JsonObject first = Store.find(store.list("firstCategories"), "firstCategoryId", Store.str(p, "firstCategoryId"));
			if (first == null) {
				return Server.fail(1, "分类不存在");
			}
			JsonArray firsts = new JsonArray();
			for (JsonElement e : store.list("firstCategories")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject info = new JsonObject();
				info.add("firstCategoryId", c.get("firstCategoryId"));
				info.add("name", c.get("name"));
				info.add("color", c.get("color"));
				info.addProperty("image", store.url(Store.str(c, "image")));
				firsts.add(info);
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : store.list("twoCategories")) {
				JsonObject two = e.getAsJsonObject();
				if (!Store.str(first, "firstCategoryId").equals(Store.str(two, "firstCategoryId"))) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("twoCategoryId", two.get("twoCategoryId"));
				item.add("twoCategoryName", two.get("twoCategoryName"));
				JsonArray threes = new JsonArray();
				for (JsonObject three : threeCategories(store, Store.str(two, "twoCategoryId"))) {
					threes.add(three);
				}
				item.add("threeCategoryList", threes);
				items.add(item);
			}
			JsonObject reply = Server.ok();
			reply.add("firstCategoryList", firsts);
			reply.add("bannerList", withUrls(store, first.has("bannerList") ? first.get("bannerList") : new JsonArray()));
			reply.add("itemList", items);
			return reply;
		});

		// A second-level category's tabs: its third-level categories, or the whole category as one
		// page ("0") when it has none.
		s.register("mall/twoCategoryDetail", p -> {
			Store store = s.store;
			JsonObject two = Store.find(store.list("twoCategories"), "twoCategoryId", Store.str(p, "twoCategoryId"));
			if (two == null) {
				return Server.fail(1, "分类不存在");
			}
			JsonArray tabs = new JsonArray();
			for (JsonObject three : threeCategories(store, Store.str(two, "twoCategoryId"))) {
				JsonObject tab = new JsonObject();
				tab.add("threeCategoryId", three.get("threeCategoryId"));
				tab.add("name", three.get("name"));
				tabs.add(tab);
			}
			JsonObject reply = Server.ok();
			reply.addProperty("isHasThree", tabs.size() > 0 ? "1" : "0");
			if (tabs.size() == 0) {
				JsonObject whole = new JsonObject();
				whole.addProperty("threeCategoryId", "0");
				whole.add("name", two.get("twoCategoryName"));
				tabs.add(whole);
			}
			reply.add("threeCategoryList", tabs);
			return reply;
		});

		// A page of a category's products in the order asked: "1" as listed, "2" best sellers
		// first, "3" by price, sequenceType "2" cheapest first and "1" dearest first.
		s.register("mall/threeCategoryDetail", p -> {
			Store store = s.store;
			String twoId = Store.str(p, "twoCategoryId");
			String threeId = Store.str(p, "threeCategoryId");
			List<JsonObject> products = new ArrayList<>();
			for (JsonElement e : store.list("products")) {
				JsonObject product = e.getAsJsonObject();
				if (twoId != null && twoId.equals(Store.str(product, "_twoCategoryId"))
						&& ("0".equals(threeId) || threeId != null && threeId.equals(Store.str(product, "_threeCategoryId")))) {
					products.add(product);
				}
			}
			String condition = Store.str(p, "sequenceCondition");
			final boolean up = "2".equals(Store.str(p, "sequenceType"));
			if ("2".equals(condition)) {
				Collections.sort(products, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Integer.compare(b.get("sellCount").getAsInt(), a.get("sellCount").getAsInt());
					}
				});
			} else if ("3".equals(condition)) {
				Collections.sort(products, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						int c = Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble());
						return up ? c : -c;
					}
				});
			}
			int page = Integer.parseInt(Store.str(p, "page"));
			int count = Integer.parseInt(Store.str(p, "pageCount"));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * count; i < Math.min(page * count, products.size()); i++) {
				list.add(productInfo(store, products.get(i), Store.str(p, "accountId")));
			}
			JsonObject reply = Server.ok();
			reply.addProperty("totalCount", String.valueOf(products.size()));
			reply.add("mProductDetailList", list);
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
		info.addProperty("isCollect", isCollected(store, accountId, "1", id) ? "1" : "0");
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

	/** Whether the account keeps a brand sale (type "1") or product ("2" sale, "3" mall) among its favourites (list "collects": accountId, type, collectId). */
	static boolean isCollected(Store store, String accountId, String type, String collectId) {
		return ProductApi.collect(store, accountId, type, collectId) != null;
	}

	/**
	 * A product cell (ActivitiesProductInfo): type "4" sold out or its sale over, "3" its sale is still to come, "2"
	 * few left (the seed's fewStock or less), "1" on sale.
	 */
	static JsonObject productInfo(Store store, JsonObject product, String accountId) {
		int stock = product.get("stock").getAsInt();
		String saleId = Store.str(product, "commonActivitiesId");
		JsonObject sale = saleId == null ? null : Store.find(store.list("commonActivities"), "id", saleId);
		String type = "1";
		if (stock <= 0 || sale != null && store.secondsLeft(sale, "endSecond") <= 0) {
			type = "4";
		} else if (sale != null && store.secondsLeft(sale, "startSecond") > 0) {
			type = "3";
		} else if (stock <= store.obj("home").get("fewStock").getAsInt()) {
			type = "2";
		}
		JsonObject info = ProductApi.listItem(store, product, accountId);
		info.addProperty("type", type);
		return info;
	}

	/** The third-level categories of a second-level one, as the seed lists them. */
	static List<JsonObject> threeCategories(Store store, String twoCategoryId) {
		List<JsonObject> threes = new ArrayList<>();
		for (JsonElement e : store.list("threeCategories")) {
			JsonObject three = e.getAsJsonObject();
			if (twoCategoryId.equals(Store.str(three, "twoCategoryId"))) {
				JsonObject info = new JsonObject();
				for (String key : new String[] { "threeCategoryId", "name", "isHot", "isRed" }) {
					info.add(key, three.get(key));
				}
				threes.add(info);
			}
		}
		return threes;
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
			hot.add(CustomApi.hotSale(store, product));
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
