/*
 * Replacement for the app's backend (which can't be had): base of the per-php-file act classes.
 * An act is a public method `public Object act(Req p)`; its return value becomes the envelope's
 * "result", `throw fail(code, msg)` gives the error envelope. Helpers here are protected so that
 * they are never taken for acts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Acts {
	protected final State st;

	protected Acts(State st) {
		this.st = st;
	}

	/** The request's parameters (query, form body, multipart text parts) and uploaded files. */
	public static class Req extends HashMap<String, String> {
		public final Map<String, Upload> files = new HashMap<String, Upload>();

		/** The parameter, "" when absent. */
		public String s(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}
	}

	public static class Upload {
		public final String filename;
		public final byte[] data;

		public Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** An error reply: {"statusCode":0,"error":{"code":code,"msg":msg}}. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	protected static Fail fail(int code, String msg) {
		return new Fail(code, msg);
	}

	/** obj("k1", v1, "k2", v2, ...); values go through Gson. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], CotteServer.GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/** {"success": msg}, what the "succ" parsers read. */
	protected static JsonObject ok(String msg) {
		return obj("success", msg);
	}

	/** The user of p's token; code 100 when the token is unknown. */
	protected State.User user(Req p) {
		State.User u = st.tokens.get(p.s("token"));
		if (u == null) {
			throw fail(100, "登录过期，请重新登录!");
		}
		return u;
	}

	/** No token at all: a guest (the app sends "" or "null"), not an expired login. */
	protected boolean guest(Req p) {
		return p.s("token").isEmpty() || p.s("token").equals("null");
	}

	/** Checks and uses up the SMS code issued for (phone, type). */
	protected void checkCode(String phone, String type, String code) {
		if (code.isEmpty() || !code.equals(st.code(phone, type))) {
			throw fail(103, "验证码错误");
		}
		st.codes.remove(phone + " " + type);
	}

	protected String url(String path) {
		return st.base + path;
	}

	/** A copy of a catalogue entry, with server paths ("/...") made absolute. */
	protected JsonElement cat(String key) {
		return abs(st.cat.get(key));
	}

	private JsonElement abs(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				o.add(x.getKey(), abs(x.getValue()));
			}
			return o;
		} else if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(abs(x));
			}
			return a;
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
			return new JsonPrimitive(url(e.getAsString()));
		}
		return e.deepCopy();
	}

	/** The page of list that pageIndex (from 1) and pageSize (default 20) name. */
	protected static JsonArray page(List<JsonObject> list, Req p) {
		int size = num(p.s("pageSize"), 20), index = num(p.s("pageIndex"), 1);
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, (index - 1) * size); i < Math.min(list.size(), index * size); i++) {
			a.add(list.get(i));
		}
		return a;
	}

	protected static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Stores the uploaded file `field` under prefix + a new number and returns its URL. */
	protected String upload(Req p, String field, String prefix) {
		Upload f = p.files.get(field);
		if (f == null || f.data.length == 0) {
			throw fail(101, "请选择图片");
		}
		String ext = f.filename.lastIndexOf('.') < 0 ? ".jpg" : f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase();
		String path = prefix + (st.nextId++) + ext;
		st.files.put(path, f.data);
		return url(path);
	}

	/** region_list of the catalogue's regions under parent. */
	protected JsonObject regions(String parent) {
		JsonElement list = st.cat.getAsJsonObject("regions").get(parent);
		return obj("region_list", list == null ? new JsonArray() : list.deepCopy());
	}

	/** The name of a region id, or the value itself when the catalogue has no such id. */
	protected String regionName(String id) {
		for (Map.Entry<String, JsonElement> e : st.cat.getAsJsonObject("regions").entrySet()) {
			for (JsonElement r : e.getValue().getAsJsonArray()) {
				if (r.getAsJsonObject().get("region_id").getAsString().equals(id)) {
					return r.getAsJsonObject().get("region_name").getAsString();
				}
			}
		}
		return id;
	}

	protected static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
