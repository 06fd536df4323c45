// Replacement server: an account's orders (list, search, detail, cancel, receipt, comments, counts).
//
// Reads and changes the shared "orders" list in the shape CartApi documents (one record per
// sub-order with one orderDetailList entry), and adds:
//   _autoConfirmAt (status 3: the moment a shipped order counts as received; endSecond of the detail
//   page), logisticsChannel, logisticsNumber, logisticsDetail[{operateTime, content}] (newest first),
//   _commentedAt (set by order/comment).
// A status-1 order past _payUntil becomes "6" and a status-3 order past _autoConfirmAt becomes "4"
// (commentStatus "1") the next time any method here reads it; a cancelled or expired order gives its
// stock, coupon and points back through CartApi.cancel.
// order/comment adds to ProductApi's "comments" (its shape, plus orderId), so the product page shows them;
// their photos are kept and served under comment/.
// The seed file order.json gives its orders' times as seconds: "_seedAge" (created that long before
// the server's start), "_seedPayWithin" / "_seedConfirmWithin" (seconds after the start); product lines
// name a catalog productId and a count, and the rest is filled in from the catalog; paid ones get the
// red packet CartApi.paid gives ("redPacket"). "orderRules" holds the detail page's tip per status and texts.
// Also the page "order/logistics?orderId=" (the detail reply's logisticsUrl), and the refund pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OrderApi {
	static final int PAGE_SIZE = 10;

	static void register(Server s) {
		Store store = s.store;
		for (JsonElement e : orders(store)) {
			seed(store, e.getAsJsonObject());
		}

		// The logistics page that the detail page's "more" opens: the whole trail, phone numbers as tel: links.
		s.page("order/logistics", q -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>物流详情</title></head><body>");
			for (JsonElement e : orders(store)) {
				JsonObject order = e.getAsJsonObject();
				if (Store.str(detail(order), "orderId").equals(q.get("orderId")) && order.has("logisticsDetail")) {
					html.append("<h3>").append(Store.str(order, "logisticsChannel")).append(" ")
							.append(Store.str(order, "logisticsNumber")).append("</h3><ul>");
					for (JsonElement step : order.getAsJsonArray("logisticsDetail")) {
						html.append("<li>").append(Store.str(step.getAsJsonObject(), "operateTime")).append(" ")
								.append(Store.str(step.getAsJsonObject(), "content").replaceAll("(1\\d{10})", "<a href=\"tel:$1\">$1</a>"))
								.append("</li>");
					}
					return html.append("</ul></body></html>").toString();
				}
			}
			return html.append("<p>").append(Store.str(store.obj("orderRules"), "noLogisticsTip")).append("</p></body></html>").toString();
		});

		// One page of an account's orders, newest first; type 0 all, 1-4 the orders in that status.
		s.register("order/list", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			String type = Store.str(p, "type");
			if (type == null || !type.matches("[0-4]")) {
				return Server.fail(2, null);
			}
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject order : accountOrders(store, accountId)) {
				if ("0".equals(type) || type.equals(Store.str(order, "status"))) {
					found.add(order);
				}
			}
			return page(store, found, Store.str(p, "page"), PAGE_SIZE);
		});

		// The account's orders whose order number or a product's name holds the word.
		s.register("order/search", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			String word = Store.str(p, "word");
			word = word == null ? "" : word.trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject order : accountOrders(store, accountId)) {
				JsonObject detail = detail(order);
				boolean match = !word.isEmpty() && Store.str(detail, "orderNumber").contains(word);
				for (JsonElement line : detail.getAsJsonArray("orderProductList")) {
					String name = Store.str(line.getAsJsonObject(), "shortName");
					match |= !word.isEmpty() && name != null && name.contains(word);
				}
				if (match) {
					found.add(order);
				}
			}
			String size = Store.str(p, "pageCount");
			return page(store, found, Store.str(p, "page"), size == null ? PAGE_SIZE : Integer.parseInt(size));
		});

		s.register("order/detail", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			JsonObject order = order(store, accountId, Store.str(p, "orderId"));
			if (order == null) {
				return Server.fail(2, null);
			}
			return detailReply(s, order);
		});

		// status "1": cancel unpaid orders (-> "5"); "2": confirm receipt of shipped ones (-> "4").
		// Every order named must allow it, or none is changed.
		s.register("order/modify", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			String status = Store.str(p, "status");
			List<JsonObject> found = new ArrayList<>();
			JsonArray ids = p.has("orderIds") ? p.getAsJsonArray("orderIds") : new JsonArray();
			for (JsonElement id : ids) {
				JsonObject order = order(store, accountId, id.getAsString());
				if (order == null) {
					return Server.fail(2, null);
				}
				found.add(order);
			}
			if (found.isEmpty()) {
				return Server.fail(2, null);
			}
			String from = "1".equals(status) ? "1" : "2".equals(status) ? "3" : null;
			for (JsonObject order : found) {
				if (from == null || !from.equals(Store.str(order, "status"))) {
					return Server.fail(3, null);
				}
			}
			for (JsonObject order : found) {
				if ("1".equals(status)) {
					CartApi.cancel(store, order, "5");
				} else {
					received(order);
				}
			}
			return Server.ok();
		});

		// A comment on each product of a received order that is still open to comments.
		s.register("order/comment", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			JsonObject order = order(store, accountId, Store.str(p, "orderId"));
			if (order == null) {
				return Server.fail(2, null);
			}
			JsonObject detail = detail(order);
			if (!"4".equals(Store.str(order, "status")) || !"1".equals(Store.str(detail, "commentStatus"))) {
				return Server.fail(3, null);
			}
			JsonArray comments = p.has("comments") ? p.getAsJsonArray("comments") : new JsonArray();
			JsonArray lines = detail.getAsJsonArray("orderProductList");
			if (comments.size() != lines.size()) {
				return Server.fail(4, null);
			}
			JsonObject account = Store.find(store.list("accounts"), "accountId", accountId);
			String name = Store.str(account, "nickname") != null ? Store.str(account, "nickname") : Store.str(account, "name");
			String head = Store.str(account, "headImage") != null ? Store.str(account, "headImage") : "img/head-" + accountId + ".png";
			JsonArray made = new JsonArray();
			for (JsonElement e : comments) {
				JsonObject c = e.getAsJsonObject();
				String productId = Store.str(c, "productId");
				String level = Store.str(c, "level");
				if (Store.find(lines, "productId", productId) == null || level == null || !level.matches("[123]")) {
					return Server.fail(4, null);
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("productId", productId);
				comment.addProperty("accountId", accountId);
				comment.addProperty("name", name);
				comment.addProperty("headImage", head);
				comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				comment.addProperty("content", decode(Store.str(c, "content")));
				comment.addProperty("reply", "");
				JsonArray images = new JsonArray();
				JsonArray sent = c.has("images") ? c.getAsJsonArray("images") : new JsonArray();
				for (int i = 0; i < sent.size(); i++) {
					String path = "comment/" + Store.str(detail, "orderId") + "-" + productId + "-" + i + ".jpg";
					s.serve(path, AccountApi.upload(Base64.getMimeDecoder().decode(sent.get(i).getAsString())));
					images.add(path);
				}
				comment.add("contentImage", images);
				comment.addProperty("level", level);
				comment.addProperty("orderId", Store.str(detail, "orderId"));
				made.add(comment);
			}
			if (!store.data.has("comments")) {
				store.data.add("comments", new JsonArray());
			}
			store.list("comments").addAll(made);
			detail.addProperty("commentStatus", "0");
			order.addProperty("_commentedAt", System.currentTimeMillis());
			return Server.ok();
		});

		// The refund pages that the app opens on the hosts quavaTra.mallHost and quavaTra.shopHost, for the
		// account that the request names and signs as the app does (md516(accountId + salt)). Applying
		// puts the line into "5" (申请中), which the order list and the user centre's count read.
		s.page("api/orderrefund/getSubmitApplicationInfo", q -> {
			JsonObject line = line(refundOrder(store, q), q.get("productId"));
			return refundPage(line, "申请退款", line != null && "4".equals(Store.str(line, "orderProductStatus"))
					? "<a href=\"" + s.url() + "api/orderrefund/submitApplication?orderId=" + q.get("orderId") + "&productId="
							+ q.get("productId") + "&accountId=" + q.get("accountId") + "&sign=" + q.get("sign") + "\">申请退款</a>"
					: "");
		});
		s.page("api/orderrefund/submitApplication", q -> {
			JsonObject order = refundOrder(store, q);
			JsonObject line = line(order, q.get("productId"));
			if (line != null && "4".equals(Store.str(line, "orderProductStatus"))) {
				Store.find(detail(order).getAsJsonArray("orderProductList"), "productId", q.get("productId")).addProperty("orderProductStatus", "5");
			}
			return refundPage(line(order, q.get("productId")), "退款申请", "<a href=\"ggj://redirect\">返回</a>");
		});
		s.page("api/orderrefund/refundInfo", q -> refundPage(line(refundOrder(store, q), q.get("productId")), "退款详情", ""));
		s.page("ygg/orderrefund/getOrderInfo", q -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的退款</title></head><body><ul>");
			for (JsonObject order : signed(store, q) ? accountOrders(store, q.get("accountId")) : new ArrayList<JsonObject>()) {
				for (JsonElement e : productLines(order)) {
					String state = REFUND_STATES.get(Store.str(e.getAsJsonObject(), "orderProductStatus"));
					if (state != null) {
						html.append("<li>").append(Store.str(e.getAsJsonObject(), "shortName")).append(" ").append(state).append("</li>");
					}
				}
			}
			return html.append("</ul></body></html>").toString();
		});

		// The account's order counts by status, and its products in a refund.
		s.register("order/count", p -> {
			String accountId = Store.str(p, "accountId");
			if (!isAccount(store, accountId)) {
				return Server.fail(1, null);
			}
			int[] counts = new int[7];
			int all = 0;
			int refunds = 0;
			for (JsonObject order : accountOrders(store, accountId)) {
				all++;
				counts[Integer.parseInt(Store.str(order, "status"))]++;
				for (JsonElement line : detail(order).getAsJsonArray("orderProductList")) {
					refunds += Store.str(line.getAsJsonObject(), "orderProductStatus").matches("[567]") ? 1 : 0;
				}
			}
			return Server.ok("allCount", String.valueOf(all), "notPayCount", String.valueOf(counts[1]),
					"notDeliveryCount", String.valueOf(counts[2]), "yesDelivery", String.valueOf(counts[3]),
					"successCount", String.valueOf(counts[4]), "cancalCount", String.valueOf(counts[5] + counts[6]),
					"refundCount", String.valueOf(refunds));
		});
	}

	/** The refund states of a product line, as the order list names them. */
	static final Map<String, String> REFUND_STATES = Map.of("2", "退款成功", "3", "退款成功", "5", "申请中", "6", "待退货", "7", "待退款", "8", "退款关闭");

	static boolean signed(Store store, Map<String, String> q) {
		return isAccount(store, q.get("accountId")) && Server.md516(q.get("accountId") + Server.SIGN_SALT).equals(q.get("sign"));
	}

	/** The order that a signed refund page request names; null for none. */
	static JsonObject refundOrder(Store store, Map<String, String> q) {
		return signed(store, q) ? order(store, q.get("accountId"), q.get("orderId")) : null;
	}

	/** The order's line of the product as the screens read it; null for none. */
	static JsonObject line(JsonObject order, String productId) {
		return order == null ? null : Store.find(productLines(order), "productId", productId);
	}

	/** A refund page: the line with its count, price and refund state, then the page's own part. */
	static String refundPage(JsonObject line, String title, String more) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body>");
		if (line == null) {
			return html.append("<p>订单不存在</p></body></html>").toString();
		}
		String state = REFUND_STATES.get(Store.str(line, "orderProductStatus"));
		html.append("<p>").append(Store.str(line, "shortName")).append(" ×").append(Store.str(line, "count")).append(" ￥")
				.append(Store.str(line, "salesPrice")).append("</p><p>").append(state == null ? "未申请退款" : state).append("</p>");
		return html.append(more).append("</body></html>").toString();
	}

	static JsonArray orders(Store store) {
		if (!store.data.has("orders")) {
			store.data.add("orders", new JsonArray());
		}
		return store.list("orders");
	}

	static boolean isAccount(Store store, String accountId) {
		return accountId != null && Store.find(store.list("accounts"), "accountId", accountId) != null;
	}

	static JsonObject detail(JsonObject order) {
		return order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject();
	}

	/** The account's orders, brought up to date, newest first. */
	static List<JsonObject> accountOrders(Store store, String accountId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : orders(store)) {
			JsonObject order = e.getAsJsonObject();
			if (accountId.equals(Store.str(order, "accountId"))) {
				update(store, order);
				list.add(order);
			}
		}
		list.sort((a, b) -> Long.compare(b.get("_createdAt").getAsLong(), a.get("_createdAt").getAsLong()));
		return list;
	}

	/** The account's order holding the sub-order id, brought up to date; null for none. */
	static JsonObject order(Store store, String accountId, String orderId) {
		for (JsonObject order : accountOrders(store, accountId)) {
			if (Store.str(detail(order), "orderId").equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	/** Applies what the clock has done: unpaid too long -> "6", shipped long enough -> received. */
	static void update(Store store, JsonObject order) {
		long now = System.currentTimeMillis();
		String status = Store.str(order, "status");
		if ("1".equals(status) && order.has("_payUntil") && now >= order.get("_payUntil").getAsLong()) {
			CartApi.cancel(store, order, "6");
		} else if ("3".equals(status) && order.has("_autoConfirmAt") && now >= order.get("_autoConfirmAt").getAsLong()) {
			received(order);
		}
	}

	static void received(JsonObject order) {
		order.addProperty("status", "4");
		order.remove("_autoConfirmAt");
		detail(order).addProperty("commentStatus", "1");
	}

	/** One page (from 1) of the orders as the list reads them, with the count of all. */
	static JsonObject page(Store store, List<JsonObject> orders, String pageText, int size) {
		int page = pageText == null || !pageText.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(pageText));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
			list.add(listItem(orders.get(i)));
		}
		return Server.ok("orderCount", String.valueOf(orders.size()), "orderList", list);
	}

	/** An order as OrderInfo: its public fields, seconds left to pay while unpaid. */
	static JsonObject listItem(JsonObject order) {
		JsonObject item = new JsonObject();
		for (String key : new String[] { "status", "totalPrice", "reducePrice", "orderType", "totalPoint", "operateTime" }) {
			item.add(key, order.get(key));
		}
		item.addProperty("endSecond", "1".equals(Store.str(order, "status")) ? String.valueOf(secondsTo(order, "_payUntil")) : "");
		JsonObject detail = detail(order);
		JsonObject d = new JsonObject();
		d.add("orderId", detail.get("orderId"));
		d.add("orderNumber", detail.get("orderNumber"));
		d.add("commentStatus", detail.get("commentStatus"));
		d.add("orderProductList", productLines(order));
		JsonArray details = new JsonArray();
		details.add(d);
		item.add("orderDetailList", details);
		return item;
	}

	/** The product lines as the screens read them: a paid money order's normal line may be refunded ("4"). */
	static JsonArray productLines(JsonObject order) {
		boolean refundable = "1".equals(Store.str(order, "orderType")) && Store.str(order, "status").matches("[234]");
		JsonArray lines = new JsonArray();
		for (JsonElement e : detail(order).getAsJsonArray("orderProductList")) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			if (refundable && "1".equals(Store.str(line, "orderProductStatus"))) {
				line.addProperty("orderProductStatus", "4");
			}
			lines.add(line);
		}
		return lines;
	}

	static JsonObject detailReply(Server s, JsonObject order) {
		JsonObject detail = detail(order);
		String status = Store.str(order, "status");
		JsonObject reply = Server.ok();
		for (String key : new String[] { "operateTime", "receiveName", "receivePhone", "province", "city", "district",
				"receiveAddress", "idCard", "sellerName", "sendAddress", "freightPrice", "totalPrice", "totalPoint",
				"activitiesDeratePrice", "couponDeratePrice", "pointDeratePrice", "realPrice", "optionalPartDeratePrice",
				"logisticsChannel", "logisticsNumber", "logisticsDetail" }) {
			if (order.has(key)) {
				reply.add(key, order.get(key));
			}
		}
		reply.add("orderNumber", detail.get("orderNumber"));
		reply.addProperty("orderStatus", status);
		reply.addProperty("pointOrder", "2".equals(Store.str(order, "orderType")) ? "1" : "0");
		String end = "";
		if ("1".equals(status)) {
			end = String.valueOf(secondsTo(order, "_payUntil"));
		} else if ("3".equals(status) && order.has("_autoConfirmAt")) {
			end = String.valueOf(secondsTo(order, "_autoConfirmAt"));
		}
		reply.addProperty("endSecond", end);
		boolean confirmName = "1".equals(Store.str(order, "isNeedConfirmReceiveName")) && status.matches("[12]");
		reply.addProperty("isNeedConfirmReceiveName", confirmName ? "1" : "0");
		JsonObject rules = s.store.obj("orderRules");
		if (confirmName) {
			reply.addProperty("receiveInfoTip", Store.str(rules, "confirmNameTip"));
		}
		reply.addProperty("logisticsUrl", s.url() + "order/logistics?orderId=" + Store.str(detail, "orderId"));
		reply.addProperty("logisticsTip", Store.str(rules, "noLogisticsTip"));
		JsonArray tips = new JsonArray();
		if (rules.getAsJsonObject("tips").has(status)) {
			tips.add(rules.getAsJsonObject("tips").get(status));
		}
		reply.add("tips", tips);
		reply.add("orderProductList", productLines(order));

		for (String key : new String[] { "redPacketStatus", "shareTitle", "shareDesc", "shareLink", "shareImages" }) {
			if (order.has(key)) {
				reply.add(key, order.get(key));
			}
		}
		return reply;
	}

	static long secondsTo(JsonObject order, String key) {
		return Math.max(0, (order.get(key).getAsLong() - System.currentTimeMillis()) / 1000);
	}

	static BigDecimal number(JsonObject o, String key) {
		String v = Store.str(o, key);
		return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String decode(String text) {
		try {
			return text == null ? "" : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** Turns a seed order into the stored shape: absolute times, full product lines, computed totals. */
	static void seed(Store store, JsonObject order) {
		if (!order.has("_seedAge")) {
			return;
		}
		long created = store.startMillis - order.remove("_seedAge").getAsLong() * 1000;
		order.addProperty("_createdAt", created);
		order.addProperty("operateTime", time(created));
		if (order.has("_seedPayWithin")) {
			order.addProperty("_payUntil", store.startMillis + order.remove("_seedPayWithin").getAsLong() * 1000);
		}
		if (order.has("_seedConfirmWithin")) {
			order.addProperty("_autoConfirmAt", store.startMillis + order.remove("_seedConfirmWithin").getAsLong() * 1000);
		}
		if (Store.str(order, "status").matches("[234]") && !order.has("redPacketStatus")) {
			JsonObject packet = store.obj("redPacket");
			order.addProperty("redPacketStatus", "2");
			for (String key : new String[] { "shareTitle", "shareDesc" }) {
				order.add(key, packet.get(key));
			}
			order.addProperty("shareLink", store.url(Store.str(packet, "shareLink")));
			order.add("shareImages", CartApi.shareImages(store, packet));
		}
		String orderType = Store.str(order, "orderType");
		BigDecimal goods = BigDecimal.ZERO;
		long points = 0;
		for (JsonElement e : detail(order).getAsJsonArray("orderProductList")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject product = Store.find(store.list("products"), "productId", Store.str(line, "productId"));
			line.add("shortName", product.get("shortName"));
			line.addProperty("image", store.url(Store.str(product, "image")));
			line.addProperty("commentImage", store.url(Store.str(product, "image")));
			line.add("productType", product.get("type"));
			line.add("salesPrice", product.get("price"));
			line.add("groupPrice", product.get("price"));
			line.addProperty("isGroup", "0");
			line.addProperty("orderType", orderType);
			if (!line.has("point")) {
				line.addProperty("point", "0");
			}
			if (!line.has("orderProductStatus")) {
				line.addProperty("orderProductStatus", "1");
			}
			goods = goods.add(number(line, "salesPrice").multiply(number(line, "count")));
			points += number(line, "point").longValue() * number(line, "count").longValue();
		}
		BigDecimal reduce = number(order, "activitiesDeratePrice").add(number(order, "couponDeratePrice"))
				.add(number(order, "pointDeratePrice")).add(number(order, "optionalPartDeratePrice"));
		if ("2".equals(orderType)) {
			order.addProperty("totalPrice", "0.00");
			order.addProperty("reducePrice", "0.00");
			order.addProperty("realPrice", "0.00");
			order.addProperty("totalPoint", String.valueOf(points));
		} else {
			BigDecimal total = goods.add(number(order, "freightPrice"));
			order.addProperty("totalPrice", total.setScale(2).toPlainString());
			order.addProperty("reducePrice", reduce.setScale(2).toPlainString());
			order.addProperty("realPrice", total.subtract(reduce).setScale(2).toPlainString());
			order.addProperty("totalPoint", "0");
		}
	}
}
