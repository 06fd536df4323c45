// Replacement server: resource/* methods (configuration, start-up data).
package server;

import com.google.gson.JsonObject;

class ResourceApi {
	static void register(Server s) {
		s.register("resource/systemConfig", p -> {
			JsonObject reply = s.store.obj("config").deepCopy();
			reply.addProperty("status", 1);
			return reply;
		});
	}
}
