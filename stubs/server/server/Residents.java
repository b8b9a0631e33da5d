// Stand-in replacement of the app's backend: the owner directory (msg/owner_list).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of table residents: one resident of a room (community_id, building_no, unit_number, room_id,
 * room_number) with their name, sex, avatar and chat account. The directory of a community nests
 * them by building, unit and room, each in number order.
 */
final class Residents {
	private static final String[] PERSON = {"true_name", "nick_name", "sex", "chat_account"};
	private static final Comparator<String> BY_NUMBER = Comparator.comparingInt(Residents::number).thenComparing(Comparator.naturalOrder());

	private final Actions actions;

	private Residents(Actions a) {
		this.actions = a;
	}

	static void register(Actions a) {
		a.read("msg/owner_list", new Residents(a)::list);
	}

	Reply list(Request r) {
		String community = r.get("community_id");
		if (!Store.strings(actions.me(r), "community_ids").contains(community)) {
			return Reply.fail("无权查看该小区");
		}
		List<JsonObject> rows = new ArrayList<>(actions.store.where("residents", "community_id", community));
		rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "building_no"), BY_NUMBER)
				.thenComparing(o -> Store.str(o, "unit_number"), BY_NUMBER)
				.thenComparing(o -> Store.str(o, "room_number"), BY_NUMBER));
		Map<String, JsonArray> units = new LinkedHashMap<>();
		Map<String, JsonArray> rooms = new LinkedHashMap<>();
		Map<String, JsonArray> people = new LinkedHashMap<>();
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			String building = Store.str(row, "building_no");
			String unit = building + "/" + Store.str(row, "unit_number");
			String room = unit + "/" + Store.str(row, "room_id");
			if (!units.containsKey(building)) {
				out.add(node("building_no", building, "unit", units.computeIfAbsent(building, k -> new JsonArray())));
			}
			if (!rooms.containsKey(unit)) {
				units.get(building).add(node("unit_number", Store.str(row, "unit_number"), "room_list", rooms.computeIfAbsent(unit, k -> new JsonArray())));
			}
			if (!people.containsKey(room)) {
				JsonObject o = node("room_number", Store.str(row, "room_number"), "user_list", people.computeIfAbsent(room, k -> new JsonArray()));
				o.addProperty("room_id", Store.str(row, "room_id"));
				rooms.get(unit).add(o);
			}
			JsonObject person = new JsonObject();
			for (String k : PERSON) {
				person.addProperty(k, Store.str(row, k));
			}
			person.addProperty("avatar", actions.mediaUrl(Store.str(row, "avatar")));
			people.get(room).add(person);
		}
		return Reply.ok(out);
	}

	private static JsonObject node(String key, String value, String listKey, JsonArray list) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		o.add(listKey, list);
		return o;
	}

	/** The first number in a label (1栋, 2单元, 1202); 0 when there is none. */
	private static int number(String label) {
		String digits = label.replaceAll("^\\D*(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
