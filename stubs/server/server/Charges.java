// Stand-in replacement of the app's backend: parking fees (service/park_fee) and the repair charge
// standards (repair/charge_standard).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Table parking: the cars in a community's car park (park_id, community_id, car_number with its
 * region character, entry_time; park_fee and pay_qrc of the last query); park_rates: hourly_rate
 * (yuan) by community_id. Table charge_standards: the repair price list of a property company
 * (property_id and the fields the app shows). The setting clock (yyyy-MM-dd HH:mm), when set, stands
 * for the current time.
 */
final class Charges {
	private static final String[] STANDARD = {"sort_id", "work_types", "sort_name", "labor_price", "labor_cut_price", "remarks"};
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Actions a;

	private Charges(Actions a) {
		this.a = a;
	}

	static void register(Actions a) {
		Charges c = new Charges(a);
		a.write("service/park_fee", c::parkFee);
		a.read("repair/charge_standard", c::standards);
	}

	/** The car parked in one of the user's communities whose plate, with or without its region character, is the one typed. */
	private JsonObject car(JsonObject u, String plate) {
		for (JsonObject row : a.store.table("parking")) {
			String p = Store.str(row, "car_number");
			if (!plate.isEmpty() && (p.equals(plate) || p.substring(1).equals(plate))
					&& Store.strings(u, "community_ids").contains(Store.str(row, "community_id"))) {
				return row;
			}
		}
		return null;
	}

	/** Every hour begun since the car came in, at its community's hourly rate, and a QR image to pay that fee. */
	Reply parkFee(Request r) throws Exception {
		JsonObject car = car(a.me(r), r.get("car_number").trim().toUpperCase());
		if (car == null) {
			return Reply.fail("未查询到该车辆的停车记录");
		}
		JsonObject rate = a.store.find("park_rates", "community_id", Store.str(car, "community_id"));
		if (rate == null) {
			return Reply.fail("该小区未设置停车收费标准");
		}
		String clock = a.server.setting("clock");
		LocalDateTime now = clock.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(clock + ":00", TIME);
		long minutes = Duration.between(LocalDateTime.parse(Store.str(car, "entry_time"), TIME), now).toMinutes();
		long hours = Math.max(1, (minutes + 59) / 60);
		String fee = new BigDecimal(Store.str(rate, "hourly_rate")).multiply(BigDecimal.valueOf(hours)).setScale(2).toPlainString();
		String id = Store.str(car, "park_id"), name = "park_" + id + "_" + fee.replace('.', '_') + ".png";
		car.addProperty("park_fee", fee);
		car.addProperty("pay_qrc", name);
		JsonObject o = new JsonObject();
		o.addProperty("park_fee", fee);
		o.addProperty("qrcode", Repairs.qrFile(a, name, "http://qrc.api.example/?qr_type=PARK&qr_code=" + id + "&park_fee=" + fee));
		return Reply.ok(o);
	}

	/** The property company's charge standards, a page at a time. */
	Reply standards(Request r) {
		a.me(r);
		JsonArray out = new JsonArray();
		for (JsonObject row : Actions.page(a.store.where("charge_standards", "property_id", r.get("property_id")), r)) {
			JsonObject o = new JsonObject();
			for (String k : STANDARD) {
				o.addProperty(k, Store.str(row, k));
			}
			out.add(o);
		}
		return Reply.ok(out);
	}
}
