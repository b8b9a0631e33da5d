// Stand-in replacement of the app's backend: the phone book (contacts/contacts, contacts_add, contacts_edit, contacts_del).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of table contacts: a directory entry of a community (user_id empty, grouped by its sort_name)
 * or a contact a staff member added (user_id = the owner), listed first under MINE. The app lets
 * only the first group's rows be deleted, so only one's own contacts can be.
 */
final class Contacts {
	static final String MINE = "我的联系人";

	private final Actions actions;
	private final Store store;

	private Contacts(Actions a) {
		this.actions = a;
		this.store = a.store;
	}

	static void register(Actions a) {
		Contacts c = new Contacts(a);
		a.read("contacts/contacts", c::list);
		a.write("contacts/contacts_add", c::add);
		a.write("contacts/contacts_edit", c::edit);
		a.write("contacts/contacts_del", c::delete);
	}

	Reply list(Request r) {
		String me = Store.str(actions.me(r), "user_id");
		Map<String, JsonArray> groups = new LinkedHashMap<>();
		groups.put(MINE, new JsonArray());
		for (JsonObject row : store.table("contacts")) {
			String owner = Store.str(row, "user_id");
			String group = owner.isEmpty() ? Store.str(row, "sort_name") : MINE;
			if (owner.isEmpty() ? Store.str(row, "community_id").equals(r.get("community_id")) : owner.equals(me)) {
				groups.computeIfAbsent(group, k -> new JsonArray()).add(item(row));
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("sort_name", g.getKey());
			o.add("contacts_list", g.getValue());
			out.add(o);
		}
		return Reply.ok(out);
	}

	private static JsonObject item(JsonObject row) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"wab_id", "contacts", "phone", "address", "commpany_name"}) {
			o.addProperty(k, Store.str(row, k));
		}
		return o;
	}

	Reply add(Request r) {
		JsonObject row = new JsonObject();
		row.addProperty("wab_id", store.nextId("contacts", "wab_id"));
		row.addProperty("user_id", Store.str(actions.me(r), "user_id"));
		fill(row, r.group("subd"));
		store.table("contacts").add(row);
		return Reply.ok("添加成功");
	}

	Reply edit(Request r) {
		Map<String, String> in = r.group("subd");
		JsonObject row = visible(actions.me(r), in.get("wab_id"));
		fill(row, in);
		return Reply.ok("修改成功");
	}

	Reply delete(Request r) {
		JsonObject u = actions.me(r);
		JsonObject row = visible(u, r.get("wab_id"));
		if (!Store.str(row, "user_id").equals(Store.str(u, "user_id"))) {
			return Reply.fail("只能删除自己添加的联系人");
		}
		store.table("contacts").remove(row);
		return Reply.ok("删除成功");
	}

	/** The contact with this wab_id if the user sees it (own, or the directory of one of their communities). */
	private JsonObject visible(JsonObject u, String wabId) {
		JsonObject row = store.find("contacts", "wab_id", wabId == null ? "" : wabId);
		if (row == null) {
			throw new Reply.Stop(0, "联系人不存在");
		}
		String owner = Store.str(row, "user_id");
		List<String> mine = Store.strings(u, "community_ids");
		if (owner.isEmpty() ? !mine.contains(Store.str(row, "community_id")) : !owner.equals(Store.str(u, "user_id"))) {
			throw new Reply.Stop(0, "联系人不存在");
		}
		return row;
	}

	/** Name and phone are required; address and company are kept as sent. */
	private static void fill(JsonObject row, Map<String, String> in) {
		String name = in.getOrDefault("contacts", "").trim();
		String phone = in.getOrDefault("phone", "").trim();
		if (name.isEmpty() || phone.isEmpty()) {
			throw new Reply.Stop(0, "请填写联系人和电话");
		}
		row.addProperty("contacts", name);
		row.addProperty("phone", phone);
		for (String k : new String[] {"address", "commpany_name", "property_id", "community_id"}) {
			if (in.containsKey(k)) {
				row.addProperty(k, in.get(k).trim());
			}
		}
	}
}
