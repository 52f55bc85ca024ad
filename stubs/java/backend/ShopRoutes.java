// Part of the backend stand-in (see Backend): goods, financial products and projects.
package backend;

public class ShopRoutes {

	static void register() {
	}
}
