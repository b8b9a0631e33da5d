// Stand-in replacement of the app's backend: the staff member's own account (user/change_password) and its feedback to the company (user/feedback).
package server;

import com.google.gson.JsonObject;

final class Profile {
	static void register(Actions a) {
		a.read("user/change_password", r -> changePassword(a, r));
		a.read("user/feedback", r -> feedback(a, r));
	}

	/** Passwords travel as MD5 hex; the old one must match the stored one and the new one be typed twice alike. */
	static Reply changePassword(Actions a, Request r) {
		JsonObject u = a.me(r);
		if (!r.get("password_old").equalsIgnoreCase(Store.str(u, "password"))) {
			return Reply.fail("原密码错误");
		}
		String pwd = r.get("password_new").toLowerCase();
		if (pwd.isEmpty()) {
			return Reply.fail("请输入新密码");
		}
		if (!pwd.equals(r.get("password_new_confirm").toLowerCase())) {
			return Reply.fail("两次输入的密码不一致");
		}
		u.addProperty("password", pwd);
		return Reply.ok("密码修改成功，请重新登录");
	}

	/** Stores the typed text with the user's id and the time in table user_feedback. */
	static Reply feedback(Actions a, Request r) {
		String text = r.get("content").trim();
		if (text.isEmpty()) {
			return Reply.fail("请输入您的意见或建议");
		}
		JsonObject row = new JsonObject();
		row.addProperty("user_id", Store.str(a.me(r), "user_id"));
		row.addProperty("content", text);
		row.addProperty("post_time", Actions.now());
		a.store.table("user_feedback").add(row);
		return Reply.ok("感谢您的反馈");
	}
}
