// Stand-in replacement of the app's backend: residents' complaints and consultations (service/feedback_list, service/reply_feedback).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table feedbacks: one row a complaint (feed_type 5) or consultation (6) of a community, with the
 * resident (true_name, avatar, contact), content, post_time and images; a reply sets is_reply Y,
 * reply_content, reply_time, reply_images (stored picture names) and reply_user_id.
 */
final class Feedback {
	private final Actions a;

	private Feedback(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Feedback f = new Feedback(a);
		a.read("service/feedback_list", f::list);
		a.write("service/reply_feedback", f::reply);
	}

	private static void checkCommunity(JsonObject me, String communityId) {
		if (!Store.strings(me, "community_ids").contains(communityId)) {
			throw new Reply.Stop(0, "无权查看该小区的反馈");
		}
	}

	/** The community's rows of the feed_type (none = both), replied (Y), unreplied (N) or all (A), newest first, one page. */
	Reply list(Request r) {
		JsonObject me = a.me(r);
		String communityId = r.get("community_id");
		checkCommunity(me, communityId);
		String type = r.get("feed_type");
		String replied = r.get("is_reply");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : a.store.where("feedbacks", "community_id", communityId)) {
			boolean typeOk = type.isEmpty() || type.equals(Store.str(row, "feed_type"));
			boolean replyOk = !(replied.equals("Y") || replied.equals("N")) || replied.equals(Store.str(row, "is_reply"));
			if (typeOk && replyOk) {
				rows.add(row);
			}
		}
		rows.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(rows, r)) {
			out.add(shown(row));
		}
		JsonObject data = new JsonObject();
		data.add("feedback_list", out);
		return Reply.ok(data);
	}

	private JsonObject shown(JsonObject row) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"feedback_id", "contact", "content", "post_time", "is_reply", "reply_content", "reply_time"}) {
			o.addProperty(k, Store.str(row, k));
		}
		JsonObject user = new JsonObject();
		user.addProperty("avatar", a.mediaUrl(Store.str(row, "avatar")));
		user.addProperty("true_name", Store.str(row, "true_name"));
		o.add("user_info", user);
		o.add("images_json", files(row, "images"));
		o.add("reply_images", files(row, "reply_images"));
		return o;
	}

	private JsonArray files(JsonObject row, String key) {
		JsonArray out = new JsonArray();
		for (String name : Store.strings(row, key)) {
			JsonObject f = new JsonObject();
			f.addProperty("file", a.mediaUrl(name));
			out.add(f);
		}
		return out;
	}

	/** Stores the reply text and its pictures (parts image[]) on an unreplied row of one's community. */
	Reply reply(Request r) throws IOException {
		JsonObject me = a.me(r);
		JsonObject row = a.store.find("feedbacks", "feedback_id", r.get("feed[feedback_id]"));
		if (row == null) {
			return Reply.fail("反馈不存在");
		}
		checkCommunity(me, Store.str(row, "community_id"));
		if (Store.str(row, "is_reply").equals("Y")) {
			return Reply.fail("该反馈已回复");
		}
		String content = r.get("feed[reply_content]").trim();
		if (content.isEmpty()) {
			return Reply.fail("请输入回复信息");
		}
		JsonArray pictures = new JsonArray();
		for (Request.Upload up : r.files()) {
			if (up.field.equals("image[]") && up.data.length > 0) {
				pictures.add(a.saveFile("feedback_" + Store.str(row, "feedback_id"), up));
			}
		}
		row.addProperty("is_reply", "Y");
		row.addProperty("reply_content", content);
		row.addProperty("reply_time", Actions.now());
		row.add("reply_images", pictures);
		row.addProperty("reply_user_id", Store.str(me, "user_id"));
		return Reply.ok("回复成功");
	}
}
