// Part of the backend stand-in (see Backend): config, ads, the home grid, reminders, logs, the version file.
package backend;

import static backend.Replies.ok;

public class MiscRoutes {

	static void register() {
		// msg is the lifetime, in seconds, that the app keeps cached lists
		Backend.route("Webindex/get_service_time", req -> Replies.reply(1, "60", null));
	}
}
