// Stand-in replacement of the app's backend: the fields and files of one POST (url-encoded or multipart/form-data).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
	final Map<String, String> fields = new LinkedHashMap<>();
	final List<Upload> files = new ArrayList<>();

	public static final class Upload {
		public final String field;
		public final String fileName;
		public final byte[] data;

		Upload(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** The field's value; "" when it is missing, empty or the text "null" (how a null value may travel). */
	public String get(String name) {
		String v = fields.get(name);
		return v == null || v.equals("null") ? "" : v;
	}

	public boolean has(String name) {
		return !get(name).isEmpty();
	}

	/** The fields named prefix[key], as key → value (e.g. group("ovapp_data")). */
	public Map<String, String> group(String prefix) {
		Map<String, String> out = new LinkedHashMap<>();
		for (String k : fields.keySet()) {
			if (k.startsWith(prefix + "[") && k.endsWith("]")) {
				out.put(k.substring(prefix.length() + 1, k.length() - 1), get(k));
			}
		}
		return out;
	}

	public List<Upload> files() {
		return files;
	}

	public String action() {
		return get("f") + "/" + get("a");
	}

	static Request parse(String query, String contentType, InputStream in) throws IOException {
		Request r = new Request();
		if (query != null) {
			r.parseForm(query);
		}
		byte[] body = readAll(in);
		String type = contentType == null ? "" : contentType;
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = param(type, "boundary");
			if (boundary == null) {
				throw new IOException("multipart without boundary");
			}
			r.parseMultipart(body, boundary);
		} else {
			r.parseForm(new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private void parseForm(String s) throws UnsupportedEncodingException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		if (pos < 0) {
			throw new IOException("multipart boundary not found");
		}
		pos += delim.length;
		while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			pos += 2; // CRLF after the boundary
			int h = indexOf(body, headEnd, pos);
			if (h < 0) {
				throw new IOException("multipart part without headers end");
			}
			String headers = new String(body, pos, h - pos, StandardCharsets.UTF_8);
			int start = h + headEnd.length;
			int end = indexOf(body, next, start);
			if (end < 0) {
				throw new IOException("multipart part not closed");
			}
			addPart(headers, Arrays.copyOfRange(body, start, end));
			pos = end + next.length;
		}
	}

	private void addPart(String headers, byte[] data) {
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				name = param(line, "name");
				fileName = param(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		if (fileName == null) {
			fields.put(name, new String(data, StandardCharsets.UTF_8));
		} else if (data.length > 0 || !fileName.isEmpty()) {
			files.add(new Upload(name, fileName, data));
		}
	}

	/** A parameter of a header value: ...; key=value or key="value". */
	static String param(String header, String key) {
		for (String p : header.split(";")) {
			p = p.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
