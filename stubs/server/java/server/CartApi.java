// Replacement server: cart, order confirmation, addresses, coupons at checkout, payment.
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
