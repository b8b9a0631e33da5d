// Stand-in replacement of the app's backend: smart-door keys, their applications and the door-open log (f=sde).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tables door_devices (a community's door controllers), door_keys (a staff member's key to one of them),
 * sdkey_applies (applications for keys) and open_logs (each opening the app reports); see seed-doors.json.
 */
final class DoorKeys {
	private static final List<String> DOOR_TYPES = Arrays.asList("公共门", "单元门", "全部");
	private final Actions a;

	private DoorKeys(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		DoorKeys d = new DoorKeys(a);
		a.read("sde/get_my_sdkeys", d::myKeys);
		a.write("sde/sdkey_submit", d::apply);
		a.read("sde/get_sdkey_apply_list", d::applications);
		a.write("sde/open_log_submit", d::logOpen);
		a.read("sde/get_open_log", d::openLog);
	}

	/** The staff member's own rows of a table in one of their communities. */
	private List<JsonObject> mine(JsonObject me, String table, String community) {
		checkCommunity(me, community);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : a.store.where(table, "user_id", Store.str(me, "user_id"))) {
			if (table.equals("door_keys") ? community.equals(Store.str(device(row), "community_id"))
					: community.equals(Store.str(row, "community_id"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static void checkCommunity(JsonObject me, String community) {
		if (!Store.strings(me, "community_ids").contains(community)) {
			throw new Reply.Stop(0, "无权查看该小区");
		}
	}

	private JsonObject device(JsonObject key) {
		return a.store.find("door_devices", "door_eq_id", Store.str(key, "door_eq_id"));
	}

	private static JsonArray shown(List<JsonObject> rows, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				o.addProperty(k, Store.str(row, k));
			}
			out.add(o);
		}
		return out;
	}

	/** My keys to the doors of the community, with their doors, one page. */
	Reply myKeys(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject key : Actions.page(mine(a.me(r), "door_keys", r.get("community_id")), r)) {
			JsonObject o = device(key).deepCopy();
			for (String k : new String[] {"key_id", "sdkKey", "sdkKey_time", "last_open_time", "is_used"}) {
				o.addProperty(k, Store.str(key, k));
			}
			rows.add(o);
		}
		return Reply.ok(shown(rows, "key_id", "door_eq_id", "door_eq_name", "device_sncode", "deviceId", "sdkKey", "is_WIFI",
				"is_Bluetooth", "is_QRC", "is_NFC", "sdkKey_time", "last_open_time", "door_type", "is_oneline", "is_used"));
	}

	/** An application for a key to the doors (door_type) of a room of one of my communities; it waits for approval. */
	Reply apply(Request r) {
		JsonObject me = a.me(r);
		String community = r.get("subd[community_id]");
		String name = r.get("subd[true_name]").trim();
		String phone = r.get("subd[phone]").trim();
		if (name.isEmpty()) {
			return Reply.fail("请输入姓名");
		}
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("请输入正确手机号");
		}
		if (!DOOR_TYPES.contains(r.get("subd[door_type]"))) {
			return Reply.fail("请选择开门类型");
		}
		JsonObject room = a.store.find("rooms", "room_id", r.get("subd[room_id]"));
		if (room == null || !community.equals(Store.str(room, "community_id"))) {
			return Reply.fail("请选择房号");
		}
		checkCommunity(me, community);
		JsonObject row = new JsonObject();
		row.addProperty("apkey_id", a.store.nextId("sdkey_applies", "apkey_id"));
		row.addProperty("user_id", Store.str(me, "user_id"));
		row.addProperty("community_id", community);
		row.addProperty("door_type", r.get("subd[door_type]"));
		for (String k : new String[] {"building_id", "unit_number", "room_id"}) {
			row.addProperty(k, Store.str(room, k));
		}
		row.addProperty("room_add", Store.str(room, "building_no") + Store.str(room, "unit_number") + "单元" + Store.str(room, "room_number"));
		row.addProperty("true_name", name);
		row.addProperty("phone", phone);
		row.addProperty("post_time", Actions.now());
		row.addProperty("status", "待审核");
		row.addProperty("remark", "");
		row.addProperty("check_time", "");
		a.store.table("sdkey_applies").add(row);
		return Reply.ok("申请已提交，请等待审核");
	}

	/** My applications in the community, newest first, one page. */
	Reply applications(Request r) {
		List<JsonObject> rows = mine(a.me(r), "sdkey_applies", r.get("community_id"));
		rows.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		return Reply.ok(shown(Actions.page(rows, r), "apkey_id", "door_type", "room_add", "true_name", "phone", "post_time", "status",
				"remark", "check_time"));
	}

	/** Records an opening (is_success Y or N) with one of my keys; a success is the key's last opening. */
	Reply logOpen(Request r) {
		JsonObject me = a.me(r);
		JsonObject key = a.store.find("door_keys", "key_id", r.get("subd[key_id]"));
		if (key == null || !Store.str(key, "user_id").equals(Store.str(me, "user_id"))
				|| !Store.str(key, "door_eq_id").equals(r.get("subd[door_eq_id]"))) {
			return Reply.fail("钥匙不存在");
		}
		String success = r.get("subd[is_success]").equals("Y") ? "Y" : "N";
		JsonObject log = new JsonObject();
		log.addProperty("dp_log_id", a.store.nextId("open_logs", "dp_log_id"));
		log.addProperty("user_id", Store.str(me, "user_id"));
		log.addProperty("community_id", Store.str(device(key), "community_id"));
		log.addProperty("key_id", Store.str(key, "key_id"));
		log.addProperty("door_eq_id", Store.str(key, "door_eq_id"));
		log.addProperty("open_type", r.get("subd[open_type]"));
		log.addProperty("link_type", r.get("subd[link_type]"));
		log.addProperty("is_success", success);
		log.addProperty("post_time", Actions.now());
		a.store.table("open_logs").add(log);
		if (success.equals("Y")) {
			key.addProperty("last_open_time", Store.str(log, "post_time"));
		}
		return Reply.ok("记录成功");
	}

	/** My door openings in the community, newest first, with the door's name, one page. */
	Reply openLog(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject log : mine(a.me(r), "open_logs", r.get("community_id"))) {
			JsonObject o = log.deepCopy();
			o.addProperty("door_eq_name", Store.str(a.store.find("door_devices", "door_eq_id", Store.str(log, "door_eq_id")), "door_eq_name"));
			rows.add(o);
		}
		rows.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		return Reply.ok(shown(Actions.page(rows, r), "dp_log_id", "door_eq_id", "open_type", "link_type", "post_time", "door_eq_name",
				"is_success"));
	}
}
