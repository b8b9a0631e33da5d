// Stand-in replacement of the app's backend: the actions, keyed by "f/a", each computed from the store and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Actions {
	interface Action {
		Reply run(Request r) throws Exception;
	}

	final Server server;
	final Store store;
	private final Map<String, Action> actions = new HashMap<>();
	/** Actions that spend a save_token (field save_token or subd[save_token]). */
	private final Set<String> writes = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	Actions(Server server) {
		this.server = server;
		this.store = server.store;
		// Each action is added here: read(...) for one without a token, write(...) for one that spends a save_token.
		read("app_config/get_save_token", this::getSaveToken);
		read("login/do_lgoin", this::login);
		read("sendsms/getpwd_vercode", this::sendResetCode);
		read("sendsms/get_userpwd", this::resetPassword);
		read("sendsms/getreg_vercode", this::sendRegCode);
		read("login/do_reg", this::register);
		// Each later area registers its actions from its own class here, e.g. Notices.register(this).
		Attendance.register(this);
		Contacts.register(this);
		Profile.register(this);
		Notices.register(this);
		Repairs.register(this);
		Duty.register(this);
		Feedback.register(this);
		Owners.register(this);
		Charges.register(this);
		Services.register(this);
		Residents.register(this);
		Visitors.register(this);
		Rooms.register(this);
		DoorKeys.register(this);
		Reports.register(this);
		Home.register(this);
		read("user/save_userinfo", this::saveUserInfo);
		read("upload/avatar", this::uploadAvatar);
	}

	void read(String fa, Action a) {
		actions.put(fa, a);
	}

	void write(String fa, Action a) {
		actions.put(fa, a);
		writes.add(fa);
	}

	Reply dispatch(Request r) {
		try {
			String appId = server.setting("app_id");
			String appSecret = server.setting("app_secret");
			if ((!appId.isEmpty() && !appId.equals(r.get("app_id"))) || (!appSecret.isEmpty() && !appSecret.equals(r.get("app_secret")))) {
				return Reply.fail("应用未授权");
			}
			Action a = actions.get(r.action());
			if (a == null) {
				return Reply.fail("未知接口");
			}
			if (r.has("user_id")) {
				me(r);
			}
			if (writes.contains(r.action())) {
				spendToken(r);
			}
			return a.run(r);
		} catch (Reply.Stop stop) {
			return stop.reply;
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.fail("服务器错误");
		}
	}

	// ---- helpers for the actions ----

	/** The user whose user_id and session (session_key or session_rndid) the request carries; else state 5. */
	JsonObject me(Request r) {
		JsonObject u = store.find("users", "user_id", r.get("user_id"));
		String session = r.has("session_key") ? r.get("session_key") : r.get("session_rndid");
		if (u == null || session.isEmpty() || !session.equals(Store.str(u, "session_rndid"))) {
			throw new Reply.Stop(5, "你的账号在别处登陆,您被迫下线");
		}
		return u;
	}

	/** Uses up the request's save_token (or subd[save_token]); a missing or used one ends with state 4. */
	void spendToken(Request r) {
		String t = r.has("save_token") ? r.get("save_token") : r.get("subd[save_token]");
		if (!store.saveTokens.remove(t)) {
			throw new Reply.Stop(4, "save_token无效，请重新提交");
		}
	}

	/** The rows of one page: start_num (offset) and per_pager_nums (count, default 10). */
	static <T> List<T> page(List<T> rows, Request r) {
		int start = Math.max(0, toInt(r.get("start_num"), 0));
		int count = Math.max(0, toInt(r.get("per_pager_nums"), 10));
		if (start >= rows.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + count)));
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Stores an uploaded file under a new name beginning with prefix; returns the name (served at /files/name). */
	String saveFile(String prefix, Request.Upload up) throws IOException {
		String ext = "";
		int dot = up.fileName.lastIndexOf('.');
		if (dot >= 0 && up.fileName.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
			ext = up.fileName.substring(dot).toLowerCase();
		}
		String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
		Files.write(server.filesDir.resolve(name), up.data);
		return name;
	}

	/** A stored media value as a URL: absolute values as they are, file names under /files/. */
	String mediaUrl(String value) {
		if (value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		return server.fileUrl(value);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static final String[] PROFILE = {"nick_name", "ture_name", "sex", "birthday", "department_id"};

	JsonObject userInfo(JsonObject u, String lastLogin) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"jpush_tag", "pro_code", "chat_account", "chat_pwd", "nick_name", "ture_name",
				"user_id", "session_rndid", "mobile_phone", "department_id", "money"}) {
			o.addProperty(k, Store.str(u, k));
		}
		// Avatars are absolute URLs, used as they are by most screens; so no prefix.
		o.addProperty("app_avatar_url", "");
		o.addProperty("avatar", mediaUrl(Store.str(u, "avatar")));
		o.addProperty("last_login_time", lastLogin);
		for (String k : new String[] {"sex", "birthday", "role_name", "role"}) {
			o.addProperty(k, Store.str(u, k));
		}
		JsonArray mine = new JsonArray();
		// The current community (user/change_mycommunity) comes first: the app takes the first one.
		List<String> ids = new ArrayList<>(Store.strings(u, "community_ids"));
		if (ids.remove(Store.str(u, "current_community_id"))) {
			ids.add(0, Store.str(u, "current_community_id"));
		}
		for (String id : ids) {
			JsonObject c = store.find("communities", "community_id", id);
			if (c != null) {
				JsonObject m = new JsonObject();
				for (String k : new String[] {"community_id", "community_name", "property_id", "property_full_name"}) {
					m.addProperty(k, Store.str(c, k));
				}
				mine.add(m);
			}
		}
		o.add("my_community", mine);
		return o;
	}

	// ---- app_config ----

	Reply getSaveToken(Request r) {
		String t = UUID.randomUUID().toString().replace("-", "");
		store.saveTokens.add(t);
		JsonObject o = new JsonObject();
		o.addProperty("save_token", t);
		return Reply.ok(o);
	}

	// ---- login ----

	Reply login(Request r) {
		String phone = r.get("mobile_phone").trim();
		if (phone.isEmpty()) {
			return Reply.fail("请输入手机号");
		}
		JsonObject u = store.find("users", "mobile_phone", phone);
		if (u == null) {
			return Reply.fail("账号不存在");
		}
		if (!r.has("password") || !r.get("password").equalsIgnoreCase(Store.str(u, "password"))) {
			return Reply.fail("密码错误");
		}
		// A forced update (state 3) keeps the app on the login screen; otherwise the offer rides on the login.
		String version = server.setting("upgrade_version");
		boolean force = server.setting("upgrade_force").equalsIgnoreCase("Y");
		Reply reply;
		if (!version.isEmpty() && force) {
			reply = Reply.of(3, "请更新到最新版本");
		} else {
			String lastLogin = Store.str(u, "last_login_time");
			u.addProperty("session_rndid", UUID.randomUUID().toString().replace("-", ""));
			u.addProperty("last_login_time", now());
			JsonObject data = new JsonObject();
			data.add("user_info", userInfo(u, lastLogin));
			reply = Reply.ok(data);
		}
		if (!version.isEmpty()) {
			JsonObject up = new JsonObject();
			up.addProperty("url", server.url() + "download/" + packageName(version));
			up.addProperty("is_force", force ? "Y" : "N");
			up.addProperty("update_content", server.setting("upgrade_content"));
			up.addProperty("version", version);
			reply.with("upgrade_info", up);
		}
		return reply;
	}

	static String packageName(String version) {
		return "lfgj-" + version.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
	}

	/** The update package offered at login (a small generated zip), or null when the name is not the current one. */
	byte[] updatePackage(String name) throws IOException {
		String version = server.setting("upgrade_version");
		if (version.isEmpty() || !name.equals(packageName(version))) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("lfgj " + version + "\n" + server.setting("upgrade_content") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	// ---- sendsms (the SMS gateway is a stand-in: the code is logged, not sent) ----

	Reply sendResetCode(Request r) {
		String phone = r.get("mobile_phone").trim();
		if (store.find("users", "mobile_phone", phone) == null) {
			return Reply.fail("账号不存在");
		}
		return sendCode(phone);
	}

	Reply sendRegCode(Request r) {
		String phone = r.get("mobile_phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("手机号码错误");
		}
		if (store.find("users", "mobile_phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		return sendCode(phone);
	}

	private Reply sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		long until = System.currentTimeMillis() + 60000L * toInt(server.setting("sms_code_minutes"), 10);
		store.smsCodes.put(phone, new String[] {code, String.valueOf(until)});
		System.out.println("SMS to " + phone + ": " + code);
		return Reply.ok("验证码已发送，请注意查收");
	}

	/** Uses up the code sent to the phone; a wrong or expired code ends with state 0. */
	private void spendCode(String phone, String code) {
		String[] sent = store.smsCodes.get(phone);
		if (sent == null || !sent[0].equals(code.trim())) {
			throw new Reply.Stop(0, "验证码错误");
		}
		store.smsCodes.remove(phone);
		if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
			throw new Reply.Stop(0, "验证码已过期，请重新获取");
		}
	}

	Reply resetPassword(Request r) {
		String phone = r.get("mobile_phone").trim();
		JsonObject u = store.find("users", "mobile_phone", phone);
		if (u == null) {
			return Reply.fail("账号不存在");
		}
		String pwd = r.get("password_new").toLowerCase();
		if (!pwd.equals(r.get("password_new_confirm").toLowerCase())) {
			return Reply.fail("两次输入的密码不一致");
		}
		spendCode(phone, r.get("verification_code"));
		u.addProperty("password", pwd);
		return Reply.ok("密码重置成功，请使用新密码登录");
	}

	/** A new worker (role normal) in the first community, named by the phone. */
	Reply register(Request r) {
		String phone = r.get("mobile_phone").trim();
		if (store.find("users", "mobile_phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		spendCode(phone, r.get("verification_code"));
		JsonObject u = new JsonObject();
		u.addProperty("user_id", store.nextId("users", "user_id"));
		u.addProperty("mobile_phone", phone);
		u.addProperty("password", r.get("password").toLowerCase());
		u.addProperty("nick_name", phone);
		u.addProperty("role", "normal");
		u.addProperty("role_name", "维修工");
		JsonArray communities = new JsonArray();
		communities.add(Store.str(store.table("communities").get(0), "community_id"));
		u.add("community_ids", communities);
		store.table("users").add(u);
		return Reply.ok("注册成功，请登录");
	}

	// ---- user ----

	Reply saveUserInfo(Request r) {
		JsonObject u = me(r);
		Map<String, String> in = r.group("ovapp_data");
		if (in.isEmpty()) {
			return Reply.fail("没有要修改的资料");
		}
		JsonObject changed = new JsonObject();
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = e.getKey();
			String v = e.getValue().trim();
			String bad = checkProfile(k, v);
			if (bad != null) {
				return Reply.fail(bad);
			}
			changed.addProperty(k, v);
		}
		for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
			u.add(e.getKey(), e.getValue());
		}
		return Reply.ok(changed);
	}

	private static String checkProfile(String key, String v) {
		for (String k : PROFILE) {
			if (k.equals(key)) {
				return v.isEmpty() ? "内容不能为空" : null;
			}
		}
		return "不能修改该资料";
	}

	// ---- upload ----

	Reply uploadAvatar(Request r) throws IOException {
		JsonObject u = me(r);
		if (r.files().isEmpty() || r.files().get(0).data.length == 0) {
			return Reply.fail("请选择图片");
		}
		String name = saveFile("avatar_" + Store.str(u, "user_id"), r.files().get(0));
		u.addProperty("avatar", name);
		return Reply.ok(server.fileUrl(name));
	}
}
