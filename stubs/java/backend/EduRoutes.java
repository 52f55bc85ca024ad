// Part of the backend stand-in (see Backend): advisers, clients and organisations: lists, profiles, follows, booking.
package backend;

public class EduRoutes {

	static void register() {
	}
}
