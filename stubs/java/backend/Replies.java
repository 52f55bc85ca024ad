// Part of the backend stand-in (see Backend): the envelopes the app's entities parse.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Replies {

	/** {"status":1,"msg":msg,"data":data} */
	public static Map<String, Object> ok(Object data) {
		return reply(1, "", data);
	}

	/** {"status":status,"msg":msg} */
	public static Map<String, Object> fail(int status, String msg) {
		return reply(status, msg, null);
	}

	public static Map<String, Object> reply(int status, String msg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		reply.put("msg", msg);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	/** One page (p from 1, psize rows, 10 when not given) of rows. */
	public static <T> List<T> page(List<T> rows, Req req) {
		int size = req.get("psize").isEmpty() ? 10 : Integer.parseInt(req.get("psize"));
		int p = req.get("p").isEmpty() ? 1 : Integer.parseInt(req.get("p"));
		int from = Math.min(rows.size(), (p - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}
}
