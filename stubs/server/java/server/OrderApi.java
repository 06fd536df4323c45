// Replacement server: orders.
package server;

class OrderApi {
	static void register(Server s) {
	}
}
