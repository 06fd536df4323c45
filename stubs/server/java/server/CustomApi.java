// Replacement server: custom pages (native and web), their web pages, the club's articles.
//
// Lists in custom.json: "appCustomActivities" (native pages: id, title, activitiesList of blocks;
// product blocks name catalog products by "productIds"), "customEvents" (web pages: the reply's
// fields, "body", "links" of the page, "endSecond" seconds after start), "articles". Kept in memory:
// "customShares" {accountId, customActivitiesId, count}: shares reported back from the pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CustomApi {
	/** Link scheme the app's web pages use for its own actions. */
	static final String SCHEME = "ggj://";

	static void register(Server s) {
		final Store store = s.store;
		if (!store.data.has("customShares")) {
			store.data.add("customShares", new JsonArray());
		}

		// A native page: banners and blocks from the seed, product blocks filled from the catalog.
		s.register("resource/appCustomActivitiesDetail", p -> {
			JsonObject page = Store.find(store.list("appCustomActivities"), "id", Store.str(p, "appCustomActivitiesId"));
			if (page == null) {
				return Server.fail(1, "活动不存在");
			}
			JsonArray blocks = new JsonArray();
			for (JsonElement e : page.getAsJsonArray("activitiesList")) {
				JsonObject block = HomeApi.withUrls(store, e).getAsJsonObject();
				if (block.has("productIds")) {
					JsonArray detail = new JsonArray();
					for (JsonElement id : block.remove("productIds").getAsJsonArray()) {
						JsonObject product = Store.find(store.list("products"), "productId", id.getAsString());
						if ("3".equals(Store.str(block, "type"))) {
							// Hot sale: only what can be bought now.
							if (product.get("stock").getAsInt() > 0 && HomeApi.onSale(store, product)) {
								detail.add(hotSale(store, product));
							}
						} else {
							detail.add(productInfo(store, product));
						}
					}
					block.add("detail", detail);
				}
				blocks.add(block);
			}
			return Server.ok("title", Store.str(page, "title"), "activitiesList", blocks);
		});

		// A web page's settings; its address and the share report address carry the account.
		s.register("resource/customActivitiesDetail", p -> {
			String id = Store.str(p, "customActivitiesId");
			JsonObject event = Store.find(store.list("customEvents"), "id", id);
			if (event == null) {
				return Server.fail(1, "活动不存在");
			}
			if (store.secondsLeft(event, "endSecond") <= 0) {
				return Server.fail(2, "活动已结束");
			}
			String account = accountQuery(p);
			JsonObject reply = Server.ok();
			for (String key : new String[] { "title", "headType", "isHideShareButton", "shareType", "shareTitle", "shareDesc", "sinaDesc", "version" }) {
				if (event.has(key)) {
					reply.add(key, event.get(key));
				}
			}
			reply.addProperty("url", store.url("custom/event.html?id=" + id + account));
			reply.addProperty("shareLink", store.url("custom/event.html?id=" + id));
			reply.addProperty("shareImage", store.url(Store.str(event, "shareImage")));
			reply.addProperty("shareSucceedBackUrl", store.url("custom/shareSucceed?id=" + id + account));
			return reply;
		});

		// The club's articles, a page at a time.
		s.register("resource/articleList", p -> {
			JsonArray all = store.list("articles");
			int page = Math.max(1, Integer.parseInt(Store.str(p, "page")));
			int count = Integer.parseInt(Store.str(p, "pageCount"));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
				list.add(HomeApi.withUrls(store, all.get(i)));
			}
			return Server.ok("totalCount", String.valueOf(all.size()), "articleList", list);
		});

		// The web page: its text, the account's shares, and its links to the app's actions.
		s.page("custom/event.html", q -> {
			JsonObject event = Store.find(store.list("customEvents"), "id", q.get("id"));
			if (event == null) {
				return "<html><body><p>活动不存在</p></body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
			html.append(Store.str(event, "title")).append("</title></head><body><h1>").append(Store.str(event, "title"))
					.append("</h1><p>").append(Store.str(event, "body")).append("</p>");
			String accountId = q.get("accountId");
			if (accountId == null || "0".equals(accountId)) {
				html.append("<p id=\"account\">登录后参加活动</p>");
			} else {
				html.append("<p id=\"account\">已分享").append(shareCount(store, accountId, q.get("id"))).append("次</p>");
			}
			html.append("<ul>");
			for (JsonElement e : event.getAsJsonArray("links")) {
				JsonObject link = e.getAsJsonObject();
				html.append("<li><a href=\"").append(href(store, link)).append("\">").append(Store.str(link, "text")).append("</a></li>");
			}
			return html.append("</ul></body></html>").toString();
		});

		// Called by the app after a share from a page: counted for the account.
		s.page("custom/shareSucceed", q -> {
			String accountId = q.get("accountId");
			JsonObject event = Store.find(store.list("customEvents"), "id", q.get("id"));
			if (event == null || accountId == null || "0".equals(accountId)) {
				return "<html><body>0</body></html>";
			}
			JsonObject share = null;
			for (JsonElement e : store.list("customShares")) {
				JsonObject o = e.getAsJsonObject();
				if (accountId.equals(Store.str(o, "accountId")) && q.get("id").equals(Store.str(o, "customActivitiesId"))) {
					share = o;
				}
			}
			if (share == null) {
				share = new JsonObject();
				share.addProperty("accountId", accountId);
				share.addProperty("customActivitiesId", q.get("id"));
				share.addProperty("count", 0);
				store.list("customShares").add(share);
			}
			share.addProperty("count", share.get("count").getAsInt() + 1);
			return "<html><body>" + share.get("count").getAsInt() + "</body></html>";
		});
	}

	/** "&accountId=..." for a signed-in account, "" for a guest. */
	static String accountQuery(JsonObject p) {
		String accountId = Store.str(p, "accountId");
		return accountId == null || "0".equals(accountId) ? "" : "&accountId=" + accountId;
	}

	static int shareCount(Store store, String accountId, String id) {
		for (JsonElement e : store.list("customShares")) {
			JsonObject o = e.getAsJsonObject();
			if (accountId.equals(Store.str(o, "accountId")) && id.equals(Store.str(o, "customActivitiesId"))) {
				return o.get("count").getAsInt();
			}
		}
		return 0;
	}

	/** A link of the page; a share link carries its share texts as JSON, URL-encoded. */
	static String href(Store store, JsonObject link) {
		if (!link.has("share")) {
			return Store.str(link, "href");
		}
		JsonObject share = link.getAsJsonObject("share").deepCopy();
		share.addProperty("shareLink", store.url(Store.str(share, "shareLink")));
		share.addProperty("shareImage", store.url(Store.str(share, "shareImage")));
		try {
			return SCHEME + "open/resource/share/" + URLEncoder.encode(share.toString(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A hot-sale entry (HotSaleInfo). */
	static JsonObject hotSale(Store store, JsonObject product) {
		JsonObject item = new JsonObject();
		item.addProperty("id", Store.str(product, "productId"));
		item.addProperty("type", Store.str(product, "type"));
		item.addProperty("title", Store.str(product, "shortName"));
		item.addProperty("image", store.url(Store.str(product, "image")));
		item.addProperty("price", Store.str(product, "price"));
		return item;
	}

	/**
	 * A product of a product block (ActivitiesProductInfo); its type badges the picture: "3" its
	 * brand sale has not begun, "4" sold out, "1" on sale.
	 */
	static JsonObject productInfo(Store store, JsonObject product) {
		JsonObject item = new JsonObject();
		item.addProperty("productId", Store.str(product, "productId"));
		item.addProperty("productType", Store.str(product, "type"));
		item.addProperty("name", Store.str(product, "name"));
		item.addProperty("lowPrice", Store.str(product, "price"));
		item.addProperty("highPrice", Store.str(product, "marketPrice"));
		item.addProperty("image", store.url(Store.str(product, "image")));
		item.addProperty("sellingPoint", Store.str(product, "sellingPoint"));
		String type = "1";
		if (product.get("stock").getAsInt() <= 0) {
			type = "4";
		} else if (!HomeApi.onSale(store, product)) {
			type = "3";
		}
		item.addProperty("type", type);
		return item;
	}
}
