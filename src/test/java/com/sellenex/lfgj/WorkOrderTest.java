package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.Work;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class WorkOrderTest extends AppTestBase {
	/** Reads Work rows; its File fields (local copies of the media) stay empty. */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaredClass() == File.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	/** A repair action sent as the screens send it; returns the reply. */
	private JSONObject post(Activity main, String action, String... fields) {
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		HashMap<String, String> m = new HashMap<>();
		Encrypt.AddMap(m, "mlgj_api", "repair", action, sp.getString("user_id", ""), sp.getString("session_rndid", ""));
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		JSONObject[] reply = new JSONObject[1];
		Futil.xutils(Command.TextUrl, m, into(reply), -21);
		waitUntil(action, () -> reply[0] != null);
		return reply[0];
	}

	private static Handler into(JSONObject[] reply) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (JSONObject) msg.obj;
			}
		};
	}

	/** A repair action that spends a save_token, fetched first as the screens do. */
	private JSONObject write(Activity main, String action, String... fields) throws Exception {
		JSONObject[] token = new JSONObject[1];
		Encrypt.GetSaveToken(new SharePreferenceUtil(main).getString("user_id", ""), into(token), -10000);
		waitUntil("a token", () -> token[0] != null);
		String[] all = Arrays.copyOf(fields, fields.length + 2);
		all[fields.length] = "save_token";
		all[fields.length + 1] = token[0].getJSONObject("return_data").getString("save_token");
		return post(main, action, all);
	}

	/** A page of the work-order list (repair_work_list) read into Work rows as WorkFragment reads it. */
	private List<Work> orders(Activity main, String status) throws Exception {
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		String items = post(main, "repair_work_list", "repair[property_id]", sp.getString("property_id", ""), "repair[community_id]",
				sp.getString("community_id", ""), "repair[repair_status]", status, "start_num", "0", "per_pager_nums", "20")
				.getJSONArray("return_data").toString();
		List<Work> works = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(items).getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject(), w = new JsonObject(), ivv = item.getAsJsonObject("ivv_json");
			for (String part : new String[] {"room_info", "user_info", "repaird"}) {
				item.getAsJsonObject(part).entrySet().forEach(f -> w.add(f.getKey(), f.getValue()));
			}
			item.entrySet().stream().filter(f -> f.getValue().isJsonPrimitive()).forEach(f -> w.add(f.getKey(), f.getValue()));
			JsonArray images = new JsonArray();
			ivv.getAsJsonArray("images").forEach(i -> images.add(i.getAsJsonObject().get("images")));
			w.add("images", images);
			for (JsonElement v : ivv.getAsJsonArray("voice")) {
				w.add("voice", v.getAsJsonObject().get("voice"));
				w.add("voice_time", v.getAsJsonObject().get("voice_time"));
			}
			for (JsonElement v : ivv.getAsJsonArray("video")) {
				w.add("video", v.getAsJsonObject().get("video"));
				w.add("video_im", v.getAsJsonObject().get("video_img"));
			}
			w.add("acceptances", new JsonArray());
			works.add(GSON.fromJson(w, Work.class));
		}
		return works;
	}

	private static String ids(List<Work> works) {
		return works.stream().map(Work::getRepair_id).collect(Collectors.joining(","));
	}

	/** The stored order with this number. */
	private JsonObject stored(String no) {
		return server.rows("repairs").stream().filter(o -> o.get("repair_no").getAsString().equals(no)).findFirst().get();
	}

	@Test
	public void listsFilterByCommunityAndStatusAndPage() throws Exception {
		MainActivity admin = loggedIn("13800000001", "admin123");
		assertEquals("4,3,2,1,5,6,7,8", ids(orders(admin, "全部")));
		assertEquals("3,2,1", ids(orders(admin, "待处理")));
		assertEquals("5,6", ids(orders(admin, "已完成")));
		assertEquals(2, post(admin, "repair_work_list", "repair[community_id]", "1", "repair[repair_status]", "全部", "start_num", "2",
				"per_pager_nums", "2").getJSONArray("return_data").length());
	}

	@Test
	public void mastersSeeNewOrdersAndTheirOwnAndActOnlyOnThese() throws Exception {
		MainActivity master = loggedIn("13800000021", "worker123");
		assertEquals("2,1,5,8", ids(orders(master, "全部")));
		assertEquals("该工单已分配给其他师傅", write(master, "receive", "repair_id", "3").getString("return_data"));
		assertEquals("只能处理自己的工单", write(master, "edit_invalid", "rep[repair_id]", "4", "rep[work_remarks]", "重复").getString("return_data"));
		assertEquals("请填写原因", write(master, "edit_invalid", "rep[repair_id]", "2", "rep[work_remarks]", " ").getString("return_data"));
		assertEquals("工单已取消", write(master, "edit_invalid", "rep[repair_id]", "2", "rep[work_remarks]", "已修好").getString("return_data"));
		assertEquals("已取消", stored("BX20240301002").get("repair_status").getAsString());
		assertEquals("工单不存在", write(master, "receive", "repair_id", "9").getString("return_data"));
	}
}
