// Replacement server: cart, order confirmation, addresses, coupons at checkout, payment.
package server;

class CartApi {
	static void register(Server s) {
	}
}
