// Stand-in replacement of the app's backend: attendance (attendance/sign_on, attendance/personal, attendance/count).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Table signs: one row a sign (sign_id, user_id, community_id, sign_date, sign_type ON / OFF, sign_time,
 * lng, lat, address, distance, out_range Y / N, status 正常 / 迟到 / 早退 / 加班). The working hours and the
 * place come from attendance_places (one a community). Monday to Friday are working days; a sign on
 * another day is overtime. The setting clock (yyyy-MM-dd HH:mm), when set, stands for the current time.
 */
final class Attendance {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private final Actions a;

	private Attendance(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Attendance at = new Attendance(a);
		a.write("attendance/sign_on", at::signOn);
		a.read("attendance/personal", at::personal);
		a.read("attendance/count", at::count);
	}

	private Calendar now() throws ParseException {
		Calendar c = Calendar.getInstance();
		String clock = a.server.setting("clock");
		if (!clock.isEmpty()) {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(clock));
		}
		return c;
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static boolean workday(Calendar c) {
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
	}

	private JsonObject sign(String userId, String day, String type) {
		for (JsonObject s : a.store.where("signs", "user_id", userId)) {
			if (Store.str(s, "sign_date").equals(day) && Store.str(s, "sign_type").equals(type)) {
				return s;
			}
		}
		return null;
	}

