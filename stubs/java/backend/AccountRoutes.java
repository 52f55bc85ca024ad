// Part of the backend stand-in (see Backend): users, login, register, profile, identity.
package backend;

public class AccountRoutes {

	static void register() {
	}
}
