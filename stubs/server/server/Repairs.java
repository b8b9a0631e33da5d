// Stand-in replacement of the app's backend: work orders (repair/repair_work_list, repair_who, receive,
// accept, edit_invalid, edit_finished, repair_qrc), their media and their QR images.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Table repairs (see seed-repairs.json). An order goes 待处理 → (accept: assigned by an admin) 已分配 →
 * (receive: the master takes it) 处理中 → (edit_finished) 已完成; accept also transfers an order to
 * another master (已分配 again); edit_invalid cancels an order not yet taken (已取消) or marks one in
 * work invalid (已无效). Admins see and act on every order of their communities, masters (role
 * normal) on new orders and their own.
 */
final class Repairs {
	static final String NEW = "待处理", ASSIGNED = "已分配", WORKING = "处理中", DONE = "已完成", CANCELLED = "已取消", INVALID = "已无效";
	/** The statuses a list filter (repair[repair_status]) shows; 全部 shows all, another label that status alone. */
	private static final Map<String, List<String>> FILTERS = new HashMap<>();
	static {
		FILTERS.put("待处理", Arrays.asList(NEW, ASSIGNED));
		FILTERS.put("待验收", Arrays.asList(WORKING, "已处理"));
		FILTERS.put("已完成", Arrays.asList(DONE, "已评价"));
		FILTERS.put("已取消", Arrays.asList(CANCELLED, INVALID));
	}
	private static final String[] ITEM = {"repair_id", "repair_no", "community_id", "room_id", "is_op", "parent_class",
			"sort_class", "repair_time", "serving_time", "description", "repair_status", "is_paid", "pay_type", "paid_fee",
			"paid_time", "cancel_reason", "post_time", "remarks", "allot_type", "position"};
	private static final String[] DONE_FIELDS = {"come_in_time", "come_out_time", "finished_time", "service_charge", "material_fee", "owner_cost"};
	private static final String[] ACCEPTANCE = {"acceptance_id", "accrepair_status", "satisfied", "service_quality", "contents",
			"stars", "post_time", "reply_content", "reply_time"};

	private final Actions a;
	private final Store store;

	Repairs(Actions a) {
		this.a = a;
		this.store = a.store;
	}

	static void register(Actions a) {
		Repairs p = new Repairs(a);
		p.copyMedia();
		a.read("repair/repair_work_list", p::list);
		a.read("repair/repair_who", p::workers);
		a.write("repair/receive", p::receive);
		a.write("repair/accept", p::accept);
		a.write("repair/edit_invalid", p::invalid);
		a.write("repair/edit_finished", p::finish);
		a.write("repair/repair_qrc", p::payQrc);
	}

