// Stand-in replacement of the app's backend: butler service orders (service/dsservice_list, service_order_list, service_set, cancel_dsservice).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table express_orders: one row an express order (exservice_id, community_id, order_no, express_type,
 * express_fee, contacts, tel, address_info, ordered_time, remark, status). Table service_orders: one
 * row a water (W), home (H) or repair (R) service order (hservice_id, community_id, service_type,
 * service_id, order_no, contacts, tel, address_info, order_times, remarks, status). A pending order
 * (待处理) is set to 已处理 or 已取消, with handle_user_id and handle_time.
 */
final class Services {
	private static final String PENDING = "待处理";
	private final Actions a;

	private Services(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Services s = new Services(a);
		a.read("service/dsservice_list", s::expressList);
		a.read("service/service_order_list", s::serviceList);
		a.write("service/cancel_dsservice", s::setExpress);
		a.write("service/service_set", s::setService);
	}

	private static void checkCommunity(JsonObject me, String communityId) {
		if (!Store.strings(me, "community_ids").contains(communityId)) {
			throw new Reply.Stop(0, "无权查看该小区的订单");
		}
	}

	/** The community's express orders, newest first, one page. */
	Reply expressList(Request r) {
		checkCommunity(a.me(r), r.get("community_id"));
		return Reply.ok(page(a.store.where("express_orders", "community_id", r.get("community_id")), "ordered_time", r));
	}

	/** The community's service orders of the service_type, newest first, one page; the type is shown by its name. */
	Reply serviceList(Request r) {
		checkCommunity(a.me(r), r.get("community_id"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : a.store.where("service_orders", "community_id", r.get("community_id"))) {
			if (Store.str(row, "service_type").equals(r.get("service_type"))) {
				rows.add(row);
			}
		}
		JsonArray out = page(rows, "order_times", r);
		for (int i = 0; i < out.size(); i++) {
			JsonObject o = out.get(i).getAsJsonObject();
			o.addProperty("service_type", typeName(Store.str(o, "service_type")));
		}
		return Reply.ok(out);
	}

	private static String typeName(String type) {
		switch (type) {
			case "W":
				return "送水服务";
			case "H":
				return "家政服务";
			case "R":
				return "维修服务";
			default:
				return type;
		}
	}

	private static JsonArray page(List<JsonObject> rows, String timeKey, Request r) {
		rows.sort((x, y) -> Store.str(y, timeKey).compareTo(Store.str(x, timeKey)));
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(rows, r)) {
			out.add(row.deepCopy());
		}
		return out;
	}

	Reply setExpress(Request r) {
		return set(r, "express_orders", "exservice_id", r.get("eo[exservice_id]"), r.get("eo[status]"));
	}

	Reply setService(Request r) {
		return set(r, "service_orders", "hservice_id", r.get("hservice_id"), r.get("status"));
	}

	/** Sets a pending order of one's community to 已处理 or 已取消. */
	private Reply set(Request r, String table, String key, String id, String status) {
		JsonObject me = a.me(r);
		JsonObject row = a.store.find(table, key, id);
		if (row == null) {
			return Reply.fail("订单不存在");
		}
		checkCommunity(me, Store.str(row, "community_id"));
		if (!status.equals("已处理") && !status.equals("已取消")) {
			return Reply.fail("订单状态错误");
		}
		if (!Store.str(row, "status").equals(PENDING)) {
			return Reply.fail("该订单" + Store.str(row, "status"));
		}
		row.addProperty("status", status);
		row.addProperty("handle_user_id", Store.str(me, "user_id"));
		row.addProperty("handle_time", Actions.now());
		return Reply.ok(status.equals("已处理") ? "订单已处理" : "订单已取消");
	}
}
