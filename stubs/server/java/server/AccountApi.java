// Replacement server: account methods (sign-in, register, passwords, profile, settings, feedback,
// service, chat identity) and the WeChat web sign-in (sns/...) that wxapi/WXEntryActivity calls.
//
// Shared lists that this class writes and other areas read:
// "accounts": accountId, name (the phone number, or the third-party id: QQ/WeChat openid, Weibo uid,
//   Alipay user id), password (in seed files: the password as typed) or _passwordMd5 (set through the
//   app, which sends only Md516(password + name); the server checks that form), type ("1" phone, "2" QQ, "3" WeChat, "4" Weibo, "5" Alipay), nickname, petname,
//   headImage (a seed path "img/..." or a full URL), birthday ("yyyy-MM-dd" or ""), unionId (WeChat),
//   _pushIds [{pushId, deviceToken}], _avatar (Base64 JPEG of the uploaded avatar), _avatarVersion
//   (the n-th upload is served at avatar/<accountId>-<n>.jpg).
// "verificationCodes": one pending code per phone number and type ("1" register, "2" find password):
//   mobileNumber, type, code (6 digits), _expiresAt, _smsAt, _voiceAt (epoch ms). A code is used up by
//   the request it serves.
// "proposals": accountId, type ("1".."6"), content, contact, _at.
// Level, partner, sign-in, coupons and invitation codes are POINTS' ("pointAccounts", "coupons"): a
// code entered at register makes its owner the new account's parent there, and while the
// configuration's isRegisterCoupon is "1" a new account gets the coupons of "registerCoupons"
// ({reducePrice, validDays}) through PointsApi.addCoupon.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class AccountApi {
	static final long CODE_VALID_MS = 10 * 60 * 1000;
	static final long CODE_INTERVAL_MS = 60 * 1000;
	static final long WEIXIN_TOKEN_MS = 7200 * 1000;

	static void register(Server s) {
		Store store = s.store;

		// type 1: phone and password; 2-5: a third-party identity, whose first sign-in opens an account.
		s.register("account/login", p -> {
			String name = Store.str(p, "name");
			String type = Store.str(p, "type");
			if (name == null || name.isEmpty()) {
				return Server.fail(1, null);
			}
			if (type == null || !type.matches("[1-5]")) {
				return Server.fail(0, "不支持的登录方式");
			}
			JsonObject account = account(store, type, name);
			if ("1".equals(type)) {
				if (account == null) {
					return Server.fail(1, null);
				}
				if (!passwordMd5(account).equals(Store.str(p, "password"))) {
					return Server.fail(2, null);
				}
			} else if (account == null) {
				account = newAccount(store, type, name, Store.str(p, "nickname"));
				account.addProperty("headImage", Store.str(p, "headImage"));
				account.addProperty("unionId", Store.str(p, "unionId"));
			}
			return Server.ok("accountId", Store.str(account, "accountId"));
		});

		// SMS (channel 1) sends a new code; voice (channel 2) reads out the pending one. Each channel
		// sends at most once a minute to a number.
		s.register("account/getVerification", p -> {
			String mobile = Store.str(p, "mobileNumber");
			String type = Store.str(p, "type");
			String channel = Store.str(p, "channelType") == null ? "1" : Store.str(p, "channelType");
			if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
				return Server.fail(1, null);
			}
			if (!"1".equals(type) && !"2".equals(type) || !"1".equals(channel) && !"2".equals(channel)) {
				return Server.fail(0, "不支持的验证码类型");
			}
			boolean registered = account(store, "1", mobile) != null;
			if ("1".equals(type) && registered) {
				return Server.fail(2, null);
			}
			if ("2".equals(type) && !registered) {
				return Server.fail(3, null);
			}
			long now = System.currentTimeMillis();
			String sentKey = "1".equals(channel) ? "_smsAt" : "_voiceAt";
			JsonObject code = pendingCode(store, mobile, type);
			if (code != null && code.has(sentKey) && now - code.get(sentKey).getAsLong() < CODE_INTERVAL_MS) {
				return Server.fail(4, null);
			}
			if (code == null || "1".equals(channel) || code.get("_expiresAt").getAsLong() < now) {
				if (code == null) {
					code = new JsonObject();
					code.addProperty("mobileNumber", mobile);
					code.addProperty("type", type);
					list(store, "verificationCodes").add(code);
				}
				code.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
				code.addProperty("_expiresAt", now + CODE_VALID_MS);
			}
			code.addProperty(sentKey, now);
			System.out.println("server: " + ("1".equals(channel) ? "SMS" : "voice call") + " to " + mobile + ": code " + Store.str(code, "code"));
			return Server.ok();
		});

		s.register("account/register", p -> {
			String mobile = Store.str(p, "mobileNumber");
			String password = Store.str(p, "password");
			String invite = Store.str(p, "recommendedCode");
			if (mobile == null || !mobile.matches("1[3-9]\\d{9}") || password == null || password.isEmpty()) {
				return Server.fail(0, "请填写手机号和密码");
			}
			if (account(store, "1", mobile) != null) {
				return Server.fail(1, null);
			}
			int checked = checkCode(store, mobile, "1", Store.str(p, "verificationCode"));
			if (checked != 0) {
				return Server.fail(checked, null);
			}
			JsonObject inviter = null;
			if (invite != null && !invite.trim().isEmpty()) {
				for (JsonElement e : store.list("accounts")) {
					JsonObject pa = PointsApi.pointAccount(store, Store.str(e.getAsJsonObject(), "accountId"));
					if (invite.trim().equalsIgnoreCase(Store.str(pa, "inviteCode"))) {
						inviter = pa;
					}
				}
				if (inviter == null) {
					return Server.fail(4, null);
				}
			}
			list(store, "verificationCodes").remove(pendingCode(store, mobile, "1"));
			JsonObject account = newAccount(store, "1", mobile, mobile.substring(0, 3) + "****" + mobile.substring(7));
			setPassword(account, password);
			if (inviter != null) {
				JsonObject pa = PointsApi.pointAccount(store, Store.str(account, "accountId"));
				pa.addProperty("parentId", Store.str(inviter, "accountId"));
				pa.addProperty("joinTime", LocalDateTime.now().format(PointsApi.TIME));
			}
			String message = "注册成功";
			if ("1".equals(Store.str(store.obj("config"), "isRegisterCoupon"))) {
				int n = giveRegisterCoupons(store, Store.str(account, "accountId"));
				if (n > 0) {
					message += "，" + n + "张新人优惠券已放入您的账户";
				}
			}
			JsonObject reply = Server.ok();
			reply.addProperty("succeedMessage", message);
			return reply;
		});

		s.register("account/findPwd", p -> {
			String mobile = Store.str(p, "mobileNumber");
			JsonObject account = account(store, "1", mobile);
			if (account == null) {
				return Server.fail(1, "该手机号尚未注册");
			}
			String password = Store.str(p, "password");
			if (password == null || password.isEmpty()) {
				return Server.fail(0, "请填写新密码");
			}
			int checked = checkCode(store, mobile, "2", Store.str(p, "verificationCode"));
			if (checked != 0) {
				return Server.fail(checked, checked == 3 ? "验证码已过期，请重新获取" : "验证码错误");
			}
			list(store, "verificationCodes").remove(pendingCode(store, mobile, "2"));
			setPassword(account, password);
			return Server.ok();
		});

		s.register("account/modifyPwd", p -> {
			JsonObject account = account(store, "1", Store.str(p, "mobileNumber"));
			if (account == null) {
				return Server.fail(1, "账号不存在");
			}
			if (!passwordMd5(account).equals(Store.str(p, "oldPassword"))) {
				return Server.fail(2, "原密码错误");
			}
			String password = Store.str(p, "newPassword");
			if (password == null || password.isEmpty()) {
				return Server.fail(0, "请填写新密码");
			}
			setPassword(account, password);
			return Server.ok();
		});

		s.register("account/getInfo", p -> {
			JsonObject account = byId(store, Store.str(p, "accountId"));
			if (account == null) {
				return Server.fail(1, null);
			}
			JsonObject reply = Server.ok();
			String id = Store.str(account, "accountId");
			for (String key : new String[] { "petname", "nickname", "birthday", "type" }) {
				reply.addProperty(key, Store.str(account, key) == null ? "" : Store.str(account, key));
			}
			reply.addProperty("headImage", store.url(Store.str(account, "headImage")));
			reply.addProperty("level", PointsApi.level(store, id));
			reply.addProperty("availableCouponCount", String.valueOf(PointsApi.availableCoupons(store, id)));
			reply.addProperty("isTodaySignIn", PointsApi.signedToday(store, id) ? "1" : "0");
			reply.addProperty("isPartner", PointsApi.isPartner(store, id) ? "1" : "0");
			return reply;
		});

		// Each request carries the whole profile: the avatar (Base64 JPEG), petname (URL-encoded) and birthday.
		s.register("account/modifyInfo", p -> {
			JsonObject account = byId(store, Store.str(p, "accountId"));
			if (account == null) {
				return Server.fail(1, null);
			}
			String petname = decode(Store.str(p, "petname"));
			if (petname != null && !petname.isEmpty() && (petname.length() < 2 || petname.length() > 16)) {
				return Server.fail(2, "昵称须为2-16个字符");
			}
			String birthday = Store.str(p, "birthday");
			if (birthday != null && !birthday.isEmpty()) {
				try {
					if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
						return Server.fail(3, "生日不能晚于今天");
					}
				} catch (DateTimeParseException e) {
					return Server.fail(3, "生日格式不正确");
				}
			}
			String image = Store.str(p, "headImage");
			byte[] jpeg = null;
			if (image != null && !image.isEmpty()) {
				try {
					jpeg = Base64.getMimeDecoder().decode(image);
					if (ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
						return Server.fail(4, "头像图片无效");
					}
				} catch (IllegalArgumentException | IOException e) {
					return Server.fail(4, "头像图片无效");
				}
			}
			if (jpeg != null && !image.equals(Store.str(account, "_avatar"))) {
				account.addProperty("_avatar", image);
				account.addProperty("_avatarVersion", account.has("_avatarVersion") ? account.get("_avatarVersion").getAsInt() + 1 : 1);
				account.addProperty("headImage", "avatar/" + Store.str(account, "accountId") + "-" + account.get("_avatarVersion") + ".jpg");
				s.serve(Store.str(account, "headImage"), upload(jpeg));
			}
			if (petname != null && !petname.isEmpty()) {
				account.addProperty("petname", petname);
			}
			if (birthday != null && !birthday.isEmpty()) {
				account.addProperty("birthday", birthday);
			}
			return Server.ok();
		});
		s.register("account/proposal", p -> {
			JsonObject account = byId(store, Store.str(p, "accountId"));
			if (account == null) {
				return Server.failEnvelope("1");
			}
			String type = Store.str(p, "type");
			if (type == null || !type.matches("[1-6]")) {
				return Server.failEnvelope("2");
			}
			String content = decode(Store.str(p, "content"));
			JsonObject proposal = new JsonObject();
			proposal.addProperty("accountId", Store.str(account, "accountId"));
			proposal.addProperty("type", type);
			proposal.addProperty("content", content);
			proposal.addProperty("contact", Store.str(p, "contact"));
			proposal.addProperty("_at", System.currentTimeMillis());
			list(store, "proposals").add(proposal);
			return Server.ok();
		});

		// A device's push id is bound to one account at a time.
		s.register("account/bindPushId", p -> {
			JsonObject account = byId(store, Store.str(p, "accountId"));
			String pushId = Store.str(p, "pushId");
			if (account == null) {
				return Server.fail(1, null);
			}
			if (pushId == null || pushId.isEmpty()) {
				return Server.fail(0, "推送ID为空");
			}
			for (JsonElement e : store.list("accounts")) {
				unbind(e.getAsJsonObject(), pushId);
			}
			JsonObject binding = new JsonObject();
			binding.addProperty("pushId", pushId);
			binding.addProperty("deviceToken", Store.str(p, "deviceToken"));
			if (!account.has("_pushIds")) {
				account.add("_pushIds", new JsonArray());
			}
			account.getAsJsonArray("_pushIds").add(binding);
			return Server.ok();
		});
		s.register("account/unbindPushId", p -> {
			JsonObject account = byId(store, Store.str(p, "accountId"));
			if (account == null) {
				return Server.fail(1, null);
			}
			unbind(account, Store.str(p, "pushId"));
			return Server.ok();
		});

		// The chat identity of an account (type "1") or a guest cart token (type "2"); the tab bar
		// asks for it at start.
		s.register("account/getHuanXinInfo", p -> {
			String type = Store.str(p, "type");
			String id = Store.str(p, "id");
			if (CartApi.cart(store, type, id) == null) {
				return Server.fail(1, null);
			}
			String name = ("1".equals(type) ? "u" : "g") + id;
			return Server.ok("huanxinAccountName", name, "huanxinPassword", Server.md516(name + Server.SIGN_SALT));
		});

		s.register("customer/problemList", p -> {
			JsonArray problems = new JsonArray();
			for (JsonElement e : store.list("problems")) {
				JsonObject problem = new JsonObject();
				problem.addProperty("problemId", Store.str(e.getAsJsonObject(), "problemId"));
				problem.addProperty("desc", Store.str(e.getAsJsonObject(), "desc"));
				problems.add(problem);
			}
			return Server.ok("problemList", problems);
		});
		s.register("customer/problemDetail", p -> {
			JsonObject problem = Store.find(store.list("problems"), "problemId", String.valueOf(Store.str(p, "problemId")));
			if (problem == null) {
				return Server.fail(1, "该问题不存在");
			}
			return Server.ok("question", Store.str(problem, "question"), "answer", Store.str(problem, "answer"));
		});

		weixin(s);
	}

	/**
	 * WeChat's web sign-in as WXEntryActivity uses it: an authorization code (from the WeChat
	 * stand-in: "&lt;the WeChat user&gt;-&lt;nonce&gt;", good once) and the app's id and secret give an
	 * access token and the user's openid for this app; the token gives the user's profile.
	 */
	static void weixin(Server s) {
		Store store = s.store;
		s.page("sns/oauth2/access_token", q -> {
			JsonObject app = Store.find(store.list("weixinApps"), "appid", String.valueOf(q.get("appid")));
			String code = q.get("code");
			if (app == null) {
				return weixinError(40013, "invalid appid");
			}
			if (!Store.str(app, "secret").equals(q.get("secret"))) {
				return weixinError(40125, "invalid appsecret");
			}
			if (!"authorization_code".equals(q.get("grant_type"))) {
				return weixinError(40002, "invalid grant_type");
			}
			if (code == null || !code.matches("[0-9a-f]{32}-[0-9a-f]{32}")) {
				return weixinError(40029, "invalid code");
			}
			JsonArray used = list(store, "weixinCodes");
			for (JsonElement e : used) {
				if (code.equals(e.getAsString())) {
					return weixinError(40163, "code been used");
				}
			}
			used.add(code);
			String user = code.substring(0, 32);
			JsonObject token = new JsonObject();
			token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
			token.addProperty("expires_in", WEIXIN_TOKEN_MS / 1000);
			token.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
			token.addProperty("openid", "o" + Server.md516(Store.str(app, "appid") + user) + Server.md516(user).substring(0, 11));
			token.addProperty("scope", "snsapi_userinfo");
			token.addProperty("unionid", "u" + Server.md516(user + "union"));
			JsonObject kept = token.deepCopy();
			kept.addProperty("_expiresAt", System.currentTimeMillis() + WEIXIN_TOKEN_MS);
			list(store, "weixinTokens").add(kept);
			return token.toString();
		});
		s.page("sns/userinfo", q -> {
			JsonObject token = Store.find(list(store, "weixinTokens"), "access_token", String.valueOf(q.get("access_token")));
			if (token == null || token.get("_expiresAt").getAsLong() < System.currentTimeMillis()) {
				return weixinError(40001, "invalid credential, access_token is invalid or not latest");
			}
			String openid = Store.str(token, "openid");
			if (!openid.equals(q.get("openid"))) {
				return weixinError(40003, "invalid openid");
			}
			JsonObject info = new JsonObject();
			info.addProperty("openid", openid);
			info.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
			info.addProperty("sex", 0);
			info.addProperty("headimgurl", store.url("img/wx-" + openid + ".png"));
			info.add("privilege", new JsonArray());
			info.addProperty("unionid", Store.str(token, "unionid"));
			return info.toString();
		});
	}

	private static String weixinError(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", message);
		return o.toString();
	}

	/** An uploaded picture, kept in a temporary file for the server to answer. */
	static Path upload(byte[] picture) {
		try {
			Path file = Files.createTempFile("avatar", ".jpg");
			file.toFile().deleteOnExit();
			return Files.write(file, picture);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The account of a sign-in type and name, or null. */
	static JsonObject account(Store store, String type, String name) {
		for (JsonElement e : store.list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (type.equals(Store.str(a, "type")) && name != null && name.equals(Store.str(a, "name"))) {
				return a;
			}
		}
		return null;
	}

	/** The form of the account's password that the app sends: Md516(password + name). */
	static String passwordMd5(JsonObject account) {
		String md5 = Store.str(account, "_passwordMd5");
		return md5 != null ? md5 : Server.md516(Store.str(account, "password") + Store.str(account, "name"));
	}

	private static void setPassword(JsonObject account, String md5) {
		account.remove("password");
		account.addProperty("_passwordMd5", md5);
	}

	static JsonObject byId(Store store, String accountId) {
		return accountId == null ? null : Store.find(store.list("accounts"), "accountId", accountId);
	}

	private static JsonObject newAccount(Store store, String type, String name, String nickname) {
		JsonArray accounts = store.list("accounts");
		int id = 1000;
		for (JsonElement e : accounts) {
			id = Math.max(id, Integer.parseInt(Store.str(e.getAsJsonObject(), "accountId")));
		}
		JsonObject account = new JsonObject();
		account.addProperty("accountId", String.valueOf(id + 1));
		account.addProperty("name", name);
		account.addProperty("type", type);
		account.addProperty("nickname", nickname == null ? "" : nickname);
		account.addProperty("petname", "");
		account.addProperty("headImage", "");
		account.addProperty("birthday", "");
		accounts.add(account);
		return account;
	}

	private static JsonObject pendingCode(Store store, String mobile, String type) {
		for (JsonElement e : list(store, "verificationCodes")) {
			JsonObject c = e.getAsJsonObject();
			if (mobile.equals(Store.str(c, "mobileNumber")) && type.equals(Store.str(c, "type"))) {
				return c;
			}
		}
		return null;
	}

	/** 0 when the code is the pending one of the number; 2 when wrong or none was sent; 3 when expired. */
	private static int checkCode(Store store, String mobile, String type, String code) {
		JsonObject pending = pendingCode(store, mobile, type);
		if (pending == null || code == null || !code.trim().equals(Store.str(pending, "code"))) {
			return 2;
		}
		return pending.get("_expiresAt").getAsLong() < System.currentTimeMillis() ? 3 : 0;
	}

	private static int giveRegisterCoupons(Store store, String accountId) {
		int n = 0;
		for (JsonElement e : list(store, "registerCoupons")) {
			JsonObject c = e.getAsJsonObject();
			PointsApi.addCoupon(store, accountId, Store.str(c, "reducePrice"), c.get("validDays").getAsInt());
			n++;
		}
		return n;
	}

	private static void unbind(JsonObject account, String pushId) {
		JsonArray bindings = account.getAsJsonArray("_pushIds");
		if (bindings == null) {
			return;
		}
		for (int i = bindings.size() - 1; i >= 0; i--) {
			if (String.valueOf(pushId).equals(Store.str(bindings.get(i).getAsJsonObject(), "pushId"))) {
				bindings.remove(i);
			}
		}
	}

	/** A list of the data, made empty on first use. */
	static JsonArray list(Store store, String key) {
		if (!store.data.has(key)) {
			store.data.add(key, new JsonArray());
		}
		return store.list(key);
	}

	private static String decode(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
