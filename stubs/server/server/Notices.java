// Stand-in replacement of the app's backend: notices to the staff (user/msg, user/get_notice_news).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table notices: msg_id, msg_name, msg_content, post_time, hits and to_user_id (empty = every
 * staff member, else the one user it is sent to).
 */
final class Notices {
	private static final String[] FIELDS = {"msg_id", "msg_name", "msg_content", "post_time", "hits"};

	private final Actions a;

	private Notices(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Notices n = new Notices(a);
		a.read("user/msg", n::inbox);
		a.read("user/get_notice_news", n::latest);
	}

	/** The user's notices, newest first. */
	private List<JsonObject> mine(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : a.store.table("notices")) {
			String to = Store.str(row, "to_user_id");
			if (to.isEmpty() || to.equals(Store.str(u, "user_id"))) {
				out.add(row);
			}
		}
		out.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		return out;
	}

	private static JsonObject shown(JsonObject row) {
		JsonObject o = new JsonObject();
		for (String k : FIELDS) {
			o.addProperty(k, Store.str(row, k));
		}
		return o;
	}

	Reply inbox(Request r) {
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(mine(a.me(r)), r)) {
			out.add(shown(row));
		}
		return Reply.ok(out);
	}

	Reply latest(Request r) {
		List<JsonObject> rows = mine(a.me(r));
		if (rows.isEmpty()) {
			return Reply.fail("暂无通知");
		}
		return Reply.ok(shown(rows.get(0)));
	}
}
