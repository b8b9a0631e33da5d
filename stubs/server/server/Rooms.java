// Stand-in replacement of the app's backend: the room picker's building, unit and room lists (repair/man_location).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** Table rooms: a room of a community with its building (building_id, building_no), unit_number and room_number. */
final class Rooms {
	private final Actions a;

	private Rooms(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		a.read("repair/man_location", new Rooms(a)::location);
	}

	/** The community's buildings; with bulding_id (sic) its units; with unit_number too, the unit's rooms. */
	Reply location(Request r) {
		JsonObject me = a.me(r);
		String community = r.get("community_id");
		if (!Store.strings(me, "community_ids").contains(community)) {
			return Reply.fail("无权查看该小区");
		}
		String building = r.get("bulding_id");
		String unit = r.get("unit_number");
		Set<String> seen = new LinkedHashSet<>();
		JsonArray out = new JsonArray();
		for (JsonObject room : a.store.where("rooms", "community_id", community)) {
			JsonObject o = new JsonObject();
			if (building.isEmpty()) {
				o.addProperty("building_id", Store.str(room, "building_id"));
				o.addProperty("building_no", Store.str(room, "building_no"));
			} else if (!building.equals(Store.str(room, "building_id"))) {
				continue;
			} else if (unit.isEmpty()) {
				o.addProperty("unit_number", Store.str(room, "unit_number"));
			} else if (unit.equals(Store.str(room, "unit_number"))) {
				o.addProperty("room_id", Store.str(room, "room_id"));
				o.addProperty("room_number", Store.str(room, "room_number"));
			} else {
				continue;
			}
			if (seen.add(o.toString())) {
				out.add(o);
			}
		}
		if (out.size() == 0) {
			return Reply.fail("暂无数据");
		}
		return Reply.ok(out);
	}
}
