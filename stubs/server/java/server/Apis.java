// Replacement server: the app's API methods, one class per area.
package server;

class Apis {
	static void registerAll(Server s) {
		ResourceApi.register(s);
		AccountApi.register(s);
	}
}