	/** The seeded orders' pictures, voice clips and videos (stubs/server/media) are served like uploads. */
	private void copyMedia() {
		Path media = Paths.get(a.server.setting("seed")).getParent().resolve("media");
		try (DirectoryStream<Path> files = Files.newDirectoryStream(media)) {
			for (Path f : files) {
				Files.copy(f, a.server.filesDir.resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static boolean admin(JsonObject u) {
		return Store.str(u, "role").equals("admin");
	}

	private static boolean mine(JsonObject u, JsonObject row) {
		return Store.str(row, "repair_who").equals(Store.str(u, "user_id"));
	}

	/** The order with this id in one of the user's communities; else the action ends with 工单不存在. */
	private JsonObject order(JsonObject u, String id) {
		JsonObject row = store.find("repairs", "repair_id", id == null ? "" : id);
		if (row == null || !Store.strings(u, "community_ids").contains(Store.str(row, "community_id"))) {
			throw new Reply.Stop(0, "工单不存在");
		}
		return row;
	}

	/** The order, if it is not closed yet (new, given to a master or in work); else 该工单已结束. */
	private JsonObject open(JsonObject u, String id) {
		JsonObject row = order(u, id);
		if (!Arrays.asList(NEW, ASSIGNED, WORKING).contains(Store.str(row, "repair_status"))) {
			throw new Reply.Stop(0, "该工单已结束");
		}
		return row;
	}

	/** A master (role normal) acts only on orders given to him. */
	private static void own(JsonObject u, JsonObject row) {
		if (!admin(u) && !mine(u, row)) {
			throw new Reply.Stop(0, "只能处理自己的工单");
		}
	}

	Reply list(Request r) throws Exception {
		JsonObject u = a.me(r);
		String community = r.get("repair[community_id]");
		if (!Store.strings(u, "community_ids").contains(community)) {
			return Reply.fail("没有该小区的工单");
		}
		String filter = r.get("repair[repair_status]");
		List<String> shown = FILTERS.getOrDefault(filter, Collections.singletonList(filter));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : store.table("repairs")) {
			String status = Store.str(row, "repair_status");
			if (Store.str(row, "community_id").equals(community) && (filter.equals("全部") || shown.contains(status))
					&& (admin(u) || status.equals(NEW) || mine(u, row))) {
				rows.add(row);
			}
		}
		rows.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(rows, r)) {
			out.add(item(row, filter.equals("已完成")));
		}
		return Reply.ok(out);
	}

	/** One order as the lists send it; the page 已完成 reads acceptance as one object, the others as a list. */
	JsonObject item(JsonObject row, boolean oneAcceptance) throws Exception {
		JsonObject o = new JsonObject();
		for (String k : ITEM) {
			o.addProperty(k, Store.str(row, k));
		}
		o.addProperty("repair_qrcode", qrFile(a, "repair_qrc_" + Store.str(row, "repair_id") + ".png",
				"http://qrc.api.example/?qr_type=R&qr_code=" + Store.str(row, "repair_no") + "&t=" + Store.str(row, "repair_id")));
		JsonObject c = store.find("communities", "community_id", Store.str(row, "community_id"));
		JsonObject room = new JsonObject();
		for (String k : new String[] {"community_name", "property_id", "property_full_name", "property_telephone"}) {
			room.addProperty(k, c == null ? "" : Store.str(c, k));
		}
		for (String k : new String[] {"room_address", "owner_name", "building_area"}) {
			room.addProperty(k, Store.str(row, k));
		}
		o.add("room_info", room);
		JsonObject reporter = row.has("reporter") ? row.getAsJsonObject("reporter") : new JsonObject();
		JsonObject user = new JsonObject();
		for (String k : new String[] {"true_name", "nick_name", "mobile_phone"}) {
			user.addProperty(k, Store.str(reporter, k));
		}
		user.addProperty("avatar", a.mediaUrl(Store.str(reporter, "avatar")));
		o.add("user_info", user);
		JsonObject master = store.find("users", "user_id", Store.str(row, "repair_who"));
		master = master == null || Store.str(row, "repair_who").isEmpty() ? new JsonObject() : master;
		JsonObject repaird = new JsonObject();
		repaird.addProperty("repair_master_name", Store.str(master, "ture_name"));
		repaird.addProperty("repair_master_phone", Store.str(master, "mobile_phone"));
		for (String k : DONE_FIELDS) {
			repaird.addProperty(k, Store.str(row, k));
		}
		o.add("repaird", repaird);
		o.add("ivv_json", media(row));
		JsonArray acceptance = new JsonArray();
		for (JsonElement e : row.has("acceptance") ? row.getAsJsonArray("acceptance") : new JsonArray()) {
			JsonObject one = new JsonObject();
			for (String k : ACCEPTANCE) {
				one.addProperty(k, Store.str(e.getAsJsonObject(), k));
			}
			acceptance.add(one);
		}
		if (oneAcceptance) {
			JsonObject first = acceptance.size() > 0 ? acceptance.get(0).getAsJsonObject() : new JsonObject();
			for (String k : ACCEPTANCE) {
				first.addProperty(k, Store.str(first, k));
			}
			o.add("acceptance", first);
		} else {
			o.add("acceptance", acceptance);
		}
		return o;
	}

	/** images [{images}], voice [{voice, voice_time}], video [{video, video_img}], all as served URLs. */
	private JsonObject media(JsonObject row) {
		JsonObject ivv = new JsonObject();
		JsonArray images = new JsonArray();
		for (String name : Store.strings(row, "images")) {
			JsonObject i = new JsonObject();
			i.addProperty("images", a.mediaUrl(name));
			images.add(i);
		}
		ivv.add("images", images);
		ivv.add("voice", one(row, "voice", "voice_time", Store.str(row, "voice_time")));
		ivv.add("video", one(row, "video", "video_img", a.mediaUrl(Store.str(row, "video_img"))));
		return ivv;
	}

	/** [{key: URL, extraKey: extra}] when the order has that file, else []. */
	private JsonArray one(JsonObject row, String key, String extraKey, String extra) {
		JsonArray out = new JsonArray();
		if (!Store.str(row, key).isEmpty()) {
			JsonObject o = new JsonObject();
			o.addProperty(key, a.mediaUrl(Store.str(row, key)));
			o.addProperty(extraKey, extra);
			out.add(o);
		}
		return out;
	}

	/** A QR image of the text, written once under the name and served; returns its URL. */
	static String qrFile(Actions a, String name, String text) throws Exception {
		Path f = a.server.filesDir.resolve(name);
		if (!Files.exists(f)) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ImageIO.write(img, "png", f.toFile());
		}
		return a.mediaUrl(name);
	}

	/** The masters (role normal) of the community, to give an order to. */
	Reply workers(Request r) {
		a.me(r);
		JsonArray out = new JsonArray();
		for (JsonObject u : store.table("users")) {
			if (Store.str(u, "role").equals("normal") && Store.strings(u, "community_ids").contains(r.get("community_id"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] {"user_id", "ture_name", "mobile_phone"}) {
					o.addProperty(k, Store.str(u, k));
				}
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	/** A master takes a new order or one given to him: it is his, 处理中. */
	Reply receive(Request r) {
		JsonObject u = a.me(r);
		JsonObject row = order(u, r.get("repair_id"));
		String status = Store.str(row, "repair_status");
		if (!status.equals(NEW) && !status.equals(ASSIGNED)) {
			return Reply.fail("该工单已被处理");
		}
		if (!Store.str(row, "repair_who").isEmpty() && !mine(u, row)) {
			return Reply.fail("该工单已分配给其他师傅");
		}
		row.addProperty("repair_who", Store.str(u, "user_id"));
		row.addProperty("repair_status", WORKING);
		return Reply.ok("接单成功");
	}

	/** Gives the order to a master of its community (assign, or transfer while in work): 已分配. */
	Reply accept(Request r) {
		JsonObject u = a.me(r);
		Map<String, String> rep = r.group("rep");
		JsonObject row = open(u, rep.get("repair_id"));
		String status = Store.str(row, "repair_status");
		own(u, row);
		JsonObject worker = store.find("users", "user_id", rep.getOrDefault("repair_who", ""));
		if (worker == null || !Store.str(worker, "role").equals("normal")
				|| !Store.strings(worker, "community_ids").contains(Store.str(row, "community_id"))) {
			return Reply.fail("请选择维修师傅");
		}
		String time = rep.getOrDefault("appointed_time", "");
		if (!time.isEmpty() && !time.equals("尽快")) {
			row.addProperty("serving_time", time);
			row.addProperty("repair_time", "预约");
		}
		row.addProperty("repair_who", Store.str(worker, "user_id"));
		row.addProperty("remarks", rep.getOrDefault("remarks", ""));
		row.addProperty("repair_status", ASSIGNED);
		return Reply.ok(status.equals(NEW) ? "分配成功" : "转移成功");
	}

	/** Cancels an order not yet taken (已取消) or marks one in work invalid (已无效), with the reason. */
	Reply invalid(Request r) {
		JsonObject u = a.me(r);
		Map<String, String> rep = r.group("rep");
		JsonObject row = open(u, rep.get("repair_id"));
		String status = Store.str(row, "repair_status");
		if (!status.equals(NEW)) {
			own(u, row);
		}
		String reason = rep.getOrDefault("work_remarks", "").trim();
		if (reason.isEmpty()) {
			return Reply.fail("请填写原因");
		}
		row.addProperty("cancel_reason", reason);
		row.addProperty("repair_status", status.equals(WORKING) ? INVALID : CANCELLED);
		return Reply.ok(status.equals(WORKING) ? "已标记为无效" : "工单已取消");
	}

	/** Closes an order in work with its times, remarks, fees and payment type: 已完成. */
	Reply finish(Request r) {
		JsonObject u = a.me(r);
		Map<String, String> rep = r.group("rep");
		JsonObject row = order(u, rep.get("repair_id"));
		if (!Store.str(row, "repair_status").equals(WORKING)) {
			return Reply.fail("该工单不在处理中");
		}
		own(u, row);
		String in = rep.getOrDefault("come_in_time", ""), out = rep.getOrDefault("come_out_time", "");
		if (in.isEmpty() || out.isEmpty()) {
			return Reply.fail("请选择进户和出户时间");
		}
		String service = money(rep.get("service_charge")), material = money(rep.get("material_fee")), total = money(rep.get("owner_cost"));
		if (Double.parseDouble(total) <= 0) {
			return Reply.fail("请输入费用金额");
		}
		String paid = rep.getOrDefault("paid_type", "");
		if (!paid.equals("现金支付") && !paid.equals("扫码支付")) {
			return Reply.fail("请选择支付方式");
		}
		boolean cash = paid.equals("现金支付");
		String now = Actions.now();
		String[][] set = {{"come_in_time", in}, {"come_out_time", out}, {"work_remarks", rep.getOrDefault("work_remarks", "")},
				{"service_charge", service}, {"material_fee", material}, {"owner_cost", total}, {"pay_type", paid},
				{"is_paid", cash ? "Y" : "N"}, {"paid_fee", cash ? total : ""}, {"paid_time", cash ? now : ""},
				{"finished_time", now}, {"repair_status", DONE}};
		for (String[] kv : set) {
			row.addProperty(kv[0], kv[1]);
		}
		return Reply.ok("提交成功");
	}

	/** The URL of a QR image for the resident to pay the total of an order in work (kept as the order's pay_qrc). */
	Reply payQrc(Request r) throws Exception {
		JsonObject u = a.me(r);
		Map<String, String> rep = r.group("rep");
		JsonObject row = order(u, rep.get("repair_id"));
		if (!Store.str(row, "repair_status").equals(WORKING)) {
			return Reply.fail("该工单不在处理中");
		}
		String total = money(rep.get("total_cost"));
		if (Double.parseDouble(total) <= 0) {
			return Reply.fail("请输入费用金额");
		}
		String no = Store.str(row, "repair_no"), name = "pay_" + no + "_" + total.replace('.', '_') + ".png";
		row.addProperty("pay_qrc", name);
		return Reply.ok(qrFile(a, name, "http://qrc.api.example/?qr_type=PAY&qr_code=" + no + "&total_cost=" + total));
	}

	/** An amount as 0.00 text; a missing, negative or non-numeric one ends the action with 费用金额有误. */
	private static String money(String text) {
		try {
			double v = Double.parseDouble(text == null ? "" : text.trim());
			if (v >= 0) {
				return String.format("%.2f", v);
			}
		} catch (NumberFormatException ignored) {
		}
		throw new Reply.Stop(0, "费用金额有误");
	}
}
