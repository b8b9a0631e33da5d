// Stand-in replacement of the app's backend: reporting a repair (repair/repair_sort, QRC_location, do_repair).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tables repair_types (a property's two-level tree: parent_id 0 for a category, else the category's id) and
 * locations (the places a location code names), seed-reports.json. A report becomes a new 待处理 row of the
 * work orders' table repairs (see Repairs) with its uploaded voice, pictures, video and cover, and the address
 * and owner of its room (table rooms, seed-rooms.json).
 */
final class Reports {
	private final Actions a;
	private final Store store;

	private Reports(Actions a) {
		this.a = a;
		this.store = a.store;
	}

	static void register(Actions a) {
		Reports p = new Reports(a);
		a.read("repair/repair_sort", p::sort);
		a.read("repair/QRC_location", p::location);
		a.write("repair/do_repair", p::report);
	}

	/** The community, if it is one of the user's; else the action ends with 没有该小区的权限. */
	private JsonObject community(JsonObject me, String id) {
		JsonObject c = store.find("communities", "community_id", id);
		if (c == null || !Store.strings(me, "community_ids").contains(id)) {
			throw new Reply.Stop(0, "没有该小区的权限");
		}
		return c;
	}

	/** The repair types of the community's property: each category with its types under next. */
	Reply sort(Request r) {
		String property = Store.str(community(a.me(r), r.get("community_id")), "property_id");
		JsonArray out = new JsonArray();
		for (JsonObject parent : store.where("repair_types", "parent_id", "0")) {
			if (Store.str(parent, "property_id").equals(property)) {
				JsonObject o = type(parent);
				JsonArray next = new JsonArray();
				for (JsonObject child : store.where("repair_types", "parent_id", Store.str(parent, "reptype_id"))) {
					next.add(type(child));
				}
				o.add("next", next);
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	private static JsonObject type(JsonObject row) {
		JsonObject o = row.deepCopy();
		o.remove("property_id");
		return o;
	}

	/** The place a scanned location code names, in one of the user's communities. */
	Reply location(Request r) {
		JsonObject me = a.me(r);
		JsonObject place = store.find("locations", "location_no", r.get("location_no").trim());
		if (place == null || !Store.strings(me, "community_ids").contains(Store.str(place, "community_id"))) {
			return Reply.fail("没有该位置的信息");
		}
		JsonObject o = place.deepCopy();
		o.remove("location_no");
		o.addProperty("property_id", Store.str(community(me, Store.str(place, "community_id")), "property_id"));
		return Reply.ok(o);
	}

	/** Stores the report as a new 待处理 work order with its files (parts voice[], image[], video[], video_img). */
	Reply report(Request r) throws IOException {
		JsonObject me = a.me(r);
		String community = r.get("repair[community_id]");
		community(me, community);
		String sort = r.get("repair[sort_class]"), position = r.get("repair[position]").trim();
		if (sort.isEmpty()) {
			return Reply.fail("请选择报修类别");
		}
		if (position.isEmpty()) {
			return Reply.fail("请选择报修位置");
		}
		String description = r.get("repair[description]").trim();
		if (description.isEmpty() && r.files().isEmpty()) {
			return Reply.fail("请填写报修内容");
		}
		String id = store.nextId("repairs", "repair_id"), day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int today = 1;
		for (JsonObject row : store.table("repairs")) {
			today += Store.str(row, "repair_no").startsWith("BX" + day) ? 1 : 0;
		}
		JsonObject row = new JsonObject();
		String room = r.has("repair[room_id]") ? r.get("repair[room_id]") : "0";
		JsonObject type = store.find("repair_types", "reptype_id", sort);
		String parent = r.has("repair[parent_class]") || type == null ? r.get("repair[parent_class]") : Store.str(type, "parent_id");
		String[][] set = {{"repair_id", id}, {"repair_no", String.format("BX%s%03d", day, today)}, {"community_id", community},
				{"room_id", room}, {"position", position}, {"is_op", room.equals("0") ? "P" : "W"},
				{"parent_class", parent}, {"sort_class", sort}, {"fac_id", r.get("repair[fac_id]")},
				{"is_self", r.get("repair[is_self]")}, {"is_help", r.get("repair[is_help]")},
				{"repair_time", r.has("repair[repair_time]") ? r.get("repair[repair_time]") : "尽快"},
				{"serving_time", r.get("repair[serving_time]")}, {"description", description}, {"repair_status", Repairs.NEW},
				{"is_paid", "N"}, {"repair_who", ""}, {"reporter_id", Store.str(me, "user_id")}, {"post_time", Actions.now()}};
		for (String[] kv : set) {
			row.addProperty(kv[0], kv[1]);
		}
		JsonObject home = store.find("rooms", "room_id", room);
		row.addProperty("room_address", home == null ? "" : Store.str(home, "building_no") + Store.str(home, "unit_number") + "单元"
				+ Store.str(home, "room_number"));
		row.addProperty("owner_name", home == null ? "" : Store.str(home, "owner_name"));
		boolean help = r.get("repair[is_help]").equals("Y");
		JsonObject reporter = new JsonObject();
		reporter.addProperty("true_name", help ? r.get("repair[name]") : Store.str(me, "ture_name"));
		reporter.addProperty("nick_name", help ? "" : Store.str(me, "nick_name"));
		reporter.addProperty("avatar", help ? "" : Store.str(me, "avatar"));
		reporter.addProperty("mobile_phone", help ? r.get("repair[contact]") : Store.str(me, "mobile_phone"));
		row.add("reporter", reporter);
		JsonArray images = new JsonArray();
		for (Request.Upload up : r.files()) {
			switch (up.field) {
				case "image[]":
					images.add(a.saveFile("repair_" + id, up));
					break;
				case "voice[]":
					row.addProperty("voice", a.saveFile("repair_" + id, up));
					row.addProperty("voice_time", r.get("voice_time[0]"));
					break;
				case "video[]":
					row.addProperty("video", a.saveFile("repair_" + id, up));
					break;
				case "video_img":
					row.addProperty("video_img", a.saveFile("repair_" + id, up));
					break;
				default:
			}
		}
		row.add("images", images);
		store.table("repairs").add(row);
		return Reply.ok("报修成功");
	}
}
