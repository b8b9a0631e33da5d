// Stand-in replacement of the app's backend: a worker's duty (user/change_state, user/refresh_position)
// and the new-order poll (repair/get_news_order).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's availability (work_state: 空闲 / 离线 / 繁忙) and last position (lat, lng, position_time) are
 * kept on the user row. Each pending order remembers the users the poll has shown it to (shown_to).
 * Today is the date of the setting clock (yyyy-MM-dd HH:mm) when set, else the real date.
 */
final class Duty {
	private static final List<String> STATES = Arrays.asList("空闲", "离线", "繁忙");

	private final Actions a;
	private final Store store;
	private final Repairs repairs;

	private Duty(Actions a) {
		this.a = a;
		this.store = a.store;
		this.repairs = new Repairs(a);
	}

	static void register(Actions a) {
		Duty d = new Duty(a);
		a.write("user/change_state", d::changeState);
		a.write("user/refresh_position", d::refreshPosition);
		a.read("repair/get_news_order", d::newsOrder);
	}

	private String today() {
		String clock = a.server.setting("clock");
		return (clock.isEmpty() ? Actions.now() : clock).substring(0, 10);
	}

	Reply changeState(Request r) {
		JsonObject u = a.me(r);
		String state = r.get("state");
		if (!STATES.contains(state)) {
			return Reply.fail("状态有误");
		}
		u.addProperty("work_state", state);
		return Reply.ok("状态已修改");
	}

	/** Stores the position; replies with the count and the fees (owner_cost) of the worker's orders finished today. */
	Reply refreshPosition(Request r) {
		JsonObject u = a.me(r);
		double lat, lng;
		try {
			lat = Double.parseDouble(r.get("subd[lat]"));
			lng = Double.parseDouble(r.get("subd[lng]"));
		} catch (NumberFormatException e) {
			return Reply.fail("位置有误");
		}
		u.addProperty("lat", String.valueOf(lat));
		u.addProperty("lng", String.valueOf(lng));
		u.addProperty("position_time", Actions.now());
		int nums = 0;
		double cost = 0;
		for (JsonObject row : store.where("repairs", "repair_who", Store.str(u, "user_id"))) {
			if (Store.str(row, "finished_time").startsWith(today())) {
				nums++;
				cost += Double.parseDouble(Store.str(row, "owner_cost").isEmpty() ? "0" : Store.str(row, "owner_cost"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("total_nums", String.valueOf(nums));
		o.addProperty("total_cost", String.format("%.2f", cost));
		return Reply.ok(o);
	}

	/** The newest pending order of the community that this user has not been shown yet (state 1, a list of one); else state 0. */
	Reply newsOrder(Request r) throws Exception {
		JsonObject u = a.me(r);
		String community = r.get("community_id");
		if (!Store.strings(u, "community_ids").contains(community)) {
			return Reply.fail("没有该小区的工单");
		}
		String me = Store.str(u, "user_id");
		List<JsonObject> fresh = new ArrayList<>();
		for (JsonObject row : store.where("repairs", "community_id", community)) {
			if (Store.str(row, "repair_status").equals(Repairs.NEW) && !Store.strings(row, "shown_to").contains(me)) {
				fresh.add(row);
			}
		}
		if (fresh.isEmpty()) {
			return Reply.fail("暂无新工单");
		}
		fresh.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		JsonObject row = fresh.get(0);
		if (!row.has("shown_to")) {
			row.add("shown_to", new JsonArray());
		}
		row.getAsJsonArray("shown_to").add(me);
		JsonArray out = new JsonArray();
		out.add(repairs.item(row, false));
		return Reply.ok(out);
	}
}
