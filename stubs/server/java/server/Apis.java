// Replacement server: the app's API methods, one class per area of the app.
package server;

class Apis {
	static void registerAll(Server s) {
		StartApi.register(s);
		HomeApi.register(s);
		CustomApi.register(s);
		ProductApi.register(s);
		CartApi.register(s);
		OrderApi.register(s);
		AccountApi.register(s);
		PointsApi.register(s);
	}
}
