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
//   seconds to _payUntil; once past it the order counts as "6"), _paidAt (set when paid).
// "coupons": CouponInfor shape + owner: id, type ("1" threshold / "2" cash), startTime, endTime
//   ("yyyy-MM-dd", valid through the end day), thresholdPrice ("0" none), reducePrice, isAvailable
//   ("1"), scopeType ("0" all), scopeId, scope (text), accountId, _used (false, or the orderId that
//   used it). Redeemable codes are in "couponCodes" [{code, type, thresholdPrice, reducePrice,
//   scope, validDays, _usedBy (accountId or absent)}].
// "addresses": AddressInfo + owner: addressId, name, mobile, province, city, district (region ids),
//   detail, cardID, accountId, _default (true on the account's default; the first added one).
// "pointAccounts" [{accountId, point (integer string)}]: point balances (POINTS owns them);
//   order/add debits usedPoint and points orders' totalPoint, paid orders credit the points back.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CartApi {
	static void register(Server s) {
		// A guest cart for a device: the one it already has, or a new one.
		s.register("cart/getCartToken", p -> {
			String imei = Store.str(p, "imei");
			if (imei == null || imei.isEmpty()) {
				return Server.fail(0, null);
			}
			JsonArray carts = carts(s.store);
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

		// The cart of an account (type "1") or of a guest token (type "2"): its products in one
		// group, and the seconds its products stay reserved (0 for an empty cart).
		s.register("cart/list", p -> {
			String type = Store.str(p, "type");
			String id = Store.str(p, "id");
			JsonObject cart = cart(s.store, type, id);
			if (cart == null) {
				return Server.fail("1".equals(type) ? 1 : 2, null);
			}
			JsonArray products = new JsonArray();
			for (JsonElement e : cart.getAsJsonArray("products")) {
				JsonObject line = e.getAsJsonObject();
				JsonObject product = Store.find(s.store.list("products"), "productId", Store.str(line, "productId"));
				JsonObject item = new JsonObject();
				item.addProperty("productId", Store.str(product, "productId"));
				item.addProperty("count", Store.str(line, "count"));
				item.addProperty("productType", Store.str(product, "type"));
				item.addProperty("shortName", Store.str(product, "shortName"));
				item.addProperty("salesPrice", Store.str(product, "price"));
				item.addProperty("image", s.store.url(Store.str(product, "image")));
				products.add(item);
			}
			JsonArray groups = new JsonArray();
			if (products.size() > 0) {
				JsonObject group = new JsonObject();
				group.addProperty("type", "0");
				group.add("productList", products);
				groups.add(group);
			}
			long reserved = products.size() == 0 || !cart.has("reservedUntil") ? 0
					: Math.max(0, (cart.get("reservedUntil").getAsLong() - System.currentTimeMillis()) / 1000);
			return Server.ok("activitiesProductList", groups, "endSecond", String.valueOf(reserved), "tips", new JsonArray());
		});
	}

	static JsonArray carts(Store store) {
		if (!store.data.has("carts")) {
			store.data.add("carts", new JsonArray());
		}
		return store.list("carts");
	}

	/** The cart of an account or a guest token; an account's cart is made on first use; null for an unknown one. */
	static JsonObject cart(Store store, String type, String id) {
		if (id == null || !"1".equals(type) && !"2".equals(type)) {
			return null;
		}
		JsonArray carts = carts(store);
		for (JsonElement e : carts) {
			JsonObject cart = e.getAsJsonObject();
			if (type.equals(Store.str(cart, "type")) && id.equals(Store.str(cart, "id"))) {
				return cart;
			}
		}
		if ("1".equals(type) && Store.find(store.list("accounts"), "accountId", id) != null) {
			JsonObject cart = new JsonObject();
			cart.addProperty("type", "1");
			cart.addProperty("id", id);
			cart.add("products", new JsonArray());
			carts.add(cart);
			return cart;
		}
		return null;
	}
}
