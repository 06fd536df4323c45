// Replacement server: points, payout accounts, point mall, member level, sign-in, partners, invitations, coupons.
package server;

class PointsApi {
	static void register(Server s) {
	}
}
