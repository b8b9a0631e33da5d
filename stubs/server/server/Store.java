// Stand-in replacement of the app's backend: the data in memory, tables of JSON rows loaded from seed.json and seed-*.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
	final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	/** Issued save_tokens not yet used. */
	final Set<String> saveTokens = new HashSet<>();
	/** Password-reset codes by phone: {code, expiry millis}. */
	final Map<String, String[]> smsCodes = new HashMap<>();

	/** Loads seed.json and every seed-*.json beside it (one file an area); each top-level array is a table. */
	static Store load(Path seed) throws IOException {
		Store s = new Store();
		List<Path> files = new ArrayList<>();
		files.add(seed);
		try (DirectoryStream<Path> more = Files.newDirectoryStream(seed.getParent(), "seed-*.json")) {
			for (Path p : more) {
				files.add(p);
			}
		}
		for (Path file : files) {
			try (Reader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
				JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : root.entrySet()) {
					if (e.getKey().startsWith("_")) {
						continue;
					}
					List<JsonObject> rows = s.table(e.getKey());
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						rows.add(row.getAsJsonObject());
					}
				}
			}
		}
		return s;
	}

	/** The table's rows (live); an unknown table is created empty. */
	public List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<>();
			tables.put(name, t);
		}
		return t;
	}

	public JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (str(row, key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	public List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : table(table)) {
			if (str(row, key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** One more than the largest numeric value of key in the table, as text. */
	public String nextId(String table, String key) {
		long max = 0;
		for (JsonObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(row, key)));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** A row's value as text; "" when missing or null. */
	public static String str(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static List<String> strings(JsonObject row, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = row.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : (JsonArray) e) {
				out.add(x.getAsString());
			}
		}
		return out;
	}
}
