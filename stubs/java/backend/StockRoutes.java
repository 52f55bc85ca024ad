// Part of the backend stand-in (see Backend): the watch list, stock search, news and charts (/stockapi/).
package backend;

public class StockRoutes {

	static void register() {
	}
}
