// Replacement server: product page, search, favourites, arrival reminders, comments, group buying.
//
// Lists this class keeps in Store.data (seeded from product.json; others may read them):
// - "productPages": what a product page shows beyond catalog.json's product: productId, images[],
//   isFreeDelivery, flagImage, restriction (per order), gegeSay, gegeImage, notes[], partnerNotes[],
//   tipList[{name, link}], activitiesTips[{desc, type, id}], promiseImage, promiseUrl, couponPrice
//   (a coupon worth this much; the tip shows the price after it), groupPrice (a group-buy product),
//   details[], summary{}. A product that can be had for points has point and pointLevel on its
//   catalogue entry (PointsApi's products).
// - "comments": productId, accountId, name, headImage, time ("yyyy-MM-dd HH:mm"), content, reply,
//   contentImage[], level ("3" good, "2" middle, "1" bad). Newest first by time.
// - "collects" (favourites): accountId, type ("1" brand sale, "2" sale product, "3" mall product),
//   collectId (the sale's or product's id). HomeApi reads it for isCollect.
// - "subscriptions" (arrival reminders): accountId, type ("2" sale / "3" mall product),
//   subscriptionId (productId), mobileNumber.
// - "groups" (group buying, GROUP_SIZE members): code, productId, type, members[accountIds, the
//   organiser first], _told[members told of the completed group]. A member of a completed group
//   pays the product's groupPrice.
// - "searchWords": word, count (searches of it); the most searched are the hot words.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class ProductApi {
	static final int GROUP_SIZE = 3;
	static final int HOT_WORDS = 12;
	static final int SUMMARY_COMMENTS = 2;
	static final int RECOMMENDS = 4;

	static void register(Server s) {
		final Store store = s.store;
		for (String key : new String[] { "collects", "subscriptions", "groups", "comments", "searchWords", "productPages" }) {
			if (!store.data.has(key)) {
				store.data.add(key, new JsonArray());
			}
		}

		// The product page: prices, stock and status now, the account's favourite and group state,
		// comment summary. buyType "2" asks for the points exchange, which only some products offer.
		s.register("resource/productBase", p -> {
			JsonObject product = product(store, Store.str(p, "productId"));
			if (product == null) {
				return Server.fail(1, "商品不存在");
			}
			JsonObject page = page(store, product);
			String accountId = Store.str(p, "accountId");
			boolean points = !"1".equals(Store.str(p, "buyType")) && p.has("buyType");
			if (points && !product.has("point")) {
				return Server.fail(2, "该商品不支持积分兑换");
			}
			String id = Store.str(product, "productId");
			String status = status(store, product, accountId);
			JsonObject sale = sale(store, product);
			JsonObject reply = Server.ok();
			reply.addProperty("productStatus", status);
			reply.addProperty("name", Store.str(product, "name"));
			reply.addProperty("lowPrice", Store.str(product, "price"));
			reply.addProperty("highPrice", Store.str(product, "marketPrice"));
			reply.addProperty("sellCount", Store.str(product, "sellCount"));
			reply.addProperty("stockCount", String.valueOf(available(store, product, accountId)));
			reply.addProperty("second", String.valueOf(second(store, product)));
			reply.addProperty("isFreeDelivery", page.has("isFreeDelivery") ? Store.str(page, "isFreeDelivery") : "0");
			reply.addProperty("flagImage", store.url(Store.str(page, "flagImage")));
			reply.addProperty("restriction", page.has("restriction") ? Store.str(page, "restriction") : "99");
			JsonArray images = new JsonArray();
			for (JsonElement e : page.has("images") ? page.getAsJsonArray("images") : single(Store.str(product, "image"))) {
				images.add(store.url(e.getAsString()));
			}
			reply.add("imageList", images);
			JsonObject brandTip = new JsonObject();
			brandTip.addProperty("id", sale == null ? "-1" : Store.str(sale, "id"));
			brandTip.addProperty("name", sale == null ? "" : Store.str(sale, "name"));
			brandTip.addProperty("type", "1");
			reply.add("brandTip", brandTip);
			reply.addProperty("gegeSay", page.has("gegeSay") ? Store.str(page, "gegeSay") : sale == null ? null : Store.str(sale, "gegeSay"));
			reply.addProperty("gegeImage", store.url(Store.str(page, "gegeImage")));
			reply.addProperty("gegeWeixin", Store.str(store.obj("config"), "gegeWeixin"));
			reply.addProperty("promiseImage", store.url(Store.str(page, "promiseImage")));
			reply.addProperty("promiseUrl", store.url(Store.str(page, "promiseUrl")));
			for (String list : new String[] { "notes", "partnerNotes", "activitiesTips" }) {
				reply.add(list, page.has(list) ? page.get(list) : new JsonArray());
			}
			JsonArray tips = new JsonArray();
			if (page.has("tipList")) {
				for (JsonElement e : page.getAsJsonArray("tipList")) {
					JsonObject tip = e.getAsJsonObject().deepCopy();
					tip.addProperty("link", store.url(Store.str(tip, "link")));
					tips.add(tip);
				}
			}
			reply.add("tipList", tips);
			reply.add("couponTips", couponTips(page, product));
			List<JsonObject> comments = comments(store, id, false);
			reply.addProperty("commentCount", String.valueOf(comments.size()));
			reply.add("commentList", Server.json(commentsOut(store, comments.subList(0, Math.min(SUMMARY_COMMENTS, comments.size())))));
			reply.addProperty("isCollect", collect(store, accountId, collectType(product), id) != null ? "1" : "0");
			reply.addProperty("shareTitle", Store.str(product, "name"));
			reply.addProperty("shareDesc", Store.str(product, "sellingPoint"));
			reply.addProperty("shareLink", store.url("item/" + id));
			reply.add("shareImages", images);
			// Group buying: offered on cash purchases of products with a group price.
			boolean group = page.has("groupPrice") && !points;
			reply.addProperty("activitiesStatus", group ? "2" : "1");
			if (group) {
				JsonObject g = groupOf(store, id, accountId);
				int count = g == null ? 0 : g.getAsJsonArray("members").size();
				reply.addProperty("groupPrice", Store.str(page, "groupPrice"));
				reply.addProperty("groupCount", String.valueOf(count));
				reply.addProperty("groupStatus", g == null ? "1" : count < GROUP_SIZE ? "2" : "3");
				// A member not yet told that the group is complete is shown it once.
				if (g != null && count >= GROUP_SIZE && !contains(g.getAsJsonArray("_told"), accountId)) {
					g.getAsJsonArray("_told").add(accountId);
					reply.addProperty("isPopUpGroupInfo", "1");
				}
			}
			if (points) {
				JsonObject buyType2 = new JsonObject();
				buyType2.addProperty("level", Store.str(product, "pointLevel"));
				buyType2.addProperty("point", Store.str(product, "point"));
				reply.add("buyType2", buyType2);
			}
			return reply;
		});

		// The picture-text page: detail rows, the summary rows, and products to recommend (others
		// of the same brand sale, or other mall products, that can be had now or soon).
		s.register("resource/productDetail", p -> {
			JsonObject product = product(store, Store.str(p, "productId"));
			if (product == null) {
				return Server.fail(1, "商品不存在");
			}
			JsonObject page = page(store, product);
			JsonArray details = new JsonArray();
			if (page.has("details")) {
				for (JsonElement e : page.getAsJsonArray("details")) {
					JsonObject row = e.getAsJsonObject().deepCopy();
					if ("1".equals(Store.str(row, "contentType"))) {
						row.addProperty("content", store.url(Store.str(row, "content")));
					}
					details.add(row);
				}
			}
			String accountId = Store.str(p, "accountId");
			JsonArray recommends = new JsonArray();
			String saleId = Store.str(product, "commonActivitiesId");
			for (JsonElement e : store.list("products")) {
				JsonObject other = e.getAsJsonObject();
				String status = status(store, other, accountId);
				if (recommends.size() < RECOMMENDS && other != product && !"4".equals(status)
						&& (saleId == null ? other.get("commonActivitiesId") == null : saleId.equals(Store.str(other, "commonActivitiesId")))) {
					recommends.add(listItem(store, other, accountId));
				}
			}
			return Server.ok("productDetailList", details, "summary", page.has("summary") ? page.get("summary") : new JsonObject(),
					"recommendProducts", recommends);
		});

		// Comments of a product, newest first, paged; displayType "2" only those with pictures.
		s.register("resource/productComment", p -> {
			String id = Store.str(p, "productId");
			if (product(store, id) == null) {
				return Server.fail(1, "商品不存在");
			}
			List<JsonObject> all = comments(store, id, false);
			List<JsonObject> shown = comments(store, id, "2".equals(Store.str(p, "displayType")));
			int good = 0;
			for (JsonObject c : all) {
				good += "3".equals(Store.str(c, "level")) ? 1 : 0;
			}
			JsonObject detail = new JsonObject();
			detail.addProperty("highPpraiseRate", all.isEmpty() ? "" : "好评率 " + Math.round(100.0 * good / all.size()) + "%");
			detail.add("comments", Server.json(commentsOut(store, page(shown, p))));
			return Server.ok("commentDetail", detail, "totalCount", String.valueOf(all.size()),
					"imageCount", String.valueOf(comments(store, id, true).size()));
		});

		// Favourites: a brand sale ("1"), a sale product ("2") or a mall product ("3"). Adding one
		// already kept is no error (a presale page's footer only adds).
		s.register("collect/add", p -> {
			String accountId = Store.str(p, "accountId");
			String type = Store.str(p, "type");
			String id = Store.str(p, "collectId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			if (!collectable(store, type, id)) {
				return Server.fail(2, "收藏的商品不存在");
			}
			if (collect(store, accountId, type, id) != null) {
				return Server.ok();
			}
			JsonObject c = new JsonObject();
			c.addProperty("accountId", accountId);
			c.addProperty("type", type);
			c.addProperty("collectId", id);
			store.list("collects").add(c);
			return Server.ok();
		});
		s.register("collect/cancel", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			JsonObject c = collect(store, accountId, Store.str(p, "type"), Store.str(p, "collectId"));
			if (c == null) {
				return Server.fail(2, "没有收藏");
			}
			store.list("collects").remove(c);
			return Server.ok();
		});

		// The favourites page: what sells now, what starts later, and the arrival reminders. An
		// ended sale drops out. Seconds count from now.
		s.register("collect/list", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			JsonArray nows = new JsonArray();
			JsonArray laters = new JsonArray();
			for (JsonElement e : store.list("collects")) {
				JsonObject c = e.getAsJsonObject();
				if (!accountId.equals(Store.str(c, "accountId"))) {
					continue;
				}
				JsonObject item;
				JsonObject sale;
				if ("1".equals(Store.str(c, "type"))) {
					sale = Store.find(store.list("commonActivities"), "id", Store.str(c, "collectId"));
					if (sale == null) {
						continue;
					}
					item = new JsonObject();
					item.addProperty("type", "2");
					item.addProperty("id", Store.str(sale, "id"));
					item.addProperty("saleId", Store.str(sale, "id"));
					item.addProperty("name", Store.str(sale, "name"));
					item.addProperty("image", store.url(Store.str(sale, "image")));
					item.addProperty("desc", Store.str(sale, "rightDesc"));
					item.addProperty("status", "1");
				} else {
					JsonObject product = product(store, Store.str(c, "collectId"));
					if (product == null) {
						continue;
					}
					sale = sale(store, product);
					item = favItem(store, product, accountId);
				}
				long toStart = sale == null ? 0 : store.secondsLeft(sale, "startSecond");
				long toEnd = sale == null ? 0 : store.secondsLeft(sale, "endSecond");
				if (sale != null && toStart <= 0 && toEnd <= 0) {
					continue;
				}
				item.addProperty("second", sale == null ? "" : String.valueOf(toStart > 0 ? toStart : toEnd));
				(toStart > 0 ? laters : nows).add(item);
			}
			JsonArray subs = new JsonArray();
			for (JsonElement e : store.list("subscriptions")) {
				JsonObject sub = e.getAsJsonObject();
				JsonObject product = product(store, Store.str(sub, "subscriptionId"));
				if (accountId.equals(Store.str(sub, "accountId")) && product != null) {
					JsonObject item = favItem(store, product, accountId);
					item.addProperty("second", "");
					subs.add(item);
				}
			}
			return Server.ok("nows", nows, "laters", laters, "subscriptions", subs);
		});

		// Arrival reminders of sold-out products, sent to the account's phone (an account signed
		// in through another service gives a number).
		s.register("collect/addSubscription", p -> {
			String accountId = Store.str(p, "accountId");
			JsonObject account = account(store, accountId);
			if (account == null) {
				return Server.fail(1, "请先登录");
			}
			JsonObject product = product(store, Store.str(p, "subscriptionId"));
			if (product == null) {
				return Server.fail(2, "商品不存在");
			}
			if (!"4".equals(status(store, product, accountId))) {
				return Server.fail(4, "商品还有货，快去抢吧");
			}
			String mobile = Store.str(p, "mobileNumber");
			if (mobile == null || mobile.isEmpty()) {
				mobile = mobile(store, account);
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Server.fail(5, "请输入正确格式的手机号");
			}
			JsonObject sub = subscription(store, accountId, Store.str(product, "productId"));
			if (sub == null) {
				sub = new JsonObject();
				sub.addProperty("accountId", accountId);
				sub.addProperty("type", collectType(product));
				sub.addProperty("subscriptionId", Store.str(product, "productId"));
				store.list("subscriptions").add(sub);
			}
			sub.addProperty("mobileNumber", mobile);
			return Server.ok();
		});
		// The number reminders go to: the one last given, or the phone the account signed up with.
		s.register("collect/getSubscription", p -> {
			JsonObject account = account(store, Store.str(p, "accountId"));
			if (account == null) {
				return Server.fail(1, "请先登录");
			}
			String mobile = mobile(store, account);
			return Server.ok("mobileNumber", mobile == null ? "" : mobile);
		});
		s.register("collect/cancelSubscription", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			JsonObject sub = subscription(store, accountId, Store.str(p, "subscriptionId"));
			if (sub == null) {
				return Server.fail(2, "没有订阅");
			}
			store.list("subscriptions").remove(sub);
			return Server.ok();
		});

		// Group buying: an account starts one group per product (or is in the one it joined), others
		// join it by its code until GROUP_SIZE members are in.
		s.register("group/add", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			JsonObject product = product(store, Store.str(p, "productId"));
			if (product == null || !page(store, product).has("groupPrice")) {
				return Server.fail(2, "该商品不能组团");
			}
			JsonObject g = groupOf(store, Store.str(product, "productId"), accountId);
			if (g == null) {
				g = new JsonObject();
				g.addProperty("code", newCode(store, accountId + Store.str(product, "productId")));
				g.addProperty("productId", Store.str(product, "productId"));
				g.addProperty("type", Store.str(product, "type"));
				g.add("members", single(accountId));
				g.add("_told", new JsonArray());
				store.list("groups").add(g);
			}
			return groupReply(store, g, accountId);
		});
		s.register("group/info", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			JsonObject g = groupOf(store, Store.str(p, "productId"), accountId);
			if (g == null) {
				return Server.fail(2, "你还没有参加组团");
			}
			return groupReply(store, g, accountId);
		});
		// Errors: 1 not signed in, 2 no such code, 3 already in a group of that product (its id and
		// type come along), 4 the group is full.
		s.register("group/join", p -> {
			String accountId = Store.str(p, "accountId");
			if (account(store, accountId) == null) {
				return Server.fail(1, "请先登录");
			}
			String code = Store.str(p, "code");
			JsonObject g = code == null ? null : Store.find(store.list("groups"), "code", code.toUpperCase(Locale.ROOT));
			if (g == null) {
				return Server.fail(2, "口令不存在，请核对后再输入");
			}
			if (groupOf(store, Store.str(g, "productId"), accountId) != null) {
				JsonObject reply = Server.fail(3, "你已参加了该商品的组团");
				reply.addProperty("sameProductId", Store.str(g, "productId"));
				reply.addProperty("sameProductType", Store.str(g, "type"));
				return reply;
			}
			if (g.getAsJsonArray("members").size() >= GROUP_SIZE) {
				return Server.fail(4, "该团已满员，自己发起组团吧");
			}
			g.getAsJsonArray("members").add(accountId);
			return Server.ok("productId", Store.str(g, "productId"), "type", Store.str(g, "type"));
		});

		// Search: products on sale or to come whose name, selling point or brand sale holds every
		// word; sorted by sales ("2") or price ("3": sequenceType "2" cheapest first, "1" dearest).
		s.register("search/do", p -> {
			String query = Store.str(p, "word");
			if (query == null || query.trim().isEmpty()) {
				return Server.fail(1, "请输入搜索内容");
			}
			query = query.trim();
			if (!p.has("page") || "1".equals(Store.str(p, "page"))) {
				countSearch(store, query);
			}
			String[] words = query.toLowerCase(Locale.ROOT).split("\\s+");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : store.list("products")) {
				JsonObject product = e.getAsJsonObject();
				JsonObject sale = sale(store, product);
				if (sale != null && store.secondsLeft(sale, "endSecond") <= 0) {
					continue;
				}
				String text = (Store.str(product, "name") + " " + Store.str(product, "sellingPoint") + " "
						+ (sale == null ? "" : Store.str(sale, "name"))).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String w : words) {
					all &= text.contains(w);
				}
				if (all) {
					found.add(product);
				}
			}
			final String cond = Store.str(p, "sequenceCondition");
			final boolean cheapFirst = "2".equals(Store.str(p, "sequenceType"));
			if ("2".equals(cond) || "3".equals(cond)) {
				Collections.sort(found, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						if ("2".equals(cond)) {
							return Integer.compare(b.get("sellCount").getAsInt(), a.get("sellCount").getAsInt());
						}
						int c = new BigDecimal(Store.str(a, "price")).compareTo(new BigDecimal(Store.str(b, "price")));
						return cheapFirst ? c : -c;
					}
				});
			}
			String accountId = Store.str(p, "accountId");
			JsonArray results = new JsonArray();
			for (JsonObject product : page(found, p)) {
				results.add(listItem(store, product, accountId));
			}
			return Server.ok("totalCount", String.valueOf(found.size()), "resultList", results);
		});
		s.register("search/hot", p -> {
			List<JsonObject> words = new ArrayList<>();
			for (JsonElement e : store.list("searchWords")) {
				words.add(e.getAsJsonObject());
			}
			Collections.sort(words, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Integer.compare(b.get("count").getAsInt(), a.get("count").getAsInt());
				}
			});
			JsonArray hot = new JsonArray();
			for (JsonObject w : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
				hot.add(Store.str(w, "word"));
			}
			return Server.ok("hotList", hot);
		});
	}

	static JsonObject product(Store store, String id) {
		return id == null ? null : Store.find(store.list("products"), "productId", id);
	}

	/** The product's page data; an empty one for a product without. */
	static JsonObject page(Store store, JsonObject product) {
		JsonObject page = Store.find(store.list("productPages"), "productId", Store.str(product, "productId"));
		return page == null ? new JsonObject() : page;
	}

	/** The brand sale a sale product belongs to; null for a mall product. */
	static JsonObject sale(Store store, JsonObject product) {
		String saleId = Store.str(product, "commonActivitiesId");
		return saleId == null ? null : Store.find(store.list("commonActivities"), "id", saleId);
	}

	/**
	 * "1" on sale, "2" none left for the account while other carts or unpaid orders hold the rest
	 * (someone may not pay), "3" its sale starts later, "4" sold out or its sale is over.
	 */
	static String status(Store store, JsonObject product, String accountId) {
		JsonObject sale = sale(store, product);
		if (sale != null && store.secondsLeft(sale, "startSecond") > 0) {
			return "3";
		}
		if (sale != null && store.secondsLeft(sale, "endSecond") <= 0) {
			return "4";
		}
		if (available(store, product, accountId) > 0) {
			return "1";
		}
		return product.get("stock").getAsInt() > 0 || unpaid(store, Store.str(product, "productId")) ? "2" : "4";
	}

	/** The stock the account can still put in its cart: what other carts do not hold (CartApi). */
	static int available(Store store, JsonObject product, String accountId) {
		JsonObject own = null;
		for (JsonElement e : CartApi.list(store, "carts")) {
			JsonObject cart = e.getAsJsonObject();
			if ("1".equals(Store.str(cart, "type")) && accountId != null && accountId.equals(Store.str(cart, "id"))) {
				own = cart;
			}
		}
		return Math.max(0, CartApi.available(store, own, product));
	}

	/** Whether an unpaid order holds some of the product. */
	static boolean unpaid(Store store, String productId) {
		for (JsonElement e : CartApi.list(store, "orders")) {
			JsonObject order = e.getAsJsonObject();
			if ("1".equals(Store.str(order, "status")) && order.toString().contains("\"productId\":\"" + productId + "\"")) {
				return true;
			}
		}
		return false;
	}

	/** Seconds to the start of a product's sale before it, to its end while it runs; 0 for a mall product. */
	static long second(Store store, JsonObject product) {
		JsonObject sale = sale(store, product);
		if (sale == null) {
			return 0;
		}
		long toStart = store.secondsLeft(sale, "startSecond");
		return Math.max(0, toStart > 0 ? toStart : store.secondsLeft(sale, "endSecond"));
	}

	/** The favourite/reminder type of a product: "2" sale product, "3" mall product. */
	static String collectType(JsonObject product) {
		return "1".equals(Store.str(product, "type")) ? "2" : "3";
	}

	static boolean collectable(Store store, String type, String id) {
		if ("1".equals(type)) {
			return id != null && Store.find(store.list("commonActivities"), "id", id) != null;
		}
		JsonObject product = product(store, id);
		return product != null && collectType(product).equals(type);
	}

	static JsonObject collect(Store store, String accountId, String type, String id) {
		for (JsonElement e : store.list("collects")) {
			JsonObject c = e.getAsJsonObject();
			if (accountId != null && accountId.equals(Store.str(c, "accountId")) && type != null && type.equals(Store.str(c, "type"))
					&& id != null && id.equals(Store.str(c, "collectId"))) {
				return c;
			}
		}
		return null;
	}

	static JsonObject subscription(Store store, String accountId, String productId) {
		for (JsonElement e : store.list("subscriptions")) {
			JsonObject s = e.getAsJsonObject();
			if (accountId.equals(Store.str(s, "accountId")) && productId != null && productId.equals(Store.str(s, "subscriptionId"))) {
				return s;
			}
		}
		return null;
	}

	static JsonObject account(Store store, String accountId) {
		return accountId == null || "0".equals(accountId) ? null : Store.find(store.list("accounts"), "accountId", accountId);
	}

	/** The number last given for reminders, else the phone an account signed up with (type "1"), else null. */
	static String mobile(Store store, JsonObject account) {
		String mobile = null;
		for (JsonElement e : store.list("subscriptions")) {
			JsonObject s = e.getAsJsonObject();
			if (Store.str(account, "accountId").equals(Store.str(s, "accountId"))) {
				mobile = Store.str(s, "mobileNumber");
			}
		}
		return mobile != null ? mobile : "1".equals(Store.str(account, "type")) ? Store.str(account, "name") : null;
	}

	/** A product in a list (search results, recommendations): ActivitiesProductInfo, type = its status. */
	static JsonObject listItem(Store store, JsonObject product, String accountId) {
		String id = Store.str(product, "productId");
		JsonObject item = new JsonObject();
		item.addProperty("productId", id);
		item.addProperty("productType", Store.str(product, "type"));
		item.addProperty("name", Store.str(product, "name"));
		item.addProperty("image", store.url(Store.str(product, "image")));
		item.addProperty("sellingPoint", Store.str(product, "sellingPoint"));
		item.addProperty("highPrice", Store.str(product, "marketPrice"));
		item.addProperty("lowPrice", Store.str(product, "price"));
		item.addProperty("type", status(store, product, accountId));
		item.addProperty("isCollect", collect(store, accountId, collectType(product), id) != null ? "1" : "0");
		return item;
	}

	/** A product row of the favourites page (FavItemInfo): type "1" sale product, "3" mall product. */
	static JsonObject favItem(Store store, JsonObject product, String accountId) {
		JsonObject item = new JsonObject();
		item.addProperty("type", "1".equals(Store.str(product, "type")) ? "1" : "3");
		item.addProperty("id", Store.str(product, "productId"));
		item.addProperty("saleId", Store.str(product, "commonActivitiesId"));
		item.addProperty("name", Store.str(product, "name"));
		item.addProperty("image", store.url(Store.str(product, "image")));
		item.addProperty("status", status(store, product, accountId));
		item.addProperty("highPrice", Store.str(product, "marketPrice"));
		item.addProperty("lowPrice", Store.str(product, "price"));
		return item;
	}

	/** The coupon tip: the coupon's worth and the price left to pay after it. */
	static JsonArray couponTips(JsonObject page, JsonObject product) {
		JsonArray tips = new JsonArray();
		if (page.has("couponPrice")) {
			BigDecimal coupon = new BigDecimal(Store.str(page, "couponPrice"));
			BigDecimal pay = new BigDecimal(Store.str(product, "price")).subtract(coupon).max(BigDecimal.ZERO);
			JsonObject tip = new JsonObject();
			tip.addProperty("couponPrice", coupon.stripTrailingZeros().toPlainString());
			tip.addProperty("payPrice", pay.stripTrailingZeros().toPlainString());
			tip.addProperty("content", "领券立减" + Store.str(tip, "couponPrice") + "元，券后只需" + Store.str(tip, "payPrice") + "元");
			tips.add(tip);
		}
		return tips;
	}

	/** A product's comments, newest first; only those with pictures when asked. */
	static List<JsonObject> comments(Store store, String productId, boolean withPictures) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.list("comments")) {
			JsonObject c = e.getAsJsonObject();
			JsonArray pictures = c.getAsJsonArray("contentImage");
			if (productId.equals(Store.str(c, "productId")) && (!withPictures || pictures != null && pictures.size() > 0)) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, "time").compareTo(Store.str(a, "time"));
			}
		});
		return list;
	}

	static List<JsonObject> commentsOut(Store store, List<JsonObject> comments) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments) {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "name", "time", "content", "reply" }) {
				o.addProperty(key, Store.str(c, key));
			}
			o.addProperty("headImage", store.url(Store.str(c, "headImage")));
			JsonArray pictures = new JsonArray();
			if (c.has("contentImage")) {
				for (JsonElement e : c.getAsJsonArray("contentImage")) {
					pictures.add(store.url(e.getAsString()));
				}
			}
			o.add("contentImage", pictures);
			out.add(o);
		}
		return out;
	}

	/** The part of a list that the request's page (from 1) and pageCount select. */
	static List<JsonObject> page(List<JsonObject> list, JsonObject p) {
		int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
		int count = Math.max(1, p.has("pageCount") ? p.get("pageCount").getAsInt() : 20);
		int from = Math.min(list.size(), (page - 1) * count);
		return list.subList(from, Math.min(list.size(), from + count));
	}

	/** The group of the product that the account is in, or null. */
	static JsonObject groupOf(Store store, String productId, String accountId) {
		for (JsonElement e : store.list("groups")) {
			JsonObject g = e.getAsJsonObject();
			if (Store.str(g, "productId").equals(productId) && contains(g.getAsJsonArray("members"), accountId)) {
				return g;
			}
		}
		return null;
	}

	/** role "1" for the organiser, "2" for one who joined; the members' pictures; done when full. */
	static JsonObject groupReply(Store store, JsonObject g, String accountId) {
		JsonArray members = g.getAsJsonArray("members");
		JsonArray images = new JsonArray();
		for (JsonElement m : members) {
			JsonObject account = Store.find(store.list("accounts"), "accountId", m.getAsString());
			String head = account == null ? null : Store.str(account, "headImage");
			images.add(store.url(head != null ? head : "img/head-" + m.getAsString() + ".png"));
		}
		String code = Store.str(g, "code");
		return Server.ok("code", code, "shareUrl", store.url("group/" + code),
				"role", members.get(0).getAsString().equals(accountId) ? "1" : "2", "images", images,
				"count", String.valueOf(members.size()), "isSucceed", members.size() >= GROUP_SIZE ? "1" : "0");
	}

	/** A new group code: four letters or digits, none like another group's. */
	static String newCode(Store store, String seed) {
		String code;
		int n = store.list("groups").size();
		do {
			code = Server.md516(seed + "/" + n++).substring(0, 4).toUpperCase(Locale.ROOT);
		} while (Store.find(store.list("groups"), "code", code) != null);
		return code;
	}

	static void countSearch(Store store, String word) {
		JsonObject w = Store.find(store.list("searchWords"), "word", word);
		if (w == null) {
			w = new JsonObject();
			w.addProperty("word", word);
			w.addProperty("count", 0);
			store.list("searchWords").add(w);
		}
		w.addProperty("count", w.get("count").getAsInt() + 1);
	}

	static boolean contains(JsonArray list, String value) {
		return list != null && value != null && list.contains(new JsonPrimitive(value));
	}

	static JsonArray single(String value) {
		JsonArray a = new JsonArray();
		a.add(value);
		return a;
	}
}
