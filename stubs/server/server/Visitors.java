// Stand-in replacement of the app's backend: visitor passes checked at the gate (service/auto_qrc, service/visitor_release).
package server;

import com.google.gson.JsonObject;

/**
 * Table visitors: a pass (pass_code) to a community with the inviting resident, room, phone, used_times of
 * max_times and expiry ex_date; visitor_releases: each use let through (visitor_id, user_id, post_time).
 */
final class Visitors {
	private final Actions a;

	private Visitors(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Visitors v = new Visitors(a);
		a.write("service/auto_qrc", v::check);
		a.write("service/visitor_release", v::release);
	}

	/** The pass of a scanned (is_auto Y) or typed (N) visitor code; only visitor codes (qr_type V) are kept here. */
	Reply check(Request r) {
		JsonObject me = a.me(r);
		if (!r.get("subd[qr_type]").equals("V")) {
			return Reply.fail("无法识别的二维码");
		}
		String code = r.get("subd[qr_code]").trim();
		if (code.isEmpty()) {
			return Reply.fail("请填写通行码");
		}
		JsonObject pass = null;
		for (JsonObject row : a.store.where("visitors", "pass_code", code)) {
			if (Store.strings(me, "community_ids").contains(Store.str(row, "community_id"))) {
				pass = row;
			}
		}
		if (pass == null) {
			return Reply.fail("通行码不存在");
		}
		checkUsable(pass);
		JsonObject o = new JsonObject();
		for (String k : new String[] {"visitor_id", "invite_people", "pass_code", "room_address", "phone", "used_times", "ex_date", "post_time"}) {
			o.addProperty(k, Store.str(pass, k));
		}
		JsonObject c = a.store.find("communities", "community_id", Store.str(pass, "community_id"));
		o.addProperty("community_name", c == null ? "" : Store.str(c, "community_name"));
		return Reply.ok(o);
	}

	private static void checkUsable(JsonObject pass) {
		if (Store.str(pass, "ex_date").compareTo(Actions.now()) < 0) {
			throw new Reply.Stop(0, "通行码已过期");
		}
		if (Actions.toInt(Store.str(pass, "used_times"), 0) >= Actions.toInt(Store.str(pass, "max_times"), 1)) {
			throw new Reply.Stop(0, "通行码已使用完");
		}
	}

	/** Lets the visitor through: one more use of the pass, recorded with the staff member. */
	Reply release(Request r) {
		JsonObject me = a.me(r);
		JsonObject pass = a.store.find("visitors", "visitor_id", r.get("visitor_id"));
		if (pass == null || !Store.strings(me, "community_ids").contains(Store.str(pass, "community_id"))) {
			return Reply.fail("通行码不存在");
		}
		checkUsable(pass);
		pass.addProperty("used_times", String.valueOf(Actions.toInt(Store.str(pass, "used_times"), 0) + 1));
		JsonObject use = new JsonObject();
		use.addProperty("visitor_id", Store.str(pass, "visitor_id"));
		use.addProperty("user_id", Store.str(me, "user_id"));
		use.addProperty("post_time", Actions.now());
		a.store.table("visitor_releases").add(use);
		return Reply.ok("放行成功");
	}
}
