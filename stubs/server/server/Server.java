// Stand-in replacement of the app's backend: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings come from server.properties and seed data from seed.json, both in the folder named by
 * the system property server.dir (default stubs/server, relative to the working directory).
 * Every POST, whatever its path, is an API call dispatched on its fields f and a (see Actions);
 * GET /files/NAME serves stored uploads, GET /download/NAME the generated update package.
 */
public final class Server {
	final Properties settings;
	final Store store;
	final Actions actions;
	final Path filesDir;
	private final HttpServer http;
	private final ExecutorService pool;

	private Server(Properties settings) throws IOException {
		this.settings = settings;
		this.store = Store.load(Paths.get(settings.getProperty("seed")));
		this.filesDir = Files.createTempDirectory("lfgj-server-files");
		this.actions = new Actions(this);
		InetAddress host = InetAddress.getByName("127.0.0.1");
		this.http = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(settings.getProperty("port", "0").trim())), 0);
		this.pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static Server start() throws IOException {
		return start(new Properties());
	}

	/** Starts with server.properties overridden by the given settings (e.g. port=0 for a free port). */
	public static Server start(Properties overrides) throws IOException {
		Path dir = Paths.get(System.getProperty("server.dir", "stubs/server"));
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(Files.newInputStream(dir.resolve("server.properties")), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		p.setProperty("seed", dir.resolve("seed.json").toString());
		p.putAll(overrides);
		return new Server(p);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		File[] left = filesDir.toFile().listFiles();
		if (left != null) {
			for (File f : left) {
				f.delete();
			}
		}
		filesDir.toFile().delete();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/ — the value of the app's server_url. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public String setting(String key) {
		return settings.getProperty(key, "").trim();
	}

	/** Changes a setting while running (e.g. upgrade_version). */
	public void set(String key, String value) {
		settings.setProperty(key, value == null ? "" : value);
	}

	/** The password-reset code last sent to the phone, or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			String[] c = store.smsCodes.get(phone);
			return c == null ? null : c[0];
		}
	}

	/** A copy of a table's stored rows (users, communities, …). */
	public List<JsonObject> rows(String table) {
		synchronized (store) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject row : store.table(table)) {
				out.add(row.deepCopy());
			}
			return out;
		}
	}

	/** The URL at which a stored file is served. */
	String fileUrl(String name) {
		return url() + "files/" + name;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if (method.equals("POST")) {
				Request r = Request.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
				Reply reply;
				synchronized (store) {
					reply = actions.dispatch(r);
				}
				System.out.println("[server] " + r.action() + " -> " + reply.state);
				send(ex, 200, "application/json; charset=utf-8", Reply.GSON.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				Path f = filesDir.resolve(name);
				if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(f)) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = Files.probeContentType(f);
					send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
				}
			} else if (method.equals("GET") && path.startsWith("/download/")) {
				byte[] pkg = actions.updatePackage(path.substring("/download/".length()));
				if (pkg == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/vnd.android.package-archive", pkg);
				}
			} else if (method.equals("GET")) {
				send(ex, 200, "text/plain; charset=utf-8", "lfgj replacement server\n".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Starts the server alone; arguments key=value override settings (e.g. port=18800 upgrade_version=2.0). */
	public static void main(String[] args) throws IOException {
		Properties overrides = new Properties();
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq > 0) {
				overrides.setProperty(a.substring(0, eq), a.substring(eq + 1));
			}
		}
		final Server s = start(overrides);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Replacement server listening on " + s.url() + " (seed " + s.settings.getProperty("seed") + ")");
		for (Map.Entry<String, List<JsonObject>> t : s.store.tables.entrySet()) {
			System.out.println("  " + t.getKey() + ": " + t.getValue().size() + " rows");
		}
	}
}
