// Replacement server: home tab, sale lists, categories, brand sales.
package server;

class HomeApi {
	static void register(Server s) {
	}
}
