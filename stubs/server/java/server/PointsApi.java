// Replacement server: points, payout accounts, point mall, member level, sign-in, partners, invitations, coupons.
//
// Shared data this class owns (seed: points.json); other areas read and change it only as written here.
// - "pointAccounts": one per account that has points (made on first use for any account):
//   {accountId, totalPrice (money spent on paid orders, text; a paid order adds its price; the member
//   level comes from it: V1 from 500, V2 from 2000, V3 from 10000), isPartner "1"/"0", inviteCode,
//   parentId (the inviter's accountId, "" for none), joinTime (when the inviter's link was used, "yyyy-MM-dd HH:mm"), applyStatus "1" not applied
//   / "2" reviewing / "3" rejected, againApplySecond (with "3": seconds after the server's start from
//   which a new application is taken), pointDetails [{type (the label shown), operateTime
//   ("yyyy-MM-dd HH:mm"), operatePoint (signed integer, e.g. -500), kind "1" own / "2" recommend,
//   fromId (kind "2": the account whose order earned it)}] oldest first, signIns [{day "yyyy-MM-dd",
//   imei}], bankInfo {id, bankType, name, cardNumber, tailNumber}, zhifubaoInfo {id, accountName,
//   name}, withdrawals [{cardId, point, time}], application (the partner form sent, with its time)}.
//   The balance is the sum of operatePoint: change it only through PointsApi.addPoints(store,
//   accountId, delta, label) (CART: usedPoint at order/add, point-mall orders; a refund adds back).
//   PointsApi.balance(store, accountId) reads it; PointsApi.level/isPartner/signedToday and
//   availableCoupons give what account/getInfo shows.
// - "products" (joined with catalog.json): points.json adds the point-mall products in the catalog's
//   shape (type "2" mall) plus point (the points price, integer text) and pointLevel ("0".."3", the
//   member level the product's tier is for; the member's level must reach it to redeem).
// - "coupons": CouponInfor fields {id, type "1" threshold / "2" cash, thresholdPrice, reducePrice,
//   startTime, endTime ("yyyy-MM-dd"; usable through endTime's day), scopeType "1" whole store /
//   "2" a sale product / "3" a mall product, scopeId, scope (the text shown)} + accountId + _used
//   ("1" once an order used it). isAvailable is worked out when answering. Sign-in rewards add cash
//   coupons here (PointsApi.addCoupon).
// Also in points.json: "pointMall" {bannerList} and "signInRewards" (the monthly reward schedule).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class PointsApi {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Server s) {
		final Store st = s.store;

		// Points
		s.register("account/getPoint", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			return Server.ok("availablePoint", String.valueOf(balance(st, id)),
					"isHasPointDetail", list(pa, "pointDetails").size() > 0 ? "1" : "0");
		});
		// type "1": the whole history with the balance after each line; "2": the recommend points
		// with their running total. Newest first.
		s.register("account/getPointDetail", p -> {
			JsonObject pa = pointAccount(st, Store.str(p, "accountId"));
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			boolean recommend = "2".equals(Store.str(p, "type"));
			JsonArray out = new JsonArray();
			int total = 0;
			for (JsonElement e : list(pa, "pointDetails")) {
				JsonObject d = e.getAsJsonObject();
				if (recommend && !"2".equals(Store.str(d, "kind"))) {
					continue;
				}
				int op = d.get("operatePoint").getAsInt();
				total += op;
				JsonObject row = new JsonObject();
				row.addProperty("type", Store.str(d, "type"));
				row.addProperty("operateTime", Store.str(d, "operateTime"));
				row.addProperty("operatePoint", (op > 0 ? "+" : "") + op);
				row.addProperty("totalPoint", String.valueOf(total));
				out.add(row);
			}
			JsonArray newestFirst = new JsonArray();
			for (int i = out.size() - 1; i >= 0; i--) {
				newestFirst.add(out.get(i));
			}
			return Server.ok("pointDetails", newestFirst);
		});

		// Withdrawal (partners): all points at once, at least 5000 (100 points = 1 yuan), to one of
		// the account's payout accounts.
		s.register("partner/pointWithdrawalsInfo", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			return Server.ok("withdrawalsPoint", String.valueOf(balance(st, id)),
					"isHasCard", pa.has("bankInfo") || pa.has("zhifubaoInfo") ? "1" : "0");
		});
		s.register("partner/pointWithdrawals", p -> {
			String id = Store.str(p, "accountId");
			String cardId = Store.str(p, "cardId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			if (!isPartner(st, id)) {
				return Server.fail(2, "只有合伙人才能提现");
			}
			if (cardId == null || !(cardId.equals(cardId(pa, "bankInfo")) || cardId.equals(cardId(pa, "zhifubaoInfo")))) {
				return Server.fail(3, "请选择提现账户");
			}
			int point = balance(st, id);
			if (point < 5000) {
				return Server.fail(4, "金额低于50元时不可提现哦");
			}
			addPoints(st, id, -point, "积分提现");
			JsonObject w = new JsonObject();
			w.addProperty("cardId", cardId);
			w.addProperty("point", point);
			w.addProperty("time", LocalDateTime.now().format(TIME));
			list(pa, "withdrawals").add(w);
			return Server.ok();
		});

		// Payout accounts: one bank card and one Alipay account per account.
		s.register("account/cardList", p -> {
			JsonObject pa = pointAccount(st, Store.str(p, "accountId"));
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			JsonObject o = Server.ok();
			for (String key : new String[] { "bankInfo", "zhifubaoInfo" }) {
				if (pa.has(key)) {
					o.add(key, pa.get(key));
				}
			}
			return o;
		});
		s.register("account/addBank", p -> saveCard(st, p, "bankInfo", true));
		s.register("account/modifyBank", p -> saveCard(st, p, "bankInfo", false));
		s.register("account/addZhifubao", p -> saveCard(st, p, "zhifubaoInfo", true));
		s.register("account/modifyZhifubao", p -> saveCard(st, p, "zhifubaoInfo", false));

		// Point mall: the banners and the point products by the member level they are for; the
		// member's level and points for an account ("0": a guest, who gets neither).
		s.register("member/mall", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = "0".equals(id) ? null : pointAccount(st, id);
			if (pa == null && !"0".equals(id)) {
				return Server.fail(1, "账号不存在");
			}
			JsonArray banners = new JsonArray();
			for (JsonElement e : st.obj("pointMall").getAsJsonArray("bannerList")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.addProperty("image", st.url(Store.str(b, "image")));
				banners.add(b);
			}
			JsonObject o = Server.ok("level", pa == null ? "" : "V" + level(st, id),
					"point", pa == null ? "" : String.valueOf(balance(st, id)), "bannerList", banners);
			for (int level = 0; level <= 3; level++) {
				JsonArray tier = new JsonArray();
				for (JsonElement e : st.list("products")) {
					JsonObject product = e.getAsJsonObject();
					if (String.valueOf(level).equals(Store.str(product, "pointLevel"))) {
						JsonObject item = new JsonObject();
						item.addProperty("productId", Store.str(product, "productId"));
						item.addProperty("title", Store.str(product, "name"));
						item.addProperty("point", Store.str(product, "point"));
						item.addProperty("salesPrice", Store.str(product, "price"));
						item.addProperty("productStatus", pointProductStatus(st, product));
						item.addProperty("productType", Store.str(product, "type"));
						item.addProperty("image", st.url(Store.str(product, "image")));
						tier.add(item);
					}
				}
				o.add("v" + level + "ProductList", tier);
			}
			return o;
		});
		// Sign-in: the n-th sign-in of a month earns the month's n-th reward (items); one a day for an
		// account and for a device.
		s.register("account/signInList", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = "0".equals(id) ? null : pointAccount(st, id);
			if (pa == null && !"0".equals(id)) {
				return Server.fail(1, "账号不存在");
			}
			int signed = pa == null ? 0 : signInsThisMonth(pa);
			boolean today = pa != null && signedToday(st, id);
			return Server.ok("month", String.valueOf(LocalDate.now().getMonthValue()), "isTodaySignIn", today ? "1" : "0",
					"todaySignInIndex", String.valueOf(today ? signed : signed + 1), "items", signInRewards(st),
					"products", recommended(st, id, 4));
		});
		s.register("account/signInTotay", p -> {
			String id = Store.str(p, "accountId");
			String imei = Store.str(p, "imei");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			if (signedToday(st, id)) {
				return Server.fail(2, "今天已经签到过了哦，明天再来吧~");
			}
			String day = LocalDate.now().toString();
			for (JsonElement e : list(st, "pointAccounts")) {
				for (JsonElement d : list(e.getAsJsonObject(), "signIns")) {
					if (day.equals(Store.str(d.getAsJsonObject(), "day")) && imei != null && imei.equals(Store.str(d.getAsJsonObject(), "imei"))) {
						return Server.fail(3, "这台手机今天已经签到过了哦~");
					}
				}
			}
			JsonObject reward = signInRewards(st).get(signInsThisMonth(pa)).getAsJsonObject();
			if ("2".equals(Store.str(reward, "type"))) {
				addCoupon(st, id, Store.str(reward, "quantity"), st.obj("signInRewards").get("couponDays").getAsInt());
			} else {
				addPoints(st, id, Integer.parseInt(Store.str(reward, "quantity")), "签到奖励");
			}
			JsonObject signIn = new JsonObject();
			signIn.addProperty("day", day);
			signIn.addProperty("imei", imei);
			list(pa, "signIns").add(signIn);
			return Server.ok();
		});

		// Partners: the accounts an account invited (parentId), theirs in turn, and the points it got
		// from them (history lines of kind "2" with fromId).
		s.register("partner/getPartnerInfo", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, null);
			}
			int self = invited(st, id).size();
			int sub = 0;
			int partners = 0;
			for (JsonObject friend : invited(st, id)) {
				sub += invited(st, Store.str(friend, "accountId")).size();
				partners += "1".equals(Store.str(friend, "isPartner")) ? 1 : 0;
			}
			int recommend = 0;
			int history = 0;
			for (JsonElement e : list(pa, "pointDetails")) {
				int op = e.getAsJsonObject().get("operatePoint").getAsInt();
				recommend += "2".equals(Store.str(e.getAsJsonObject(), "kind")) ? op : 0;
				history += Math.max(op, 0);
			}
			String status = Store.str(pa, "applyStatus");
			long again = "3".equals(status) ? Math.max(0, st.secondsLeft(pa, "againApplySecond")) : 0;
			return Server.ok("inviteCode", Store.str(pa, "inviteCode"), "isPartner", Store.str(pa, "isPartner"),
					"applyStatus", status, "againApplySecond", String.valueOf(again),
					"selfRecommendedCount", String.valueOf(self), "subRecommendedCount", String.valueOf(sub),
					"totalRecommendedPoint", String.valueOf(recommend), "isSupportDetail", "1",
					"subPartnerCount", String.valueOf(partners), "historyPoint", String.valueOf(history));
		});
		// The invitation page that the partner's share screen shows (host quavaTra.shopHost): the code in its path.
		s.page("ygg/appSpreadGift/", q -> "<html><head><meta charset=\"utf-8\"><title>邀请好友</title></head><body><h3>邀请码 "
				+ q.get("_rest") + "</h3><p>注册时填写这个邀请码，成为邀请人的好友。</p></body></html>");

		// An application is taken from an account that isn't a partner, has earned 100000 points, and
		// hasn't one under review or refused less than the waiting time ago; it is then under review.
		// A refusal answers in the envelope (status 0, errorCode "0" / "1"), as the form reads it.
		s.register("partner/applyPartner", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.failEnvelope("1");
			}
			int history = 0;
			for (JsonElement e : list(pa, "pointDetails")) {
				history += Math.max(e.getAsJsonObject().get("operatePoint").getAsInt(), 0);
			}
			String status = Store.str(pa, "applyStatus");
			for (String field : new String[] { "name", "age", "mobileNumber", "weixinName", "weixinFriendsCount", "jobType",
					"monthlyIncomeType", "recommendedReason" }) {
				String v = Store.str(p, field);
				if (v == null || v.isEmpty()) {
					return Server.failEnvelope("0");
				}
			}
			if ("1".equals(Store.str(pa, "isPartner")) || history < 100000 || "2".equals(status)
					|| "3".equals(status) && st.secondsLeft(pa, "againApplySecond") > 0) {
				return Server.failEnvelope("0");
			}
			JsonObject form = p.deepCopy();
			form.addProperty("time", LocalDateTime.now().format(TIME));
			pa.add("application", form);
			pa.addProperty("applyStatus", "2");
			return Server.ok();
		});
		s.register("partner/selfRecommendedInfo", p -> partnerList(st, p, "self"));
		s.register("partner/subRecommendedInfo", p -> partnerList(st, p, "sub"));
		s.register("partner/subPartnerInfo", p -> partnerList(st, p, "partners"));

		// My coupons: type "1" unused, "2" used, "3" expired.
		s.register("account/getCoupon", p -> {
			String id = Store.str(p, "accountId");
			if (pointAccount(st, id) == null) {
				return Server.fail(1, "账号不存在");
			}
			String type = Store.str(p, "type");
			JsonArray out = new JsonArray();
			for (JsonElement e : list(st, "coupons")) {
				JsonObject c = e.getAsJsonObject();
				if (id.equals(Store.str(c, "accountId")) && couponState(c).equals(type)) {
					JsonObject info = new JsonObject();
					for (String f : new String[] { "id", "type", "thresholdPrice", "reducePrice", "startTime", "endTime", "scopeType", "scopeId", "scope" }) {
						info.add(f, c.get(f));
					}
					boolean started = !LocalDate.parse(Store.str(c, "startTime")).isAfter(LocalDate.now());
					info.addProperty("isAvailable", "1".equals(type) && started ? "1" : "0");
					out.add(info);
				}
			}
			return Server.ok("couponDetails", out);
		});

		// Member level page: the name, the level and the spending it comes from.
		s.register("member/home", p -> {
			String id = Store.str(p, "accountId");
			JsonObject pa = pointAccount(st, id);
			if (pa == null) {
				return Server.fail(1, "账号不存在");
			}
			JsonObject account = Store.find(st.list("accounts"), "accountId", id);
			String petname = Store.str(account, "petname");
			try {
				petname = petname == null ? "" : java.net.URLEncoder.encode(petname, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			return Server.ok("petname", petname, "nickname", Store.str(account, "nickname"), "level", level(st, id),
					"totalPrice", Store.str(pa, "totalPrice"), "gegeWeixin", Store.str(st.obj("config"), "gegeWeixin"));
		});
	}

	/** The accounts the account invited, in the order they joined. */
	static java.util.List<JsonObject> invited(Store st, String accountId) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : list(st, "pointAccounts")) {
			if (accountId.equals(Store.str(e.getAsJsonObject(), "parentId"))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/**
	 * A partner's lists: "self" the friends it invited (with their own points), "sub" the friends
	 * they invited (with the friend in between), "partners" its friends who became partners; each
	 * with the points the partner got from them. Only partners have them (errorCode 2).
	 */
	private static JsonObject partnerList(Store st, JsonObject p, String which) {
		String id = Store.str(p, "accountId");
		JsonObject pa = pointAccount(st, id);
		if (pa == null) {
			return Server.fail(1, null);
		}
		if (!isPartner(st, id)) {
			return Server.fail(2, null);
		}
		JsonArray infos = new JsonArray();
		for (JsonObject friend : invited(st, id)) {
			java.util.List<JsonObject> rows = new java.util.ArrayList<>();
			if ("sub".equals(which)) {
				rows.addAll(invited(st, Store.str(friend, "accountId")));
			} else if ("self".equals(which) || "1".equals(Store.str(friend, "isPartner"))) {
				rows.add(friend);
			}
			for (JsonObject row : rows) {
				String rowId = Store.str(row, "accountId");
				JsonObject account = Store.find(st.list("accounts"), "accountId", rowId);
				int fromRow = 0;
				for (JsonElement e : list(pa, "pointDetails")) {
					JsonObject d = e.getAsJsonObject();
					fromRow += "2".equals(Store.str(d, "kind")) && rowId.equals(Store.str(d, "fromId")) ? d.get("operatePoint").getAsInt() : 0;
				}
				JsonObject info = new JsonObject();
				info.addProperty("image", st.url(Store.str(account, "headImage")));
				info.addProperty("mobile", masked(Store.str(account, "name")));
				info.addProperty("time", Store.str(row, "joinTime"));
				info.addProperty("totalFather", String.valueOf(fromRow));
				if ("self".equals(which)) {
					info.addProperty("totalSelf", String.valueOf(balance(st, rowId)));
				} else if ("sub".equals(which)) {
					info.addProperty("subMobile", masked(Store.str(Store.find(st.list("accounts"), "accountId", Store.str(friend, "accountId")), "name")));
				}
				infos.add(info);
			}
		}
		return Server.ok("infos", infos);
	}

	/** A phone number with its middle four digits hidden. */
	private static String masked(String phone) {
		return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	private static int signInsThisMonth(JsonObject pa) {
		String month = LocalDate.now().toString().substring(0, 8);
		int n = 0;
		for (JsonElement e : list(pa, "signIns")) {
			if (Store.str(e.getAsJsonObject(), "day").startsWith(month)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * This month's rewards, one a day of the month: points (type "1"), more on every
	 * highlightEvery-th sign-in (style "2"), a cash coupon (type "2") on every couponEvery-th, and a
	 * bigger coupon for the last day (style "3").
	 */
	static JsonArray signInRewards(Store st) {
		JsonObject r = st.obj("signInRewards");
		int days = LocalDate.now().lengthOfMonth();
		JsonArray items = new JsonArray();
		for (int n = 1; n <= days; n++) {
			JsonObject item = new JsonObject();
			boolean coupon = n == days || n % r.get("couponEvery").getAsInt() == 0;
			item.addProperty("type", coupon ? "2" : "1");
			if (n == days) {
				item.addProperty("style", "3");
				item.addProperty("quantity", Store.str(r, "monthEndCouponPrice"));
			} else if (coupon) {
				item.addProperty("style", "2");
				item.addProperty("quantity", Store.str(r, "couponPrice"));
			} else if (n % r.get("highlightEvery").getAsInt() == 0) {
				item.addProperty("style", "2");
				item.addProperty("quantity", Store.str(r, "highlightPoints"));
			} else {
				item.addProperty("style", "1");
				item.addProperty("quantity", Store.str(r, "points"));
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Best sellers on sale now with stock, as ActivitiesProductInfo, with the account's favourites
	 * marked (PRODUCT's "collects": type "2" a sale product, "3" a mall product).
	 */
	static JsonArray recommended(Store st, String accountId, int count) {
		JsonArray out = new JsonArray();
		for (JsonElement e : HomeApi.hotList(st, count)) {
			JsonObject product = Store.find(st.list("products"), "productId", Store.str(e.getAsJsonObject(), "id"));
			JsonObject item = ProductApi.listItem(st, product, accountId);
			// on sale with stock, as hotList holds them
			item.addProperty("type", "1");
			out.add(item);
		}
		return out;
	}

	/** "4" none left, "3" not on sale yet, "1" on sale. */
	static String pointProductStatus(Store st, JsonObject product) {
		if (product.get("stock").getAsInt() <= 0) {
			return "4";
		}
		return st.secondsLeft(product, "startSecond") > 0 ? "3" : "1";
	}

	/** The id of the account's bank card or Alipay account, or null. */
	private static String cardId(JsonObject pa, String key) {
		return pa.has(key) ? Store.str(pa.getAsJsonObject(key), "id") : null;
	}

	/**
	 * Adds (only when there is none) or changes (only the one with the id sent) the account's bank
	 * card or Alipay account, with the client's checks: a bank of the list, a number of 13-30
	 * digits, an Alipay account of at most 30 characters, a name of 1-10.
	 */
	private static JsonObject saveCard(Store st, JsonObject p, String key, boolean add) {
		String accountId = Store.str(p, "accountId");
		JsonObject pa = pointAccount(st, accountId);
		if (pa == null) {
			return Server.fail(1, "账号不存在");
		}
		JsonObject in = p.has(key) && p.get(key).isJsonObject() ? p.getAsJsonObject(key) : new JsonObject();
		String name = Store.str(in, "name");
		if (name == null || name.isEmpty() || name.length() > 10) {
			return Server.fail(2, "请输入正确格式的姓名");
		}
		JsonObject card = new JsonObject();
		card.addProperty("name", name);
		if ("bankInfo".equals(key)) {
			String type = Store.str(in, "bankType");
			String number = Store.str(in, "cardNumber");
			if (type == null || !type.matches("[1-9]|1[0-5]")) {
				return Server.fail(2, "请选择银行");
			}
			if (number == null || !number.matches("\\d{13,30}")) {
				return Server.fail(2, "请输入正确格式的银行卡卡号");
			}
			card.addProperty("bankType", type);
			card.addProperty("cardNumber", number);
			card.addProperty("tailNumber", number);
		} else {
			String account = Store.str(in, "accountName");
			if (account == null || account.isEmpty() || account.length() > 30) {
				return Server.fail(2, "请输入正确格式的支付宝账号");
			}
			card.addProperty("accountName", account);
		}
		String id;
		if (add) {
			if (pa.has(key)) {
				return Server.fail(3, "已绑定过该类账户");
			}
			id = ("bankInfo".equals(key) ? "b" : "z") + accountId;
		} else {
			id = Store.str(in, "id");
			if (id == null || !id.equals(cardId(pa, key))) {
				return Server.fail(4, "账户不存在");
			}
		}
		JsonObject saved = new JsonObject();
		saved.addProperty("id", id);
		for (String f : card.keySet()) {
			saved.add(f, card.get(f));
		}
		pa.add(key, saved);
		return add ? Server.ok("cardId", id) : Server.ok();
	}

	/** The account's point record, made empty on first use; null for an account that doesn't exist. */
	static JsonObject pointAccount(Store store, String accountId) {
		JsonArray list = list(store, "pointAccounts");
		JsonObject pa = Store.find(list, "accountId", accountId);
		if (pa == null && accountId != null && Store.find(store.list("accounts"), "accountId", accountId) != null) {
			pa = new JsonObject();
			pa.addProperty("accountId", accountId);
			pa.addProperty("totalPrice", "0");
			pa.addProperty("isPartner", "0");
			pa.addProperty("inviteCode", "Y" + accountId);
			pa.addProperty("parentId", "");
			pa.addProperty("applyStatus", "1");
			list.add(pa);
		}
		return pa;
	}

	/** A list of the store, made empty when no seed file holds it. */
	static JsonArray list(Store store, String key) {
		if (!store.data.has(key)) {
			store.data.add(key, new JsonArray());
		}
		return store.list(key);
	}

	/** A list of a record, made empty on first use. */
	static JsonArray list(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** Adds (or with a negative delta takes) points, with a line in the account's history; false when the balance is short. */
	static boolean addPoints(Store store, String accountId, int delta, String label) {
		return addPoints(store, accountId, delta, label, "1", null);
	}

	static boolean addPoints(Store store, String accountId, int delta, String label, String kind, String fromId) {
		JsonObject pa = pointAccount(store, accountId);
		if (pa == null || balance(store, accountId) + delta < 0) {
			return false;
		}
		JsonObject d = new JsonObject();
		d.addProperty("type", label);
		d.addProperty("operateTime", LocalDateTime.now().format(TIME));
		d.addProperty("operatePoint", delta);
		d.addProperty("kind", kind);
		if (fromId != null) {
			d.addProperty("fromId", fromId);
		}
		list(pa, "pointDetails").add(d);
		return true;
	}

	/** The points the account has now: the sum of its history. */
	static int balance(Store store, String accountId) {
		JsonObject pa = pointAccount(store, accountId);
		int sum = 0;
		if (pa != null) {
			for (JsonElement e : list(pa, "pointDetails")) {
				sum += e.getAsJsonObject().get("operatePoint").getAsInt();
			}
		}
		return sum;
	}

	/** The member level "0".."3" the account's spending reaches. */
	static String level(Store store, String accountId) {
		JsonObject pa = pointAccount(store, accountId);
		float spent = pa == null ? 0 : Float.parseFloat(Store.str(pa, "totalPrice"));
		return spent >= 10000 ? "3" : spent >= 2000 ? "2" : spent >= 500 ? "1" : "0";
	}

	static boolean isPartner(Store store, String accountId) {
		JsonObject pa = pointAccount(store, accountId);
		return pa != null && "1".equals(Store.str(pa, "isPartner"));
	}

	static boolean signedToday(Store store, String accountId) {
		JsonObject pa = pointAccount(store, accountId);
		return pa != null && Store.find(list(pa, "signIns"), "day", LocalDate.now().toString()) != null;
	}

	/** The account's coupons that can be used now (not used, not expired). */
	static int availableCoupons(Store store, String accountId) {
		int n = 0;
		for (JsonElement e : list(store, "coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (accountId.equals(Store.str(c, "accountId")) && "1".equals(couponState(c))) {
				n++;
			}
		}
		return n;
	}

	/** "1" unused, "2" used, "3" expired: the tab of account/getCoupon the coupon is in. */
	static String couponState(JsonObject c) {
		if ("1".equals(Store.str(c, "_used"))) {
			return "2";
		}
		return LocalDate.parse(Store.str(c, "endTime")).isBefore(LocalDate.now()) ? "3" : "1";
	}

	/** Gives the account a cash coupon worth the amount, usable in the whole store for the days given. */
	static JsonObject addCoupon(Store store, String accountId, String reducePrice, int days) {
		JsonArray coupons = list(store, "coupons");
		JsonObject c = new JsonObject();
		c.addProperty("id", "c" + (coupons.size() + 1) + "-" + accountId);
		c.addProperty("type", "2");
		c.addProperty("thresholdPrice", "0");
		c.addProperty("reducePrice", reducePrice);
		c.addProperty("startTime", LocalDate.now().toString());
		c.addProperty("endTime", LocalDate.now().plusDays(days).toString());
		c.addProperty("scopeType", "1");
		c.addProperty("scopeId", "");
		c.addProperty("scope", "全店通用");
		c.addProperty("accountId", accountId);
		coupons.add(c);
		return c;
	}
}
