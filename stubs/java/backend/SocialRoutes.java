// Part of the backend stand-in (see Backend): friends, groups and contacts.
package backend;

public class SocialRoutes {

	static void register() {
	}
}
