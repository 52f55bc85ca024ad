// Part of the backend stand-in (see Backend): the microblog: posts, questions, comments, praise.
package backend;

public class WeiboRoutes {

	static void register() {
	}
}
