// Replacement server: custom pages and custom events.
package server;

class CustomApi {
	static void register(Server s) {
	}
}
