// Replacement server: start-up methods (configuration, start-up ad, location).
package server;

import com.google.gson.JsonObject;

class StartApi {
	static void register(Server s) {
		s.register("resource/systemConfig", p -> {
			JsonObject reply = s.store.obj("config").deepCopy();
			reply.addProperty("status", 1);
			return reply;
		});
	}
}
