// Part of the backend stand-in (see Backend): live meeting rooms.
package backend;

public class MeetingRoutes {

	static void register() {
	}
}
