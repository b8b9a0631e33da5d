// Stand-in replacement of the app's backend: owner registrations waiting for review (user/owner_list, user/owner_pass).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Table owner_audits: one row a registration (audit_id, community_id, the owner's data, avatar and
 * up_files as stored picture names, post_time); a decision fills is_passed (Y / N), remark,
 * audit_user_id and audit_time, and takes the row off the pending list.
 */
final class Owners {
	private final Actions a;

	private Owners(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Owners o = new Owners(a);
		o.storeSeedPictures();
		a.read("user/owner_list", o::list);
		a.write("user/owner_pass", o::pass);
	}

	/** The seed names its pictures; each becomes a stored picture served like an upload. */
	private void storeSeedPictures() {
		try {
			for (JsonObject row : a.store.table("owner_audits")) {
				row.addProperty("avatar", picture(Store.str(row, "avatar")));
				JsonArray files = new JsonArray();
				for (String name : Store.strings(row, "up_files")) {
					files.add(picture(name));
				}
				row.add("up_files", files);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain picture (a card on a background, coloured by the name) stored under the name. */
	private String picture(String name) throws IOException {
		if (name.isEmpty()) {
			return name;
		}
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillRoundRect(20, 25, 120, 70, 10, 10);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return a.saveFile(name.replaceAll("\\.png$", ""), new Request.Upload("file", name, png.toByteArray()));
	}

	/** The staff member's community, or state 0 when it is not one of theirs. */
	private void checkCommunity(JsonObject me, String communityId) {
		if (!Store.strings(me, "community_ids").contains(communityId)) {
			throw new Reply.Stop(0, "无权审核该小区的业主");
		}
	}

	/** Pending registrations of the community, newest first, one page. */
	Reply list(Request r) {
		JsonObject me = a.me(r);
		String communityId = r.get("community_id");
		checkCommunity(me, communityId);
		List<JsonObject> pending = new ArrayList<>();
		for (JsonObject row : a.store.where("owner_audits", "community_id", communityId)) {
			if (Store.str(row, "is_passed").isEmpty()) {
				pending.add(row);
			}
		}
		pending.sort((x, y) -> Store.str(y, "post_time").compareTo(Store.str(x, "post_time")));
		JsonObject community = a.store.find("communities", "community_id", communityId);
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(pending, r)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"audit_id", "nick_name", "sex", "post_time", "city_name", "building_name", "unit_number", "room_number"}) {
				o.addProperty(k, Store.str(row, k));
			}
			o.addProperty("community_name", community == null ? "" : Store.str(community, "community_name"));
			o.addProperty("avatar", a.mediaUrl(Store.str(row, "avatar")));
			JsonArray files = new JsonArray();
			for (JsonElement f : row.getAsJsonArray("up_files")) {
				JsonObject file = new JsonObject();
				file.addProperty("file", a.mediaUrl(f.getAsString()));
				files.add(file);
			}
			o.add("up_files", files);
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** Approves (Y) or rejects (N) a pending registration with the remark. */
	Reply pass(Request r) {
		JsonObject me = a.me(r);
		JsonObject row = a.store.find("owner_audits", "audit_id", r.get("audit_id"));
		if (row == null) {
			return Reply.fail("该申请不存在");
		}
		checkCommunity(me, Store.str(row, "community_id"));
		if (!Store.str(row, "is_passed").isEmpty()) {
			return Reply.fail("该申请已审核");
		}
		String passed = r.get("is_passed");
		if (!passed.equals("Y") && !passed.equals("N")) {
			return Reply.fail("请选择通过或拒绝");
		}
		row.addProperty("is_passed", passed);
		row.addProperty("remark", r.get("remark").trim());
		row.addProperty("audit_user_id", Store.str(me, "user_id"));
		row.addProperty("audit_time", Actions.now());
		return Reply.ok(passed.equals("Y") ? "审核通过" : "已拒绝该申请");
	}
}
