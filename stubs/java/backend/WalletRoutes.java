// Part of the backend stand-in (see Backend): the coin (KB) wallet, bank cards, gifts and red packets.
package backend;

public class WalletRoutes {

	static void register() {
	}
}
