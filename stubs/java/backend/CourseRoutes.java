// Part of the backend stand-in (see Backend): courses, packages, products, comments, schedules, videos.
package backend;

public class CourseRoutes {

	static void register() {
	}
}
