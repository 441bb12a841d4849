/*
 * Replacement for the app's backend (which can't be had): the server's in-memory state. The
 * catalogue (`cat`) is read from one plain data file; users, tokens, SMS codes and uploaded files
 * are filled by the acts. Public so that a test can read an SMS code (code(phone, type)) or change
 * the catalogue (e.g. cat.getAsJsonObject("appset").addProperty("version", "2.0.4")).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class State {
	/** The catalogue: app version, notices, rule texts, regions, banks, ... */
	public final JsonObject cat;
	/** "http://127.0.0.1:PORT"; paths starting with "/" in replies are made absolute with it. */
	public final String base;
	/** Users by phone number (their login name). */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** user_token and api_auth_code -> user. */
	public final Map<String, User> tokens = new HashMap<String, User>();
	/** "phone type" -> the last SMS code issued. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Served path -> bytes (catalogue images, generated QR images, uploads). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Records shared by all users (e.g. comments), by name. */
	public final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();
	public int nextId = 1001;
	public final Random random = new Random();

	public static class User {
		public String password, payPassword = "";
		/** The profile, with the keys of the login reply's member block (all strings). */
		public final JsonObject info = new JsonObject();
		/** The real-name authentication record (AuthenticateModel keys), null before cyz_auth. */
		public JsonObject auth;
		public User inviter;
		/** Per-user records by name: addresses, customers, orders, carts, messages, ... */
		public final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();

		public List<JsonObject> list(String name) {
			if (!lists.containsKey(name)) {
				lists.put(name, new ArrayList<JsonObject>());
			}
			return lists.get(name);
		}

		/** A profile value, "" when absent. */
		public String s(String key) {
			JsonElement e = info.get(key);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}
	}

	public State(File catalogue, String base) throws IOException {
		this.base = base;
		Reader r = new InputStreamReader(new java.io.FileInputStream(catalogue), StandardCharsets.UTF_8);
		try {
			cat = JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
		images(cat);
	}

	public List<JsonObject> list(String name) {
		if (!lists.containsKey(name)) {
			lists.put(name, new ArrayList<JsonObject>());
		}
		return lists.get(name);
	}

	/** The SMS code last issued for (phone, type), or null. */
	public String code(String phone, String type) {
		return codes.get(phone + " " + type);
	}

	public String issueCode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + " " + type, code);
		return code;
	}

	public User addUser(String phone, String password) {
		User u = new User();
		u.password = password;
		String id = String.valueOf(nextId++);
		String erweima = "/upload/erweima/" + id + ".png";
		files.put(erweima, png(id.hashCode()));
		String[] kv = { "user_id", id, "nickname", "", "user_name", phone, "erweima_url", base + erweima, "avatar", "",
				"email", "", "point", "0", "height", "", "weight", "", "birthday", "", "phone_mob", "", "money", "0.00",
				"invite", String.valueOf(800000 + Integer.parseInt(id)), "figure_state", "0", "now_member_lv_id", "1",
				"order_first", "0", "gender", "", "if_cy", "0", "income", "0.00", "pay", "0.00", "bank_status", "0",
				"bank_card", "", "bank", "", "invite_name", "", "im_qq", "", "use_special", "0", "bdyqr", "0" };
		for (int i = 0; i < kv.length; i += 2) {
			u.info.addProperty(kv[i], kv[i + 1]);
		}
		u.info.addProperty("now_member_lv_name", cat.getAsJsonObject("member_levels").getAsJsonObject("1").get("name").getAsString());
		u.info.addProperty("share_url", base + "/share-index.html?invite=" + u.s("invite"));
		users.put(phone, u);
		return u;
	}

	/** Issues a fresh user_token and api_auth_code (earlier ones stay valid). */
	public void login(User u) {
		for (String key : new String[] { "user_token", "api_auth_code" }) {
			String t = UUID.randomUUID().toString().replace("-", "");
			u.info.addProperty(key, t);
			tokens.put(t, u);
		}
	}

	public User byInvite(String invite) {
		for (User u : users.values()) {
			if (u.s("invite").equals(invite)) {
				return u;
			}
		}
		return null;
	}

	/** Every string of the catalogue that starts with /img/ is served as a small PNG. */
	private void images(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				images(x.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				images(x);
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("/img/")) {
			files.put(e.getAsString(), png(e.getAsString().hashCode()));
		}
	}

	/** A 16x16 PNG of one colour (0xRRGGBB). */
	public static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < 16; y++) {
				z.write(0);
				for (int x = 0; x < 16; x++) {
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
