// Part of the backend stand-in (see Backend): orders, payment and refunds.
package backend;

public class OrderRoutes {

	static void register() {
	}
}
