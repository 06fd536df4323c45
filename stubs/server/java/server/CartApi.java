// Replacement server: cart, order confirmation, addresses, coupons at checkout, payment.
//
// Shared lists (Store.data) that this class writes and other areas read. Money and counts are
// strings as the client reads them ("12.5", "3"); times are absolute epoch milliseconds in "_" fields,
// and a reply turns them into seconds left / text.
//
// "orders": one record per sub-order (one seller's part of an order/add; a points order is one
//   record), in the OrderInfo shape with exactly one orderDetailList entry, plus the fields the
//   detail and pay screens read (OrderDetailResponse / PayDetailResponse names):
//   accountId, status ("1" unpaid, "2" paid/to ship, "3" shipped, "4" received, "5" cancelled by the
//   user, "6" cancelled: not paid in time), orderType ("1" money, "2" points), totalPrice (goods +
//   freight), reducePrice (all discounts), totalPoint ("0" unless points order), operateTime (order
//   time as text "yyyy-MM-dd HH:mm:ss"),
//   orderDetailList[{orderId (numeric string, unique), orderNumber, commentStatus ("0"; "1" may comment),
//     orderProductList[OrderProductInfo: productId, shortName, count, isGroup, groupPrice, salesPrice,
//     orderType, point, image (absolute URL), productType, orderProductStatus ("1" normal)]}],
//   sellerName, sendAddress, freightPrice, realPrice (= totalPrice - reducePrice, the money to pay),
//   activitiesDeratePrice, couponDeratePrice, pointDeratePrice (money), optionalPartDeratePrice,
//   usedPoint (points spent on it), couponId ("0" none), shoppingBackPointFactor,
//   receiveName, receivePhone, province, city, district (region ids), receiveAddress, idCard,
//   isNeedConfirmReceiveName ("1" bonded order whose receiver name is still to confirm, else "0"),
//   payChannel ("1" UnionPay, "2" Alipay, "3" WeChat; "" before a pay request),
//   _group (the orderIds of one order/add share it), _createdAt, _payUntil (status 1: endSecond =
//   seconds to _payUntil; once past it the order counts as "6"), _paidAt (set when paid); once paid
//   also redPacketStatus "2", shareTitle, shareDesc, shareLink, shareImages (its red packet to share).
// "coupons" and the point balances ("pointAccounts") are PointsApi's: see its comment. Here an order
//   that uses a coupon sets its _used "1" and _order (the orderId); redeemable codes are in
//   "couponCodes" [{code, type, thresholdPrice, reducePrice, scope, validDays, _usedBy (accountId)}].
// "addresses": AddressInfo + owner: addressId, name, mobile, province, city, district (region ids),
//   detail, cardID, accountId, _default (true on the account's default; the first added one).
// order/add takes usedPoint and a points order's totalPoint through PointsApi.addPoints; a paid order
//   credits its shopping-back points (realPrice rounded x shoppingBackPointFactor) and adds its price
//   to the account's spending (pointAccounts' totalPrice).
// A cancelled unpaid order gives its stock, coupon and points back: CartApi.cancel(store, order, status)
//   ("5" for order/modify's cancel); CartApi.expireOrders(store) turns the unpaid ones past _payUntil
//   into "6" the same way (order/pay, payDetail and merger run it first).
// Also kept here: "carts" [{type "1" account / "2" guest, id, imei, products[{productId, count}],
//   _reservedUntil (the stock hold)}], "confirms" (order/confirm snapshots), "payments" (order/pay).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartApi {
	/** How long a cart holds its stock after an edit or a submit. */
	static final long HOLD = 20 * 60 * 1000L;
	/** How long an order waits for its payment. */
	static final long PAY_TIME = 30 * 60 * 1000L;
	static final String POINT_FACTOR = "1";
	private static final String REAL_NAME = "[\\u4e00-\\u9fa5·]{2,15}";

	static void register(Server s) {
		Store st = s.store;

		// A guest cart for a device: the one it already has, or a new one.
		s.register("cart/getCartToken", p -> {
			String imei = Store.str(p, "imei");
			if (imei == null || imei.isEmpty()) {
				return Server.fail(0, null);
			}
			JsonArray carts = list(st, "carts");
			for (JsonElement e : carts) {
				JsonObject cart = e.getAsJsonObject();
				if ("2".equals(Store.str(cart, "type")) && imei.equals(Store.str(cart, "imei"))) {
					return Server.ok("cartToekn", Store.str(cart, "id"));
				}
			}
			JsonObject cart = new JsonObject();
			cart.addProperty("type", "2");
			cart.addProperty("id", "g" + (carts.size() + 1) + Server.md516(imei).substring(0, 8));
			cart.addProperty("imei", imei);
			cart.add("products", new JsonArray());
			carts.add(cart);
			return Server.ok("cartToekn", Store.str(cart, "id"));
		});

		// The cart of an account (type "1") or a guest token (type "2"): its products grouped by brand
		// sale with the sale's full-reduction / N-for-price rule, and the seconds its stock is held.
		s.register("cart/list", p -> {
			JsonObject cart = cart(st, Store.str(p, "type"), Store.str(p, "id"));
			if (cart == null) {
				return Server.fail("1".equals(Store.str(p, "type")) ? 1 : 3, null);
			}
			Map<String, JsonObject> groups = new LinkedHashMap<>();
			for (JsonElement e : cart.getAsJsonArray("products")) {
				JsonObject line = e.getAsJsonObject();
				JsonObject product = product(st, Store.str(line, "productId"));
				String saleId = Store.str(product, "commonActivitiesId");
				JsonObject group = groups.get(String.valueOf(saleId));
				if (group == null) {
					group = group(st, saleId);
					groups.put(String.valueOf(saleId), group);
				}
				group.getAsJsonArray("productList").add(item(st, product, Store.str(line, "count"), lineStatus(st, cart, line)));
			}
			JsonArray list = new JsonArray();
			for (JsonObject group : groups.values()) {
				list.add(group);
			}
			return Server.ok("activitiesProductList", list, "endSecond", String.valueOf(heldSeconds(cart)),
					"tips", groups.isEmpty() ? new JsonArray() : st.list("cartTips"));
		});

		// Sets a product's count (0 or less removes it); the cart's hold starts again.
		s.register("cart/edit", p -> {
			String type = Store.str(p, "type");
			JsonObject cart = cart(st, type, Store.str(p, "id"));
			if (cart == null) {
				return Server.fail("1".equals(type) ? 1 : 3, null);
			}
			JsonObject product = product(st, Store.str(p, "productId"));
			if (product == null) {
				return Server.fail(2, "商品不存在");
			}
			int count = toInt(Store.str(p, "count"));
			JsonObject line = line(cart, Store.str(product, "productId"));
			if (count <= 0) {
				if (line != null) {
					cart.getAsJsonArray("products").remove(line);
				}
				return Server.ok("endSecond", String.valueOf(heldSeconds(cart)));
			}
			if (!HomeApi.onSale(st, product)) {
				return Server.fail(2, "该商品已结束销售");
			}
			int available = available(st, cart, product);
			if (count > available) {
				return Server.fail(4, available > 0 ? "商品库存不足，仅剩" + available + "件" : "商品已抢光");
			}
			if (line == null) {
				line = new JsonObject();
				line.addProperty("productId", Store.str(product, "productId"));
				cart.getAsJsonArray("products").add(line);
			}
			line.addProperty("count", String.valueOf(count));
			cart.addProperty("_reservedUntil", System.currentTimeMillis() + HOLD);
			return Server.ok("stockCount", String.valueOf(available), "endSecond", String.valueOf(heldSeconds(cart)),
					"restrictionCount", String.valueOf(available));
		});

		s.register("cart/delete", p -> {
			String type = Store.str(p, "type");
			JsonObject cart = cart(st, type, Store.str(p, "id"));
			if (cart == null) {
				return Server.fail("1".equals(type) ? 1 : 3, null);
			}
			List<JsonObject> lines = new ArrayList<>();
			for (String id : strings(p, "productIds")) {
				JsonObject line = line(cart, id);
				if (line == null) {
					return Server.fail(2, null);
				}
				lines.add(line);
			}
			for (JsonObject line : lines) {
				cart.getAsJsonArray("products").remove(line);
			}
			return Server.ok();
		});

		// Checkout: holds the stock of the chosen products again. Products the cart lacks are
		// "unlock", those short of stock or no longer on sale "lack" (and leave the cart).
		s.register("cart/submit", p -> {
			String type = Store.str(p, "type");
			JsonObject cart = cart(st, type, Store.str(p, "id"));
			if (cart == null) {
				return Server.fail("1".equals(type) ? 1 : 2, null);
			}
			JsonArray lock = new JsonArray(), unlock = new JsonArray(), lack = new JsonArray();
			for (String id : strings(p, "productIds")) {
				JsonObject line = line(cart, id);
				JsonObject counted = new JsonObject();
				counted.addProperty("productId", id);
				counted.addProperty("count", line == null ? "0" : Store.str(line, "count"));
				if (line == null) {
					unlock.add(counted);
				} else if ("1".equals(lineStatus(st, cart, line))) {
					lock.add(counted);
				} else {
					lack.add(counted);
					cart.getAsJsonArray("products").remove(line);
				}
			}
			if (lack.size() == 0 && unlock.size() == 0 && lock.size() > 0) {
				cart.addProperty("_reservedUntil", System.currentTimeMillis() + HOLD);
			}
			return Server.ok("lock", lock, "unlock", unlock, "lack", lack, "endSecond", String.valueOf(heldSeconds(cart)));
		});

		// After sign-in: the guest cart's products join the account's cart.
		s.register("cart/merger", p -> {
			JsonObject account = cart(st, "1", Store.str(p, "accountId"));
			if (account == null) {
				return Server.fail(1, null);
			}
			// No guest cart, or one this server doesn't hold: nothing to merge.
			JsonObject guest = cart(st, "2", Store.str(p, "cartToken"));
			if (guest == null) {
				return Server.ok();
			}
			for (JsonElement e : guest.getAsJsonArray("products")) {
				JsonObject from = e.getAsJsonObject();
				JsonObject to = line(account, Store.str(from, "productId"));
				if (to == null) {
					account.getAsJsonArray("products").add(from.deepCopy());
				} else {
					to.addProperty("count", String.valueOf(toInt(Store.str(to, "count")) + toInt(Store.str(from, "count"))));
				}
			}
			account.addProperty("_reservedUntil", Math.max(longOf(account, "_reservedUntil"), longOf(guest, "_reservedUntil")));
			guest.add("products", new JsonArray());
			guest.remove("_reservedUntil");
			return Server.ok();
		});

		// "为你推荐": products on sale with stock that the cart lacks, from the brand sales of the cart's
		// and the recently viewed products first, then the best sellers.
		s.register("cart/recommend", p -> {
			JsonObject cart = cart(st, Store.str(p, "type"), Store.str(p, "id"));
			List<String> sales = new ArrayList<>();
			List<String> seen = strings(p, "productIds");
			if (cart != null) {
				for (JsonElement e : cart.getAsJsonArray("products")) {
					seen.add(Store.str(e.getAsJsonObject(), "productId"));
				}
			}
			for (String id : seen) {
				JsonObject product = product(st, id);
				if (product != null && product.has("commonActivitiesId")) {
					sales.add(Store.str(product, "commonActivitiesId"));
				}
			}
			List<JsonObject> picks = new ArrayList<>();
			for (int pass = 0; pass < 2; pass++) {
				for (JsonElement e : st.list("products")) {
					JsonObject product = e.getAsJsonObject();
					boolean sameSale = sales.contains(Store.str(product, "commonActivitiesId"));
					if ((pass == 0) == sameSale && picks.size() < 4 && !picks.contains(product)
							&& (cart == null || line(cart, Store.str(product, "productId")) == null)
							&& product.get("stock").getAsInt() > 0 && HomeApi.onSale(st, product)) {
						picks.add(product);
					}
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject product : picks) {
				JsonObject info = new JsonObject();
				info.addProperty("productId", Store.str(product, "productId"));
				info.addProperty("productType", Store.str(product, "type"));
				info.addProperty("name", Store.str(product, "name"));
				info.addProperty("image", st.url(Store.str(product, "image")));
				info.addProperty("sellingPoint", Store.str(product, "sellingPoint"));
				info.addProperty("highPrice", Store.str(product, "marketPrice"));
				info.addProperty("lowPrice", Store.str(product, "price"));
				info.addProperty("type", product.get("stock").getAsInt() <= 5 ? "2" : "1");
				info.addProperty("isCollect", "0");
				list.add(info);
			}
			return Server.ok("productList", list);
		});

		Checkout.register(s);
		Payment.register(s);
		Addresses.register(s);
	}

	// ---- carts

	static JsonArray list(Store store, String key) {
		if (!store.data.has(key)) {
			store.data.add(key, new JsonArray());
		}
		return store.list(key);
	}

	/** The cart of an account or a guest token; an account's cart is made on first use; null for an unknown one. */
	static JsonObject cart(Store store, String type, String id) {
		if (id == null || !"1".equals(type) && !"2".equals(type)) {
			return null;
		}
		JsonArray carts = list(store, "carts");
		for (JsonElement e : carts) {
			JsonObject cart = e.getAsJsonObject();
			if (type.equals(Store.str(cart, "type")) && id.equals(Store.str(cart, "id"))) {
				return cart;
			}
		}
		if ("1".equals(type) && account(store, id)) {
			JsonObject cart = new JsonObject();
			cart.addProperty("type", "1");
			cart.addProperty("id", id);
			cart.add("products", new JsonArray());
			carts.add(cart);
			return cart;
		}
		return null;
	}

	static boolean account(Store store, String accountId) {
		return accountId != null && Store.find(store.list("accounts"), "accountId", accountId) != null;
	}

	static JsonObject product(Store store, String productId) {
		return productId == null ? null : Store.find(store.list("products"), "productId", productId);
	}

	static JsonObject line(JsonObject cart, String productId) {
		return Store.find(cart.getAsJsonArray("products"), "productId", productId);
	}

	/** Seconds the cart still holds its stock; 0 for an empty cart or a hold run out. */
	static long heldSeconds(JsonObject cart) {
		if (cart.getAsJsonArray("products").size() == 0) {
			return 0;
		}
		return Math.max(0, (longOf(cart, "_reservedUntil") - System.currentTimeMillis()) / 1000);
	}

	/** The product's stock less what other carts hold now. */
	static int available(Store store, JsonObject cart, JsonObject product) {
		String id = Store.str(product, "productId");
		int held = 0;
		for (JsonElement e : list(store, "carts")) {
			JsonObject other = e.getAsJsonObject();
			JsonObject line = line(other, id);
			if (other != cart && line != null && heldSeconds(other) > 0) {
				held += toInt(Store.str(line, "count"));
			}
		}
		return product.get("stock").getAsInt() - held;
	}

	/** "1" a line that can be bought, "2" one short of stock or off sale. */
	static String lineStatus(Store store, JsonObject cart, JsonObject line) {
		JsonObject product = product(store, Store.str(line, "productId"));
		boolean ok = HomeApi.onSale(store, product) && available(store, cart, product) >= toInt(Store.str(line, "count"));
		return ok ? "1" : "2";
	}

	/** A cart group (CartDiscountInfo) for a brand sale (or the mall, saleId null) with its rule. */
	private static JsonObject group(Store store, String saleId) {
		JsonObject group = new JsonObject();
		group.addProperty("type", saleId == null ? "1" : "2");
		group.addProperty("id", saleId == null ? "" : saleId);
		JsonObject rule = saleId == null ? null : Store.find(list(store, "cartActivities"), "commonActivitiesId", saleId);
		group.addProperty("activityType", rule == null ? "1" : Store.str(rule, "activityType"));
		group.addProperty("desc", rule == null ? "" : Store.str(rule, "desc"));
		group.add("manjianDetail", rule != null && rule.has("manjianDetail") ? rule.get("manjianDetail") : new JsonArray());
		if (rule != null && rule.has("optionalPartDetail")) {
			group.add("optionalPartDetail", rule.get("optionalPartDetail"));
		}
		group.add("productList", new JsonArray());
		return group;
	}

	/** A product line as the cart and the order screens read it (OrderProductInfo). */
	static JsonObject item(Store store, JsonObject product, String count, String status) {
		JsonObject item = new JsonObject();
		item.addProperty("productId", Store.str(product, "productId"));
		item.addProperty("count", count);
		item.addProperty("status", status);
		item.addProperty("isGroup", "0");
		item.addProperty("groupPrice", Store.str(product, "price"));
		item.addProperty("salesPrice", Store.str(product, "price"));
		item.addProperty("productType", Store.str(product, "type"));
		item.addProperty("shortName", Store.str(product, "shortName"));
		item.addProperty("image", store.url(Store.str(product, "image")));
		return item;
	}

	// ---- orders shared with the other areas

	/**
	 * Cancels an unpaid order (status "5" by the user, "6" not paid in time) and gives back its
	 * stock, its coupon and the points it used.
	 */
	static void cancel(Store store, JsonObject order, String status) {
		order.addProperty("status", status);
		for (JsonElement e : order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().getAsJsonArray("orderProductList")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject product = product(store, Store.str(item, "productId"));
			if (product != null) {
				int count = toInt(Store.str(item, "count"));
				product.addProperty("stock", product.get("stock").getAsInt() + count);
				product.addProperty("sellCount", Math.max(0, product.get("sellCount").getAsInt() - count));
			}
		}
		String orderId = orderId(order);
		for (JsonElement e : list(store, "coupons")) {
			JsonObject coupon = e.getAsJsonObject();
			if (orderId.equals(Store.str(coupon, "_order"))) {
				coupon.remove("_used");
				coupon.remove("_order");
			}
		}
		int points = toInt(Store.str(order, "usedPoint")) + ("2".equals(Store.str(order, "orderType")) ? toInt(Store.str(order, "totalPoint")) : 0);
		if (points > 0) {
			PointsApi.addPoints(store, Store.str(order, "accountId"), points, "订单取消退还积分");
		}
	}

	/** Unpaid orders whose time to pay has run out become "6" (cancelled). */
	static void expireOrders(Store store) {
		long now = System.currentTimeMillis();
		for (JsonElement e : list(store, "orders")) {
			JsonObject order = e.getAsJsonObject();
			if ("1".equals(Store.str(order, "status")) && order.has("_payUntil") && longOf(order, "_payUntil") <= now) {
				cancel(store, order, "6");
			}
		}
	}

	static String orderId(JsonObject order) {
		return Store.str(order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject(), "orderId");
	}

	/** The account's orders of the given ids; null if one is missing or someone else's. */
	static List<JsonObject> orders(Store store, String accountId, List<String> orderIds) {
		List<JsonObject> found = new ArrayList<>();
		for (String id : orderIds) {
			JsonObject match = null;
			for (JsonElement e : list(store, "orders")) {
				JsonObject order = e.getAsJsonObject();
				if (id.equals(orderId(order)) && accountId.equals(Store.str(order, "accountId"))) {
					match = order;
				}
			}
			if (match == null) {
				return null;
			}
			found.add(match);
		}
		return found.isEmpty() ? null : found;
	}

	// ---- values

	static List<String> strings(JsonObject p, String key) {
		List<String> list = new ArrayList<>();
		if (p.has(key) && p.get(key).isJsonArray()) {
			for (JsonElement e : p.getAsJsonArray(key)) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	static int toInt(String text) {
		try {
			return text == null ? 0 : new BigDecimal(text.trim()).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static BigDecimal money(String text) {
		try {
			return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String text(BigDecimal money) {
		return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static long longOf(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** Whether a "yyyy-MM-dd" start..end period holds now (the end day included). */
	static boolean inPeriod(String start, String end) {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			return day.parse(start).getTime() <= now && now < day.parse(end).getTime() + 24 * 3600 * 1000L;
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	static boolean realName(String name) {
		return name != null && name.matches(REAL_NAME);
	}

	static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/** What a set of cart lines costs for a province: sellers' parts, activity reductions, coupon base. */
	static class Bill {
		final List<Part> parts = new ArrayList<>();
		BigDecimal goods = BigDecimal.ZERO, freight = BigDecimal.ZERO;
		/** Goods of the full-reduction sales that reach a tier, and the reduction (whole yuan). */
		BigDecimal activityGoods = BigDecimal.ZERO, activityReduce = BigDecimal.ZERO;
		/** Goods of the N-for-price sales that reach their count, and the saving. */
		BigDecimal optionalGoods = BigDecimal.ZERO, optionalReduce = BigDecimal.ZERO;
		/** Goods in no activity: what coupons apply to. */
		BigDecimal couponGoods = BigDecimal.ZERO;
		JsonArray unsupported = new JsonArray();
		boolean bonded;

		/** Per line: product id, amount, its part, 0 in no activity / 1 full-reduction reached / 2 N-for-price reached. */
		final List<String> ids = new ArrayList<>();
		final List<BigDecimal> amounts = new ArrayList<>();
		final List<Integer> partOf = new ArrayList<>();
		int[] kind;

		/**
		 * Per part, the goods a coupon covers: those in no activity (and the full-reduction ones while
		 * that is switched off), of one product for a product coupon.
		 */
		List<BigDecimal> couponWeights(JsonObject coupon, boolean activitiesOpen) {
			String scope = Store.str(coupon, "scopeType");
			boolean product = "2".equals(scope) || "3".equals(scope);
			List<BigDecimal> weights = new ArrayList<>();
			for (int k = 0; k < parts.size(); k++) {
				weights.add(BigDecimal.ZERO);
			}
			for (int i = 0; i < ids.size(); i++) {
				boolean covered = kind[i] == 0 || kind[i] == 1 && !activitiesOpen;
				if (covered && (!product || ids.get(i).equals(Store.str(coupon, "scopeId")))) {
					weights.set(partOf.get(i), weights.get(partOf.get(i)).add(amounts.get(i)));
				}
			}
			return weights;
		}
	}

	static class Part {
		JsonObject seller;
		final List<JsonObject> products = new ArrayList<>();
		final List<Integer> counts = new ArrayList<>();
		BigDecimal goods = BigDecimal.ZERO, freight = BigDecimal.ZERO;
		BigDecimal activityGoods = BigDecimal.ZERO, optionalGoods = BigDecimal.ZERO, couponGoods = BigDecimal.ZERO;
	}

	/** The bill of lines [{productId, count}] delivered to the province (null: not known yet). */
	static Bill bill(Store store, JsonArray lines, String province) {
		Bill bill = new Bill();
		Map<String, Part> parts = new LinkedHashMap<>();
		Map<String, List<Integer>> bySale = new LinkedHashMap<>();
		List<JsonObject> products = new ArrayList<>();
		List<BigDecimal> amounts = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			JsonObject line = lines.get(i).getAsJsonObject();
			JsonObject product = product(store, Store.str(line, "productId"));
			int count = toInt(Store.str(line, "count"));
			products.add(product);
			amounts.add(money(Store.str(product, "price")).multiply(BigDecimal.valueOf(count)));
			JsonObject seller = seller(store, Store.str(product, "productId"));
			Part part = parts.get(Store.str(seller, "sellerId"));
			if (part == null) {
				part = new Part();
				part.seller = seller;
				parts.put(Store.str(seller, "sellerId"), part);
				bill.parts.add(part);
			}
			part.products.add(product);
			part.counts.add(count);
			bill.ids.add(Store.str(product, "productId"));
			bill.amounts.add(amounts.get(i));
			bill.partOf.add(bill.parts.indexOf(part));
			part.goods = part.goods.add(amounts.get(i));
			String saleId = Store.str(product, "commonActivitiesId");
			if (saleId != null) {
				bySale.computeIfAbsent(saleId, k -> new ArrayList<>()).add(i);
			}
			if (province != null && strings(seller, "unsupportedProvinces").contains(province)) {
				JsonObject un = new JsonObject();
				un.addProperty("productId", Store.str(product, "productId"));
				un.addProperty("supportAreaDesc", Store.str(seller, "supportAreaDesc"));
				bill.unsupported.add(un);
			}
			bill.bonded |= "1".equals(Store.str(seller, "bonded"));
		}
		// 0 none, 1 full-reduction reached, 2 N-for-price reached
		int[] kind = new int[lines.size()];
		bill.kind = kind;
		for (Map.Entry<String, List<Integer>> sale : bySale.entrySet()) {
			JsonObject rule = Store.find(list(store, "cartActivities"), "commonActivitiesId", sale.getKey());
			if (rule == null) {
				continue;
			}
			BigDecimal sum = BigDecimal.ZERO;
			List<BigDecimal> units = new ArrayList<>();
			for (int i : sale.getValue()) {
				sum = sum.add(amounts.get(i));
				for (int n = 0; n < toInt(Store.str(lines.get(i).getAsJsonObject(), "count")); n++) {
					units.add(money(Store.str(products.get(i), "price")));
				}
			}
			BigDecimal reduce = BigDecimal.ZERO;
			if ("2".equals(Store.str(rule, "activityType"))) {
				for (JsonElement e : rule.getAsJsonArray("manjianDetail")) {
					JsonObject tier = e.getAsJsonObject();
					if (sum.compareTo(money(Store.str(tier, "thresholdPrice"))) >= 0 && money(Store.str(tier, "couponPrice")).compareTo(reduce) > 0) {
						reduce = money(Store.str(tier, "couponPrice"));
					}
				}
				if (reduce.signum() > 0) {
					bill.activityGoods = bill.activityGoods.add(sum);
					bill.activityReduce = bill.activityReduce.add(reduce);
					mark(kind, sale.getValue(), 1);
				}
			} else if ("3".equals(Store.str(rule, "activityType"))) {
				JsonObject detail = rule.getAsJsonObject("optionalPartDetail");
				int n = toInt(Store.str(detail, "count"));
				if (units.size() >= n) {
					units.sort(null);
					BigDecimal top = BigDecimal.ZERO;
					for (int k = 0; k < n; k++) {
						top = top.add(units.get(units.size() - 1 - k));
					}
					reduce = top.subtract(money(Store.str(detail, "price")));
				}
				if (reduce.signum() > 0) {
					bill.optionalGoods = bill.optionalGoods.add(sum);
					bill.optionalReduce = bill.optionalReduce.add(reduce);
					mark(kind, sale.getValue(), 2);
				}
			}
		}
		for (int i = 0; i < lines.size(); i++) {
			Part part = parts.get(Store.str(seller(store, Store.str(products.get(i), "productId")), "sellerId"));
			if (kind[i] == 1) {
				part.activityGoods = part.activityGoods.add(amounts.get(i));
			} else if (kind[i] == 2) {
				part.optionalGoods = part.optionalGoods.add(amounts.get(i));
			} else {
				part.couponGoods = part.couponGoods.add(amounts.get(i));
			}
		}
		for (Part part : bill.parts) {
			part.freight = freight(part.seller, province);
			bill.goods = bill.goods.add(part.goods);
			bill.freight = bill.freight.add(part.freight);
			bill.couponGoods = bill.couponGoods.add(part.couponGoods);
		}
		return bill;
	}

	private static void mark(int[] kind, List<Integer> indexes, int k) {
		for (int i : indexes) {
			kind[i] = k;
		}
	}

	static JsonObject seller(Store store, String productId) {
		JsonObject link = Store.find(list(store, "productSellers"), "productId", productId);
		JsonObject seller = link == null ? null : Store.find(store.list("sellers"), "sellerId", Store.str(link, "sellerId"));
		return seller != null ? seller : store.list("sellers").get(0).getAsJsonObject();
	}

	/** The seller's freight to the province: its first freight rule naming it; none, no freight. */
	static BigDecimal freight(JsonObject seller, String province) {
		if (province != null) {
			for (JsonElement e : seller.getAsJsonArray("freights")) {
				if (strings(e.getAsJsonObject(), "provinceIds").contains(province)) {
					return money(Store.str(e.getAsJsonObject(), "logisticsMoney"));
				}
			}
		}
		return BigDecimal.ZERO;
	}

	/** Splits an amount over parts by their weights (rounded to the scale; the last weighted part takes the rest). */
	static List<BigDecimal> share(BigDecimal amount, List<BigDecimal> weights, int scale) {
		BigDecimal sum = BigDecimal.ZERO;
		int last = -1;
		for (int i = 0; i < weights.size(); i++) {
			sum = sum.add(weights.get(i));
			if (weights.get(i).signum() > 0) {
				last = i;
			}
		}
		List<BigDecimal> shares = new ArrayList<>();
		BigDecimal given = BigDecimal.ZERO;
		for (int i = 0; i < weights.size(); i++) {
			BigDecimal part = BigDecimal.ZERO.setScale(scale);
			if (i == last) {
				part = amount.subtract(given);
			} else if (sum.signum() > 0) {
				part = amount.multiply(weights.get(i)).divide(sum, scale, RoundingMode.DOWN);
			}
			given = given.add(part);
			shares.add(part);
		}
		return shares;
	}

	/** Order confirmation, coupons at checkout, placing orders. */
	static class Checkout {
		static void register(Server s) {
			Store st = s.store;

			// The order page's data for the chosen cart products (type "1" account cart, "2" guest
			// cart with cartToken) or one points product (type "3").
			s.register("order/confirm", p -> {
				String accountId = Store.str(p, "accountId");
				String type = Store.str(p, "type");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonArray lines = new JsonArray();
				long until;
				String cartId = null;
				List<String> ids = strings(p, "productIds");
				if ("3".equals(type)) {
					JsonObject offer = ids.isEmpty() ? null : product(st, ids.get(0));
					if (offer == null || !offer.has("point")) {
						return Server.fail(0, "该商品不能用积分兑换");
					}
					if (offer.get("stock").getAsInt() <= 0) {
						return Server.fail(0, "该商品已兑完");
					}
					if (toInt(PointsApi.level(st, accountId)) < toInt(Store.str(offer, "pointLevel"))) {
						return Server.fail(0, "您的会员等级还不能兑换该商品");
					}
					JsonObject line = new JsonObject();
					line.addProperty("productId", ids.get(0));
					line.addProperty("count", "1");
					lines.add(line);
					until = System.currentTimeMillis() + PAY_TIME;
				} else {
					JsonObject cart = "1".equals(type) ? cart(st, "1", accountId) : cart(st, "2", Store.str(p, "cartToken"));
					if (cart == null) {
						return Server.fail(2, null);
					}
					for (String id : ids) {
						JsonObject line = line(cart, id);
						if (line == null) {
							return Server.fail(0, "商品已不在购物车中，请刷新购物车");
						}
						if (!"1".equals(lineStatus(st, cart, line))) {
							return Server.fail(0, "部分商品已抢完或库存不足");
						}
						lines.add(line.deepCopy());
					}
					if (lines.size() > 0 && heldSeconds(cart) <= 0) {
						return Server.fail(0, "商品保留时间已过，请返回购物车重新结算");
					}
					until = longOf(cart, "_reservedUntil");
					cartId = Store.str(cart, "id");
				}
				JsonObject address = Addresses.defaultAddress(st, accountId);
				JsonObject confirm = new JsonObject();
				confirm.addProperty("confirmId", "c" + (list(st, "confirms").size() + 1) + Server.md516(accountId + System.nanoTime()).substring(0, 6));
				confirm.addProperty("accountId", accountId);
				confirm.addProperty("type", type);
				confirm.addProperty("cartId", cartId);
				confirm.add("lines", lines);
				confirm.addProperty("addressId", address == null ? "" : Store.str(address, "addressId"));
				confirm.addProperty("_until", until);
				list(st, "confirms").add(confirm);
				return reply(st, confirm);
			});

			s.register("order/getCoupon", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonObject confirm = confirm(st, accountId, Store.str(p, "confirmId"));
				if (confirm == null) {
					return Server.fail(2, null);
				}
				JsonArray available = new JsonArray(), unavailable = new JsonArray();
				if (!"3".equals(Store.str(confirm, "type"))) {
					Bill bill = bill(st, confirm);
					boolean open = !"0".equals(Store.str(p, "activitiesIsOpen"));
					for (JsonObject coupon : coupons(st, accountId)) {
						(usable(coupon, bill, open) ? available : unavailable).add(shown(coupon));
					}
				}
				return Server.ok("availableCouponDetails", available, "unavailableCouponDetails", unavailable);
			});

			s.register("order/changeAddress", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonObject confirm = confirm(st, accountId, Store.str(p, "confirmId"));
				if (confirm == null) {
					return Server.fail(2, null);
				}
				JsonObject address = Addresses.find(st, accountId, Store.str(p, "addressId"));
				if (address == null) {
					return Server.fail(3, null);
				}
				confirm.addProperty("addressId", Store.str(address, "addressId"));
				return Server.ok("unSupportAreaProductInfos", bill(st, confirm).unsupported, "endSecond", endSecond(confirm));
			});

			// Places the confirmed order: one order per seller, discounts checked and shared out,
			// coupon and points taken, stock sold, the products leave the cart.
			s.register("order/add", p -> add(st, p));

			s.register("account/codeChangeCoupon", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, "账户信息有误，请重新登录");
				}
				String code = Store.str(p, "code") == null ? "" : Store.str(p, "code").trim();
				JsonObject offer = null;
				for (JsonElement e : list(st, "couponCodes")) {
					if (Store.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
						offer = e.getAsJsonObject();
					}
				}
				if (offer == null) {
					return Server.fail(2, "兑换码无效，请核对后重新输入");
				}
				if (offer.has("_usedBy")) {
					return Server.fail(3, "该兑换码已被使用");
				}
				offer.addProperty("_usedBy", accountId);
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				long now = System.currentTimeMillis();
				JsonObject coupon = new JsonObject();
				coupon.addProperty("id", String.valueOf(nextId(list(st, "coupons"), "id", 9001)));
				coupon.addProperty("accountId", accountId);
				coupon.addProperty("type", Store.str(offer, "type"));
				coupon.addProperty("startTime", day.format(new Date(now)));
				coupon.addProperty("endTime", day.format(new Date(now + (offer.get("validDays").getAsLong() - 1) * 24 * 3600 * 1000L)));
				coupon.addProperty("thresholdPrice", Store.str(offer, "thresholdPrice"));
				coupon.addProperty("reducePrice", Store.str(offer, "reducePrice"));
				coupon.addProperty("scopeType", "1");
				coupon.addProperty("scopeId", "");
				coupon.addProperty("scope", Store.str(offer, "scope"));
				list(st, "coupons").add(coupon);
				return Server.ok("couponDetail", shown(coupon));
			});
		}

		/** The order/confirm reply for a confirmation (ConfirmOrderResponse). */
		private static JsonObject reply(Store st, JsonObject confirm) {
			boolean points = "3".equals(Store.str(confirm, "type"));
			Bill bill = bill(st, confirm);
			JsonArray orders = new JsonArray();
			int totalPoint = 0;
			for (Part part : bill.parts) {
				JsonObject order = new JsonObject();
				order.addProperty("sellerName", Store.str(part.seller, "sellerName"));
				order.addProperty("sendAddress", Store.str(part.seller, "sendAddress"));
				JsonArray items = new JsonArray();
				int partPoint = 0;
				for (int i = 0; i < part.products.size(); i++) {
					JsonObject item = orderItem(st, part.products.get(i), part.counts.get(i), points);
					partPoint += toInt(Store.str(item, "point")) * part.counts.get(i);
					items.add(item);
				}
				totalPoint += partPoint;
				order.addProperty("totalPrice", points ? "0" : text(part.goods));
				order.addProperty("totalPoint", String.valueOf(partPoint));
				order.addProperty("orderType", points ? "2" : "1");
				order.add("orderDetailList", items);
				order.add("freights", points ? new JsonArray() : part.seller.get("freights"));
				orders.add(order);
			}
			JsonObject r = Server.ok("endSecond", endSecond(confirm), "confirmOrderList", orders,
					"addressId", Store.str(confirm, "addressId"), "isBonded", bill.bonded ? "1" : "0",
					"confirmId", Store.str(confirm, "confirmId"), "availablePoint", String.valueOf(PointsApi.balance(st, Store.str(confirm, "accountId"))),
					"unSupportAreaProductInfos", bill.unsupported, "shoppingBackPointFactor", POINT_FACTOR,
					"activitiesAvailablePrice", text(bill.activityGoods), "activitiesReducePrice", bill.activityReduce.toBigInteger().toString(),
					"couponAvailablePrice", text(bill.couponGoods), "isDisplayUnionPay", "1",
					"optionalPartAvailablePrice", text(bill.optionalGoods), "optionalPartReducePrice", text(bill.optionalReduce));
			JsonArray tips = list(st, "confirmTips").deepCopy();
			if (bill.bonded) {
				tips.add(Store.str(st.data, "bondedTip"));
			}
			r.add("tips", points ? new JsonArray() : tips);
			// The best coupon usable now (id "-1": none).
			JsonObject best = null;
			if (!points) {
				for (JsonObject coupon : coupons(st, Store.str(confirm, "accountId"))) {
					if (usable(coupon, bill, bill.activityReduce.signum() > 0) && (best == null || money(Store.str(coupon, "reducePrice")).compareTo(money(Store.str(best, "reducePrice"))) > 0)) {
						best = coupon;
					}
				}
			}
			JsonObject max = new JsonObject();
			if (best == null) {
				max.addProperty("content", "");
				JsonObject none = new JsonObject();
				none.addProperty("id", "-1");
				max.add("detail", none);
			} else {
				max.addProperty("content", "1".equals(Store.str(best, "type"))
						? "满" + Store.str(best, "thresholdPrice") + "减" + Store.str(best, "reducePrice") : "立减" + Store.str(best, "reducePrice"));
				max.add("detail", shown(best));
			}
			r.add("maxCouponInfo", max);
			return r;
		}

		static JsonObject orderItem(Store st, JsonObject product, int count, boolean points) {
			JsonObject item = item(st, product, String.valueOf(count), "1");
			item.addProperty("orderType", points ? "2" : "1");
			item.addProperty("point", points && product.has("point") ? Store.str(product, "point") : "0");
			item.addProperty("orderProductStatus", "1");
			return item;
		}

		static Bill bill(Store st, JsonObject confirm) {
			JsonObject address = Addresses.find(st, Store.str(confirm, "accountId"), Store.str(confirm, "addressId"));
			return CartApi.bill(st, confirm.getAsJsonArray("lines"), address == null ? null : Store.str(address, "province"));
		}

		static JsonObject confirm(Store st, String accountId, String confirmId) {
			JsonObject confirm = confirmId == null ? null : Store.find(list(st, "confirms"), "confirmId", confirmId);
			return confirm != null && accountId.equals(Store.str(confirm, "accountId")) ? confirm : null;
		}

		static String endSecond(JsonObject confirm) {
			if ("3".equals(Store.str(confirm, "type"))) {
				return "0";
			}
			return String.valueOf(Math.max(0, (longOf(confirm, "_until") - System.currentTimeMillis()) / 1000));
		}

		/** The account's coupons not used and in their period. */
		static List<JsonObject> coupons(Store st, String accountId) {
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : list(st, "coupons")) {
				JsonObject coupon = e.getAsJsonObject();
				if (accountId.equals(Store.str(coupon, "accountId")) && !"1".equals(Store.str(coupon, "_used"))
						&& inPeriod(Store.str(coupon, "startTime"), Store.str(coupon, "endTime"))) {
					found.add(coupon);
				}
			}
			return found;
		}

		/**
		 * A coupon applies when the goods it covers (the whole store's, scopeType "1", or one
		 * product's) reach its threshold and are worth more than it takes off.
		 */
		static boolean usable(JsonObject coupon, Bill bill, boolean activitiesOpen) {
			BigDecimal base = BigDecimal.ZERO;
			for (BigDecimal w : bill.couponWeights(coupon, activitiesOpen)) {
				base = base.add(w);
			}
			return base.compareTo(money(Store.str(coupon, "thresholdPrice"))) >= 0 && base.compareTo(money(Store.str(coupon, "reducePrice"))) > 0;
		}

		/** A coupon (or an address) as the client reads it: its fields without the internal ones. */
		static JsonObject shown(JsonObject coupon) {
			JsonObject copy = new JsonObject();
			if (coupon.has("reducePrice")) {
				copy.addProperty("isAvailable", "1");
			}
			for (Map.Entry<String, JsonElement> e : coupon.entrySet()) {
				if (!e.getKey().startsWith("_") && !"accountId".equals(e.getKey())) {
					copy.add(e.getKey(), e.getValue());
				}
			}
			return copy;
		}

		private static JsonObject add(Store st, JsonObject p) {
			String accountId = Store.str(p, "accountId");
			if (!account(st, accountId)) {
				return Server.fail(1, null);
			}
			JsonObject confirm = confirm(st, accountId, Store.str(p, "confirmId"));
			if (confirm == null) {
				return Server.fail(0, "订单信息已失效，请返回购物车重新结算");
			}
			String type = Store.str(confirm, "type");
			boolean points = "3".equals(type);
			JsonObject cart = points ? null : cart(st, type, Store.str(confirm, "cartId"));
			if (!points && (cart == null || "2".equals(type) && !Store.str(confirm, "cartId").equals(Store.str(p, "cartToken")))) {
				return Server.fail(2, null);
			}
			if (!points && (longOf(confirm, "_until") <= System.currentTimeMillis())) {
				return Server.fail(0, "商品保留时间已过，请返回购物车重新结算");
			}
			JsonObject address = Addresses.find(st, accountId, Store.str(p, "addressId"));
			if (address == null) {
				return Server.fail(3, null);
			}
			confirm.addProperty("addressId", Store.str(address, "addressId"));
			Bill bill = bill(st, confirm);
			if (bill.bonded && !Addresses.idCard(Store.str(address, "cardID"))) {
				return Server.fail(5, null);
			}
			if (bill.unsupported.size() > 0) {
				return Server.fail(0, "部分商品无法配送至您当前的收货地址");
			}
			for (Part part : bill.parts) {
				for (int i = 0; i < part.products.size(); i++) {
					JsonObject product = part.products.get(i);
					if (!points && !HomeApi.onSale(st, product)) {
						return Server.fail(6, null);
					}
					int stock = points ? product.get("stock").getAsInt() : available(st, cart, product);
					if (stock < part.counts.get(i)) {
						return Server.fail(stock > 0 ? 4 : 6, null);
					}
				}
			}
			long now = System.currentTimeMillis();
			List<JsonObject> made = new ArrayList<>();
			if (points) {
				JsonObject item = orderItem(st, bill.parts.get(0).products.get(0), 1, true);
				int need = toInt(Store.str(item, "point"));
				if (toInt(Store.str(p, "totalPoint")) != need) {
					return Server.fail(0, "兑换积分有变化，请重新确认订单");
				}
				if (PointsApi.balance(st, accountId) < need) {
					return Server.fail(0, "积分不足，无法兑换");
				}
				JsonObject order = order(st, accountId, bill.parts.get(0), address, now);
				order.addProperty("orderType", "2");
				order.addProperty("totalPoint", String.valueOf(need));
				order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().getAsJsonArray("orderProductList").set(0, item);
				order.addProperty("status", "2");
				order.addProperty("_paidAt", now);
				PointsApi.addPoints(st, accountId, -need, "积分兑换");
				made.add(order);
			} else {
				boolean activitiesOpen = "1".equals(Store.str(p, "activitiesIsOpen")) && bill.activityReduce.signum() > 0;
				BigDecimal activity = activitiesOpen ? bill.activityReduce : BigDecimal.ZERO;
				BigDecimal couponOff = BigDecimal.ZERO;
				String couponId = Store.str(p, "couponId");
				JsonObject coupon = null;
				if (couponId != null && !"0".equals(couponId)) {
					for (JsonObject c : coupons(st, accountId)) {
						if (couponId.equals(Store.str(c, "id")) && usable(c, bill, activitiesOpen)) {
							coupon = c;
						}
					}
					if (coupon == null) {
						return Server.fail(0, "优惠券不可用，请重新选择");
					}
					couponOff = money(Store.str(coupon, "reducePrice"));
				}
				BigDecimal surplus = bill.goods.add(bill.freight).subtract(bill.optionalReduce).subtract(activity).subtract(couponOff);
				int usedPoint = toInt(Store.str(p, "usedPoint"));
				int cap = surplus.max(BigDecimal.ZERO).multiply(BigDecimal.valueOf(50)).setScale(0, RoundingMode.HALF_UP).intValue();
				if (usedPoint < 0 || usedPoint > cap || usedPoint > PointsApi.balance(st, accountId)) {
					return Server.fail(0, "积分抵扣超出可用额度");
				}
				BigDecimal pointOff = BigDecimal.valueOf(usedPoint).movePointLeft(2);
				BigDecimal real = surplus.subtract(pointOff).max(BigDecimal.ZERO);
				if (real.subtract(money(Store.str(p, "couponPrice"))).abs().compareTo(new BigDecimal("0.01")) > 0) {
					return Server.fail(0, "订单金额有变化，请重新确认订单");
				}
				List<BigDecimal> activityGoods = new ArrayList<>(), optionalGoods = new ArrayList<>();
				for (Part part : bill.parts) {
					activityGoods.add(part.activityGoods);
					optionalGoods.add(part.optionalGoods);
				}
				List<BigDecimal> couponGoods = coupon == null ? activityGoods : bill.couponWeights(coupon, activitiesOpen);
				List<BigDecimal> activities = share(activity, activityGoods, 2), optionals = share(bill.optionalReduce, optionalGoods, 2),
						coupons = share(couponOff, couponGoods, 2);
				List<BigDecimal> rest = new ArrayList<>();
				for (int i = 0; i < bill.parts.size(); i++) {
					Part part = bill.parts.get(i);
					rest.add(part.goods.add(part.freight).subtract(activities.get(i)).subtract(optionals.get(i)).subtract(coupons.get(i)).max(BigDecimal.ZERO));
				}
				List<BigDecimal> pointShares = share(BigDecimal.valueOf(usedPoint), rest, 0);
				for (int i = 0; i < bill.parts.size(); i++) {
					Part part = bill.parts.get(i);
					JsonObject order = order(st, accountId, part, address, now);
					BigDecimal partPointOff = pointShares.get(i).movePointLeft(2);
					BigDecimal reduce = activities.get(i).add(optionals.get(i)).add(coupons.get(i)).add(partPointOff);
					BigDecimal total = part.goods.add(part.freight);
					order.addProperty("reducePrice", text(reduce.min(total)));
					order.addProperty("realPrice", text(total.subtract(reduce).max(BigDecimal.ZERO)));
					order.addProperty("activitiesDeratePrice", text(activities.get(i)));
					order.addProperty("optionalPartDeratePrice", text(optionals.get(i)));
					order.addProperty("couponDeratePrice", text(coupons.get(i)));
					order.addProperty("pointDeratePrice", text(partPointOff));
					order.addProperty("usedPoint", pointShares.get(i).toBigInteger().toString());
					order.addProperty("couponId", coupon == null ? "0" : Store.str(coupon, "id"));
					order.addProperty("_payUntil", now + PAY_TIME);
					made.add(order);
				}
				if (coupon != null) {
					coupon.addProperty("_used", "1");
					coupon.addProperty("_order", orderId(made.get(0)));
				}
				if (usedPoint > 0) {
					PointsApi.addPoints(st, accountId, -usedPoint, "下单抵扣");
				}
			}
			JsonArray orderIds = new JsonArray();
			String group = orderId(made.get(0));
			for (JsonObject order : made) {
				order.addProperty("_group", group);
				orderIds.add(orderId(order));
				for (JsonElement e : order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().getAsJsonArray("orderProductList")) {
					JsonObject item = e.getAsJsonObject();
					JsonObject product = product(st, Store.str(item, "productId"));
					int count = toInt(Store.str(item, "count"));
					product.addProperty("stock", product.get("stock").getAsInt() - count);
					product.addProperty("sellCount", product.get("sellCount").getAsInt() + count);
					JsonObject line = cart == null ? null : line(cart, Store.str(item, "productId"));
					if (line != null) {
						int left = toInt(Store.str(line, "count")) - count;
						if (left > 0) {
							line.addProperty("count", String.valueOf(left));
						} else {
							cart.getAsJsonArray("products").remove(line);
						}
					}
				}
			}
			list(st, "confirms").remove(confirm);
			return Server.ok("orderIds", orderIds);
		}

		/** A new unpaid money order of one seller's part, to the address. */
		private static JsonObject order(Store st, String accountId, Part part, JsonObject address, long now) {
			int orderId = nextId(list(st, "orders"), null, 20001);
			JsonObject detail = new JsonObject();
			detail.addProperty("orderId", String.valueOf(orderId));
			detail.addProperty("orderNumber", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + orderId);
			detail.addProperty("commentStatus", "0");
			JsonArray items = new JsonArray();
			for (int i = 0; i < part.products.size(); i++) {
				items.add(orderItem(st, part.products.get(i), part.counts.get(i), false));
			}
			detail.add("orderProductList", items);
			JsonArray details = new JsonArray();
			details.add(detail);
			boolean bonded = "1".equals(Store.str(part.seller, "bonded"));
			JsonObject order = new JsonObject();
			order.addProperty("accountId", accountId);
			order.addProperty("status", "1");
			order.addProperty("orderType", "1");
			order.addProperty("totalPrice", text(part.goods.add(part.freight)));
			order.addProperty("reducePrice", "0.00");
			order.addProperty("totalPoint", "0");
			order.addProperty("operateTime", time(now));
			order.add("orderDetailList", details);
			order.addProperty("sellerName", Store.str(part.seller, "sellerName"));
			order.addProperty("sendAddress", Store.str(part.seller, "sendAddress"));
			order.addProperty("freightPrice", text(part.freight));
			order.addProperty("realPrice", "0.00");
			for (String key : new String[] { "activitiesDeratePrice", "couponDeratePrice", "pointDeratePrice", "optionalPartDeratePrice" }) {
				order.addProperty(key, "0.00");
			}
			order.addProperty("usedPoint", "0");
			order.addProperty("couponId", "0");
			order.addProperty("shoppingBackPointFactor", POINT_FACTOR);
			order.addProperty("receiveName", Store.str(address, "name"));
			order.addProperty("receivePhone", Store.str(address, "mobile"));
			order.addProperty("province", Store.str(address, "province"));
			order.addProperty("city", Store.str(address, "city"));
			order.addProperty("district", Store.str(address, "district"));
			order.addProperty("receiveAddress", Store.str(address, "detail"));
			order.addProperty("idCard", bonded ? Store.str(address, "cardID") : "");
			order.addProperty("receiveInfoTip", bonded ? Store.str(st.data, "bondedTip") : "");
			order.addProperty("isNeedConfirmReceiveName", bonded && !realName(Store.str(address, "name")) ? "1" : "0");
			order.addProperty("payChannel", "");
			order.addProperty("_createdAt", now);
			list(st, "orders").add(order);
			return order;
		}
	}

	/** One more than the largest number among the orders' ids (field null) or the list's field, at least the floor. */
	static int nextId(JsonArray list, String field, int floor) {
		int max = floor - 1;
		for (JsonElement e : list) {
			String id = field == null ? orderId(e.getAsJsonObject()) : Store.str(e.getAsJsonObject(), field);
			try {
				max = Math.max(max, Integer.parseInt(id));
			} catch (NumberFormatException ex) {
				// not a number: no clash possible
			}
		}
		return max + 1;
	}

	/** Payment, the pay result, the receiver's name, merged payment. */
	static class Payment {
		static void register(Server s) {
			Store st = s.store;

			// What the chosen channel's SDK needs to take the money for unpaid orders; nothing to pay
			// (payPrice "0") settles them at once.
			s.register("order/pay", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				expireOrders(st);
				List<JsonObject> orders = orders(st, accountId, strings(p, "orderIdList"));
				if (orders == null) {
					return Server.fail(2, null);
				}
				String channel = Store.str(p, "channel");
				BigDecimal amount = BigDecimal.ZERO;
				for (JsonObject order : orders) {
					if (!"1".equals(Store.str(order, "status"))) {
						return Server.fail(3, "订单已失效，无法支付");
					}
					amount = amount.add(money(Store.str(order, "realPrice")));
					order.addProperty("payChannel", channel);
				}
				if (amount.signum() == 0) {
					for (JsonObject order : orders) {
						paid(st, order, channel);
					}
					return Server.ok("payPrice", "0", "payStr", "");
				}
				JsonArray payments = list(st, "payments");
				String payNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (payments.size() + 1);
				JsonObject payment = new JsonObject();
				payment.addProperty("payNo", payNo);
				payment.addProperty("accountId", accountId);
				payment.addProperty("channel", channel);
				payment.addProperty("amount", text(amount));
				JsonArray ids = new JsonArray();
				for (JsonObject order : orders) {
					ids.add(orderId(order));
				}
				payment.add("orderIds", ids);
				payment.addProperty("_createdAt", System.currentTimeMillis());
				payments.add(payment);
				return Server.ok("payPrice", text(amount), "payStr", payStr(st, payment));
			});

			// The payment provider's notice that a payment went through.
			s.register("pay/notify", p -> notifyPaid(st, Store.str(p, "payNo")) ? Server.ok() : Server.fail(2, "no such payment"));

			s.register("order/payDetail", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				expireOrders(st);
				List<JsonObject> orders = orders(st, accountId, strings(p, "orderIds"));
				if (orders == null) {
					return Server.fail(2, null);
				}
				JsonObject first = orders.get(0);
				boolean paid = true;
				boolean confirmName = false;
				long payUntil = Long.MAX_VALUE;
				BigDecimal activity = BigDecimal.ZERO, coupon = BigDecimal.ZERO, optional = BigDecimal.ZERO;
				int usedPoint = 0;
				String couponId = "0";
				for (JsonObject order : orders) {
					paid &= order.has("_paidAt");
					confirmName |= "1".equals(Store.str(order, "isNeedConfirmReceiveName"));
					if (order.has("_payUntil")) {
						payUntil = Math.min(payUntil, longOf(order, "_payUntil"));
					}
					activity = activity.add(money(Store.str(order, "activitiesDeratePrice")));
					coupon = coupon.add(money(Store.str(order, "couponDeratePrice")));
					optional = optional.add(money(Store.str(order, "optionalPartDeratePrice")));
					usedPoint += toInt(Store.str(order, "usedPoint"));
					if (!"0".equals(Store.str(order, "couponId"))) {
						couponId = Store.str(order, "couponId");
					}
				}
				String channel = Store.str(first, "payChannel");
				long left = payUntil == Long.MAX_VALUE ? 0 : Math.max(0, (payUntil - System.currentTimeMillis()) / 1000);
				JsonObject redPacket;
				if (paid) {
					redPacket = HomeApi.withUrls(st, st.obj("redPacket")).getAsJsonObject();
					redPacket.addProperty("shareLink", st.url(Store.str(redPacket, "shareLink")));
					redPacket.add("shareImages", shareImages(st, redPacket));
				} else {
					redPacket = new JsonObject();
					redPacket.addProperty("validDay", "-1");
				}
				return Server.ok("orderNumber", Store.str(first.getAsJsonArray("orderDetailList").get(0).getAsJsonObject(), "orderNumber"),
						"operateTime", Store.str(first, "operateTime"), "payChannel", channel == null || channel.isEmpty() ? "2" : channel,
						"isSuccees", paid ? "1" : "0", "redPacketInfo", redPacket, "endSecond", paid ? "" : String.valueOf(left),
						"activitiesDeratePrice", text(activity), "shoppingBackPointFactor", POINT_FACTOR, "usedPoint", String.valueOf(usedPoint),
						"couponId", couponId, "couponPrice", text(coupon), "isNeedConfirmReceiveName", confirmName ? "1" : "0",
						"receiveName", Store.str(first, "receiveName"), "receiveIdCard", Store.str(first, "idCard"),
						"optionalPartDeratePrice", text(optional));
			});

			s.register("order/modifyReceiveName", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, "账户信息有误，请重新登录");
				}
				List<JsonObject> orders = orders(st, accountId, strings(p, "orderIds"));
				if (orders == null) {
					return Server.fail(2, "订单不存在");
				}
				for (JsonObject order : orders) {
					String status = Store.str(order, "status");
					if (!"1".equals(status) && !"2".equals(status)) {
						return Server.fail(3, "订单已发货或已取消，不能修改收货人");
					}
				}
				String name = Store.str(p, "receiveName") == null ? null : Store.str(p, "receiveName").trim();
				if (!realName(name)) {
					return Server.fail(4, "收货人姓名验证不通过，请填写身份证上的真实姓名");
				}
				for (JsonObject order : orders) {
					order.addProperty("receiveName", name);
					order.addProperty("isNeedConfirmReceiveName", "0");
				}
				return Server.ok();
			});

			// Several unpaid orders paid together: their sums and the least time left.
			s.register("order/merger", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				expireOrders(st);
				List<JsonObject> orders = orders(st, accountId, strings(p, "orderIds"));
				if (orders == null) {
					return Server.fail(2, null);
				}
				BigDecimal[] sums = new BigDecimal[6];
				String[] keys = { "totalPrice", "realPrice", "couponDeratePrice", "pointDeratePrice", "activitiesDeratePrice", "optionalPartDeratePrice" };
				long payUntil = Long.MAX_VALUE;
				for (int k = 0; k < keys.length; k++) {
					sums[k] = BigDecimal.ZERO;
				}
				for (JsonObject order : orders) {
					if (!"1".equals(Store.str(order, "status"))) {
						return Server.fail(3, "订单已失效，无法支付");
					}
					for (int k = 0; k < keys.length; k++) {
						sums[k] = sums[k].add(money(Store.str(order, keys[k])));
					}
					payUntil = Math.min(payUntil, longOf(order, "_payUntil"));
				}
				JsonObject r = Server.ok("endSecond", String.valueOf(Math.max(0, (payUntil - System.currentTimeMillis()) / 1000)),
						"shoppingBackPointFactor", POINT_FACTOR, "isDisplayUnionPay", "1");
				for (int k = 0; k < keys.length; k++) {
					r.addProperty(keys[k], text(sums[k]));
				}
				return r;
			});
		}

		/** The SDK's order text: UnionPay a transaction number, Alipay an order string, WeChat a JSON. */
		private static String payStr(Store st, JsonObject payment) {
			String payNo = Store.str(payment, "payNo");
			String amount = Store.str(payment, "amount");
			String channel = Store.str(payment, "channel");
			if ("1".equals(channel)) {
				// UnionPay's SDK takes a transaction number that UnionPay's own backend issues for
				// an order. Here it is only the local payNo with its leading "P" cut off, so no
				// UnionPay transaction stands behind it.
				return payNo.substring(1);
			}
			if ("3".equals(channel)) {
				JsonObject wx = new JsonObject();
				String nonce = Server.md516(payNo + amount);
				String stamp = String.valueOf(System.currentTimeMillis() / 1000);
				// The appid and partnerid are fixed values in this stub, where WeChat Pay expects
				// the merchant's registered app id and merchant number. The prepayid is the local
				// payNo, not a prepay id issued by WeChat's unified order call. The sign is a hash
				// of the joined values with the server's salt, not WeChat Pay's signature over the
				// sorted key=value parameters with the merchant key.
				wx.addProperty("appid", "wx0000000000000000");
				wx.addProperty("partnerid", "1900000109");
				wx.addProperty("prepayid", payNo);
				wx.addProperty("noncestr", nonce);
				wx.addProperty("timestamp", stamp);
				wx.addProperty("packageName", "Sign=WXPay");
				wx.addProperty("sign", Server.md516(payNo + nonce + stamp + Server.SIGN_SALT).toUpperCase());
				return wx.toString();
			}
			// The partner is a fixed value rather than a partner id that Alipay assigned. The sign
			// comes from the server's own salt, not from a key registered with Alipay, and
			// notify_url points back at this server's pay/notify.
			String order = "partner=\"2088000000000000\"&out_trade_no=\"" + payNo + "\"&subject=\"订单" + payNo
					+ "\"&total_fee=\"" + amount + "\"&notify_url=\"" + st.url("pay/notify") + "\"&service=\"mobile.securitypay.pay\"";
			return order + "&sign=\"" + Server.md516(order + Server.SIGN_SALT) + "\"&sign_type=\"MD5\"";
		}
	}

	/**
	 * The payment provider's notice: the payment went through, its unpaid orders are paid. False
	 * for an unknown payment.
	 */
	public static boolean notifyPaid(Store store, String payNo) {
		// Only payNo is read. Alipay and WeChat Pay notices carry their own fields, the merchant
		// trade number among them, plus a signature. This stub checks neither a signature nor the
		// paid amount before marking the payment's unpaid orders paid.
		JsonObject payment = payNo == null ? null : Store.find(list(store, "payments"), "payNo", payNo);
		if (payment == null) {
			return false;
		}
		for (String id : strings(payment, "orderIds")) {
			for (JsonElement e : list(store, "orders")) {
				JsonObject order = e.getAsJsonObject();
				if (id.equals(orderId(order)) && "1".equals(Store.str(order, "status"))) {
					paid(store, order, Store.str(payment, "channel"));
				}
			}
		}
		return true;
	}

	/** A paid order: to ship, its shopping-back points credited, its red packet to share. */
	static void paid(Store store, JsonObject order, String channel) {
		order.addProperty("status", "2");
		order.addProperty("payChannel", channel);
		order.addProperty("_paidAt", System.currentTimeMillis());
		String accountId = Store.str(order, "accountId");
		BigDecimal real = money(Store.str(order, "realPrice"));
		int back = real.setScale(0, RoundingMode.HALF_UP).multiply(money(POINT_FACTOR)).intValue();
		if (back > 0) {
			PointsApi.addPoints(store, accountId, back, "购物赠送");
		}
		JsonObject spender = PointsApi.pointAccount(store, accountId);
		spender.addProperty("totalPrice", text(money(Store.str(spender, "totalPrice")).add(real)));
		JsonObject packet = store.obj("redPacket");
		order.addProperty("redPacketStatus", "2");
		order.addProperty("shareTitle", Store.str(packet, "shareTitle"));
		order.addProperty("shareDesc", Store.str(packet, "shareDesc"));
		order.addProperty("shareLink", store.url(Store.str(packet, "shareLink")));
		order.add("shareImages", shareImages(store, packet));
	}

	/** The red packet's pictures to share, as absolute addresses. */
	static JsonArray shareImages(Store store, JsonObject packet) {
		JsonArray images = new JsonArray();
		for (String image : strings(packet, "shareImages")) {
			images.add(store.url(image));
		}
		return images;
	}

	/** The address book. */
	static class Addresses {
		static void register(Server s) {
			Store st = s.store;

			s.register("address/list", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonArray shown = new JsonArray();
				JsonObject first = defaultAddress(st, accountId);
				if (first != null) {
					shown.add(Checkout.shown(first));
				}
				for (JsonObject address : of(st, accountId)) {
					if (address != first) {
						shown.add(Checkout.shown(address));
					}
				}
				return Server.ok("addressList", shown);
			});

			s.register("address/add", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonObject address = new JsonObject();
				address.addProperty("addressId", String.valueOf(nextId(list(st, "addresses"), "addressId", 1)));
				address.addProperty("accountId", accountId);
				String error = fill(address, Store.str(p, "fullName"), Store.str(p, "mobileNumber"), Store.str(p, "province"),
						Store.str(p, "city"), Store.str(p, "district"), Store.str(p, "detailAddress"), Store.str(p, "idCard"));
				if (error != null) {
					return error.startsWith("身份证") ? Server.fail(2, error) : Server.fail(0, error);
				}
				address.addProperty("_default", of(st, accountId).isEmpty());
				list(st, "addresses").add(address);
				return Server.ok("addressId", Store.str(address, "addressId"));
			});

			s.register("address/modify", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonObject given = p.has("address") && p.get("address").isJsonObject() ? p.getAsJsonObject("address")
						: p.has("address") ? parse(p.get("address").getAsString()) : new JsonObject();
				JsonObject address = find(st, accountId, Store.str(given, "addressId"));
				if (address == null) {
					return Server.fail(0, "收货地址不存在");
				}
				JsonObject changed = address.deepCopy();
				String error = fill(changed, Store.str(given, "name"), Store.str(given, "mobile"), Store.str(given, "province"),
						Store.str(given, "city"), Store.str(given, "district"), Store.str(given, "detail"), Store.str(given, "cardID"));
				if (error != null) {
					return error.startsWith("身份证") ? Server.fail(2, error) : Server.fail(0, error);
				}
				for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
					address.add(e.getKey(), e.getValue());
				}
				return Server.ok();
			});

			s.register("address/delete", p -> {
				String accountId = Store.str(p, "accountId");
				if (!account(st, accountId)) {
					return Server.fail(1, null);
				}
				JsonObject address = find(st, accountId, Store.str(p, "addressId"));
				if (address == null) {
					return Server.fail(2, null);
				}
				list(st, "addresses").remove(address);
				List<JsonObject> left = of(st, accountId);
				if (Boolean.TRUE.equals(bool(address, "_default")) && !left.isEmpty()) {
					left.get(0).addProperty("_default", true);
				}
				return Server.ok();
			});
		}

		static List<JsonObject> of(Store st, String accountId) {
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : list(st, "addresses")) {
				if (accountId.equals(Store.str(e.getAsJsonObject(), "accountId"))) {
					found.add(e.getAsJsonObject());
				}
			}
			return found;
		}

		static JsonObject find(Store st, String accountId, String addressId) {
			for (JsonObject address : of(st, accountId)) {
				if (Store.str(address, "addressId").equals(addressId)) {
					return address;
				}
			}
			return null;
		}

		/** The account's default address, or its first, or null. */
		static JsonObject defaultAddress(Store st, String accountId) {
			List<JsonObject> all = of(st, accountId);
			for (JsonObject address : all) {
				if (Boolean.TRUE.equals(bool(address, "_default"))) {
					return address;
				}
			}
			return all.isEmpty() ? null : all.get(0);
		}

		/** Sets the address's fields after checking them; the error text, or null. */
		private static String fill(JsonObject address, String name, String mobile, String province, String city, String district,
				String detail, String idCard) {
			if (name == null || name.trim().isEmpty()) {
				return "请填写收货人姓名";
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return "请填写正确的手机号码";
			}
			if (!region(province, city, district)) {
				return "请选择所在地区";
			}
			if (detail == null || detail.trim().isEmpty()) {
				return "请填写详细地址";
			}
			if (idCard != null && !idCard.isEmpty() && !idCard(idCard)) {
				return "身份证号码有误";
			}
			address.addProperty("name", name.trim());
			address.addProperty("mobile", mobile);
			address.addProperty("province", province);
			address.addProperty("city", city);
			address.addProperty("district", district);
			address.addProperty("detail", detail.trim());
			address.addProperty("cardID", idCard == null ? "" : idCard.toUpperCase());
			return null;
		}

		/** Whether the district lies in the city and the city in the province (the region data). */
		static boolean region(String province, String city, String district) {
			JsonObject regions = StartApi.regions();
			JsonObject c = city == null ? null : Store.find(regions.getAsJsonArray("cityList"), "cityId", city);
			JsonObject d = district == null ? null : Store.find(regions.getAsJsonArray("districtList"), "districtId", district);
			return c != null && d != null && Store.str(c, "provinceId").equals(province) && Store.str(d, "cityId").equals(city);
		}

		/** An 18-digit resident ID number whose last character is its check digit. */
		static boolean idCard(String id) {
			if (id == null || !id.matches("\\d{17}[\\dXx]")) {
				return false;
			}
			int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * weights[i];
			}
			return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
		}

		private static Boolean bool(JsonObject o, String key) {
			return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isBoolean() ? o.get(key).getAsBoolean() : null;
		}
	}
}
