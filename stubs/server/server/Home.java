// Stand-in replacement of the app's backend: the home dashboard (service/home) and the current community
// (user/change_mycommunity).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * service/home counts, in the requested community (one of the user's): the unassigned work orders
 * (待处理), and today's complaints (feed_type 5) and consultations (6); with the banner (table ads)
 * of the community's property, in sort order. Today is the date of the setting clock when set.
 * user/change_mycommunity keeps the chosen community on the user (current_community_id).
 */
final class Home {
	private final Actions a;

	private Home(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Home h = new Home(a);
		a.read("service/home", h::home);
		a.write("user/change_mycommunity", h::changeCommunity);
	}

	/** The requested community when it is one of the user's; else state 0. */
	private JsonObject community(JsonObject me, String id) {
		JsonObject c = a.store.find("communities", "community_id", id);
		if (c == null || !Store.strings(me, "community_ids").contains(id)) {
			throw new Reply.Stop(0, "没有该小区的权限");
		}
		return c;
	}

	Reply home(Request r) {
		JsonObject me = a.me(r);
		JsonObject c = community(me, r.get("community_id"));
		String id = Store.str(c, "community_id");
		String clock = a.server.setting("clock");
		String today = (clock.isEmpty() ? Actions.now() : clock).substring(0, 10);
		int repairs = 0, complaints = 0, consults = 0;
		for (JsonObject row : a.store.where("repairs", "community_id", id)) {
			if (Store.str(row, "repair_status").equals("待处理")) {
				repairs++;
			}
		}
		for (JsonObject row : a.store.where("feedbacks", "community_id", id)) {
			if (Store.str(row, "post_time").startsWith(today)) {
				if (Store.str(row, "feed_type").equals("5")) {
					complaints++;
				} else if (Store.str(row, "feed_type").equals("6")) {
					consults++;
				}
			}
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("repair_nums", repairs);
		counts.addProperty("complaint_nums", complaints);
		counts.addProperty("feedback_nums", consults);
		List<JsonObject> ads = new ArrayList<>(a.store.where("ads", "property_id", Store.str(c, "property_id")));
		ads.sort((x, y) -> Integer.compare(Actions.toInt(Store.str(x, "sort"), 0), Actions.toInt(Store.str(y, "sort"), 0)));
		JsonArray list = new JsonArray();
		for (JsonObject ad : ads) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"ad_list_id", "ad_pos", "ad_name", "ad_url", "open_type", "app_key", "app_value"}) {
				o.addProperty(k, Store.str(ad, k));
			}
			o.addProperty("img_url", a.mediaUrl(Store.str(ad, "image")));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("repari_data", counts);
		data.add("ad_list", list);
		return Reply.ok(data);
	}

	Reply changeCommunity(Request r) {
		JsonObject me = a.me(r);
		JsonObject c = community(me, r.get("community_id"));
		if (!Store.str(c, "property_id").equals(r.get("property_id"))) {
			return Reply.fail("小区与物业不符");
		}
		me.addProperty("current_community_id", Store.str(c, "community_id"));
		return Reply.ok("切换成功");
	}
}
