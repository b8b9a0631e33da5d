// Stand-in replacement of the app's backend: one reply in the envelope {state, data_ver, ico, return_data}.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	final int state;
	final JsonElement data;
	final Map<String, JsonElement> top = new LinkedHashMap<>();

	private Reply(int state, Object data) {
		this.state = state;
		this.data = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
	}

	public static Reply of(int state, Object data) {
		return new Reply(state, data);
	}

	public static Reply ok(Object data) {
		return new Reply(1, data);
	}

	public static Reply fail(String message) {
		return new Reply(0, message);
	}

	/** Adds a top-level key next to return_data (e.g. upgrade_info). */
	public Reply with(String key, JsonElement value) {
		top.put(key, value);
		return this;
	}

	JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		o.addProperty("data_ver", 0);
		o.addProperty("ico", "success");
		o.add("return_data", data);
		for (Map.Entry<String, JsonElement> e : top.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/** Thrown by a check to end the action with this reply (state 0, 4, 5 …). */
	public static final class Stop extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Reply reply;

		public Stop(int state, String message) {
			super(message, null, false, false);
			this.reply = Reply.of(state, message);
		}
	}
}