	/** The place of the user's communities nearest to lng/lat (the first one when no position is sent). */
	private JsonObject place(JsonObject u, double[] at) {
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String id : Store.strings(u, "community_ids")) {
			JsonObject p = a.store.find("attendance_places", "community_id", id);
			if (p == null) {
				continue;
			}
			double d = at == null ? 0 : distance(at, p);
			if (best == null || d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		if (best == null) {
			throw new Reply.Stop(0, "未设置考勤地点");
		}
		return best;
	}

	/** Metres between a position {lng, lat} and a place (haversine). */
	private static double distance(double[] at, JsonObject p) {
		double lat1 = Math.toRadians(at[1]);
		double lat2 = Math.toRadians(Double.parseDouble(Store.str(p, "lat")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(Store.str(p, "lng")) - at[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static double[] position(Request r) {
		try {
			return new double[] {Double.parseDouble(r.get("sign[lng]")), Double.parseDouble(r.get("sign[lat]"))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Reply signOn(Request r) throws ParseException {
		JsonObject u = a.me(r);
		String type = r.get("sign[sign_type]");
		if (!type.equals("ON") && !type.equals("OFF")) {
			return Reply.fail("签到类型错误");
		}
		Calendar now = now();
		String day = day(now);
		String userId = Store.str(u, "user_id");
		if (type.equals("ON") && sign(userId, day, "ON") != null) {
			return Reply.fail("今天已签到");
		}
		if (type.equals("OFF") && sign(userId, day, "ON") == null) {
			return Reply.fail("今天还未签到，不能签退");
		}
		if (type.equals("OFF") && sign(userId, day, "OFF") != null) {
			return Reply.fail("今天已签退");
		}
		double[] at = position(r);
		JsonObject p = place(u, at);
		String time = new SimpleDateFormat("HH:mm").format(now.getTime());
		String status = "正常";
		if (!workday(now)) {
			status = "加班";
		} else if (type.equals("ON") && time.compareTo(Store.str(p, "onwork_time")) > 0) {
			status = "迟到";
		} else if (type.equals("OFF") && time.compareTo(Store.str(p, "offwork_time")) < 0) {
			status = "早退";
		}
		long metres = at == null ? -1 : Math.round(distance(at, p));
		boolean outRange = metres > Long.parseLong(Store.str(p, "range"));
		String address = at == null ? "未获取到位置" : outRange ? "距" + Store.str(p, "address") + metres + "米" : Store.str(p, "address");

		JsonObject s = new JsonObject();
		s.addProperty("sign_id", a.store.nextId("signs", "sign_id"));
		s.addProperty("user_id", userId);
		s.addProperty("community_id", Store.str(p, "community_id"));
		s.addProperty("sign_date", day);
		s.addProperty("sign_type", type);
		s.addProperty("sign_time", time);
		s.addProperty("lng", r.get("sign[lng]"));
		s.addProperty("lat", r.get("sign[lat]"));
		s.addProperty("address", address);
		s.addProperty("distance", metres < 0 ? "" : String.valueOf(metres));
		s.addProperty("out_range", outRange ? "Y" : "N");
		s.addProperty("status", status);
		a.store.table("signs").add(s);

		JsonObject o = new JsonObject();
		o.addProperty(type.equals("ON") ? "onwork" : "offwork", "Y");
		o.addProperty("address", address);
		o.addProperty("info", (type.equals("ON") ? "签到时间：" : "签退时间：") + time
				+ (status.equals("正常") ? "" : " " + status) + (outRange ? " 范围外" : ""));
		return Reply.ok(o);
	}

	private static JsonObject row(String staus, String day) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		JsonObject o = new JsonObject();
		o.addProperty("staus", staus);
		o.addProperty("day", day);
		o.addProperty("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		return o;
	}

	private static JsonObject group(JsonArray info) {
		JsonObject o = new JsonObject();
		o.addProperty("days", String.valueOf(info.size()));
		o.add("info", info);
		return o;
	}

	/** The month so far: days before today with no sign in (working days) or no sign out count as missed. */
	Reply personal(Request r) throws ParseException {
		JsonObject u = a.me(r);
		String userId = Store.str(u, "user_id");
		Calendar now = now();
		String today = day(now);
		String month = today.substring(0, 8);
		JsonArray late = new JsonArray(), early = new JsonArray(), over = new JsonArray(), out = new JsonArray();
		JsonArray noIn = new JsonArray(), noOut = new JsonArray();
		List<JsonObject> signs = new ArrayList<>();
		for (JsonObject s : a.store.where("signs", "user_id", userId)) {
			if (Store.str(s, "sign_date").startsWith(month)) {
				signs.add(s);
			}
		}
		signs.sort((x, y) -> (Store.str(x, "sign_date") + Store.str(x, "sign_time")).compareTo(Store.str(y, "sign_date") + Store.str(y, "sign_time")));
		int actual = 0;
		for (JsonObject s : signs) {
			String day = Store.str(s, "sign_date");
			String status = Store.str(s, "status");
			boolean on = Store.str(s, "sign_type").equals("ON");
			String what = (on ? "签到 " : "签退 ") + Store.str(s, "sign_time");
			if (on) {
				actual++;
			}
			if (status.equals("迟到")) {
				late.add(row("迟到 " + Store.str(s, "sign_time"), day));
			} else if (status.equals("早退")) {
				early.add(row("早退 " + Store.str(s, "sign_time"), day));
			} else if (status.equals("加班") && on) {
				over.add(row("加班", day));
			}
			if (Store.str(s, "out_range").equals("Y")) {
				JsonObject o = row(what, day);
				o.addProperty("distance", Store.str(s, "distance"));
				out.add(o);
			}
		}
		int normal = 0;
		Calendar d = (Calendar) now.clone();
		int last = d.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= last; i++) {
			d.set(Calendar.DAY_OF_MONTH, i);
			String day = day(d);
			if (workday(d)) {
				normal++;
			}
			if (day.compareTo(today) >= 0) {
				continue;
			}
			boolean signedIn = sign(userId, day, "ON") != null;
			if (!signedIn && workday(d)) {
				noIn.add(row("未签到", day));
			} else if (signedIn && sign(userId, day, "OFF") == null) {
				noOut.add(row("未签退", day));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("sign_year", String.valueOf(now.get(Calendar.YEAR)));
		o.addProperty("sign_month", String.valueOf(now.get(Calendar.MONTH) + 1));
		o.addProperty("normal", String.valueOf(normal));
		o.addProperty("actual", String.valueOf(actual));
		o.add("late", group(late));
		o.add("early_leave", group(early));
		o.add("out_range", group(out));
		o.add("no_sign_in", group(noIn));
		o.add("no_sign_out", group(noOut));
		o.add("overwork", group(over));
		return Reply.ok(o);
	}

	/** Today's signs made in one of the user's communities (community_id; default the first) by its staff. */
	Reply count(Request r) throws ParseException {
		JsonObject u = a.me(r);
		List<String> mine = Store.strings(u, "community_ids");
		String community = r.has("community_id") ? r.get("community_id") : mine.isEmpty() ? "" : mine.get(0);
		if (!mine.contains(community)) {
			return Reply.fail("无权查看该小区的考勤");
		}
		Calendar now = now();
		String today = day(now);
		int signedIn = 0, late = 0, signedOut = 0;
		JsonArray info = new JsonArray();
		List<JsonObject> staff = new ArrayList<>();
		for (JsonObject w : a.store.table("users")) {
			if (Store.strings(w, "community_ids").contains(community)) {
				staff.add(w);
			}
		}
		for (JsonObject w : staff) {
			JsonObject on = sign(Store.str(w, "user_id"), today, "ON");
			JsonObject off = sign(Store.str(w, "user_id"), today, "OFF");
			on = on != null && Store.str(on, "community_id").equals(community) ? on : null;
			off = off != null && Store.str(off, "community_id").equals(community) ? off : null;
			signedIn += on == null ? 0 : 1;
			late += on != null && Store.str(on, "status").equals("迟到") ? 1 : 0;
			signedOut += off == null ? 0 : 1;
			JsonObject o = new JsonObject();
			o.addProperty("nick_name", Store.str(w, "nick_name"));
			o.addProperty("on_time", on == null ? "未签到" : Store.str(on, "sign_time") + " " + Store.str(on, "status"));
			o.addProperty("off_time", off == null ? "未签退" : Store.str(off, "sign_time") + " " + Store.str(off, "status"));
			info.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("sign_date", today);
		o.addProperty("week", WEEK[now.get(Calendar.DAY_OF_WEEK) - 1]);
		o.addProperty("total", String.valueOf(staff.size()));
		o.addProperty("sign_in", String.valueOf(signedIn));
		o.addProperty("late", String.valueOf(late));
		o.addProperty("sign_out", String.valueOf(signedOut));
		o.add("info", info);
		return Reply.ok(o);
	}
}
