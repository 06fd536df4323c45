// Replacement server: account methods (sign-in, register, passwords, profile, settings, feedback, service).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi {
	static void register(Server s) {
		// type 1: phone and password, sent as Md516(password + name); 2-5: a third-party identity,
		// whose first sign-in opens an account.
		s.register("account/login", p -> {
			String name = Store.str(p, "name");
			String type = Store.str(p, "type");
			JsonArray accounts = s.store.list("accounts");
			JsonObject account = Store.find(accounts, "name", name);
			if ("1".equals(type)) {
				if (account == null) {
					return Server.fail(1, null);
				}
				if (!Server.md516(Store.str(account, "password") + name).equals(Store.str(p, "password"))) {
					return Server.fail(2, null);
				}
			} else if (account == null) {
				account = new JsonObject();
				account.addProperty("accountId", String.valueOf(10000 + accounts.size()));
				account.addProperty("name", name);
				account.addProperty("type", type);
				account.addProperty("nickname", Store.str(p, "nickname"));
				account.addProperty("headImage", Store.str(p, "headImage"));
				accounts.add(account);
			}
			return Server.ok("accountId", Store.str(account, "accountId"));
		});
	}
}
