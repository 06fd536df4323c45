// Replacement server: product page, search, favourites, comments.
package server;

class ProductApi {
	static void register(Server s) {
	}
}
