/*
 * Replacement for the app's backend (which can't be had): the acts of club.php (version check,
 * regions, print patterns and templates, the printed-shirt cart line, street photos and their
 * comments, chat lines).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubActs extends Acts {
	public ClubActs(State st) {
		super(st);
	}

	/** The catalogue's version info: updatecode is the update policy ("0" none, "1" suggested, "2" forced); the app compares the versions. */
	public Object appset(Req p) {
		return cat("appset");
	}

	/** The children of region_id ("0": the countries). */
	public Object region(Req p) {
		return regions(p.s("region_id"));
	}

	public Object pinlie_list(Req p) {
		return obj("data", cat("pinlie"));
	}

	/** Print categories, with id, name and title. */
	public Object yh_list(Req p) {
		return obj("data", cat("yh_list"));
	}

	/** The pattern garments of category yinhua for sex (男款/女款/童款). */
	public Object chen_list(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cat("chen_list").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			if (ProfitActs.s(c, "v_yinhua").equals(p.s("yinhua")) && (p.s("sex").isEmpty() || ProfitActs.s(c, "v_sex").equals(p.s("sex")))) {
				list.add(c);
			}
		}
		return obj("data", page(list, p));
	}

	public Object yh_template(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cat("yh_templates").getAsJsonArray()) {
			if (ProfitActs.s(e.getAsJsonObject(), "category").equals(p.s("cate_id"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return obj("data", page(list, p));
	}

	/**
	 * A printed shirt: garment chen_id in one of its sizes, template yhid or the uploaded photo yhImg,
	 * embroidery cixiu "{fontParent:fontId,siteParent:siteId,colorParent:colorId,text}". success must be "成功".
	 */
	public Object addCart(Req p) {
		State.User u = user(p);
		JsonObject c = null, t = null;
		for (JsonElement e : st.cat.getAsJsonArray("chen_list")) {
			c = ProfitActs.s(e.getAsJsonObject(), "v_id").equals(p.s("chen_id")) ? e.getAsJsonObject() : c;
		}
		if (c == null) {
			throw fail(101, "款式不存在");
		}
		if (p.s("size").isEmpty() || !c.getAsJsonArray("size").contains(new JsonPrimitive(p.s("size")))) {
			throw fail(101, "请选择尺码");
		}
		for (JsonElement e : st.cat.getAsJsonArray("yh_templates")) {
			t = ProfitActs.s(e.getAsJsonObject(), "id").equals(p.s("yhid")) ? e.getAsJsonObject() : t;
		}
		String img = p.files.containsKey("yhImg") ? upload(p, "yhImg", "/upload/yh/" + u.s("user_id") + "_")
				: url(t != null ? ProfitActs.s(t, "images") : ProfitActs.s(c, "v_image"));
		JsonObject line = CartActs.line(p, ProfitActs.s(c, "v_id"), ProfitActs.s(c, "v_name"), img, String.format("%.2f", c.get("v_price").getAsDouble()), "shirt");
		line.addProperty("rec_id", String.valueOf(st.nextId++));
		line.addProperty("size", p.s("size"));
		JsonArray dict = new JsonArray(), embs = new JsonArray();
		if (t != null) {
			dict.add(obj("name", "印花", "list", ProfitActs.arr(obj("fname", ProfitActs.s(t, "title")))));
		}
		String[] cx = p.s("cixiu").replaceAll("^\\{|\\}$", "").split(",", 4);
		if (cx.length == 4) {
			for (int i = 0; i < 3; i++) {
				String[] kv = cx[i].split(":");
				embs.add(obj("name", new String[] { "字体", "位置", "颜色" }[i], "value", embroidery(kv[kv.length - 1])));
			}
			embs.add(obj("name", "内容", "value", cx[3]));
		}
		line.add("craft", obj("dict", dict, "embs", embs));
		u.list("cart").add(line);
		if (p.files.containsKey("yhImg")) {
			st.list("jipai").add(obj("jipai_id", num(ProfitActs.s(line, "rec_id"), 0), "uid", u.s("user_id"), "status", 0, "order_info",
					ProfitActs.s(c, "v_name") + " " + p.s("size"), "galler_list", ProfitActs.arr(new JsonPrimitive(img))));
		}
		return ok("成功");
	}

	/** The name of an embroidery option of the catalogue, or the id itself. */
	private String embroidery(String id) {
		for (String kind : new String[] { "simgs", "selects" }) {
			for (Map.Entry<String, JsonElement> m : st.cat.getAsJsonObject("cixiu").getAsJsonObject(kind).entrySet()) {
				for (JsonElement e : m.getValue().getAsJsonArray()) {
					if (ProfitActs.s(e.getAsJsonObject(), "id").equals(id)) {
						return ProfitActs.s(e.getAsJsonObject(), "name");
					}
				}
			}
		}
		return id;
	}

	/** The older product page's cart button: dis carries the sizes as addCart's size does. */
	public Object addDisCart(Req p) {
		Req q = new Req();
		q.putAll(p);
		q.put("goods_id", p.s("suit_id"));
		q.put("size", p.s("dis"));
		return new CartActs(st).addCart(q);
	}

	/** A street photo: the photo print added with an uploaded picture. */
	public Object jipai_info(Req p) {
		for (JsonObject j : st.list("jipai")) {
			if (ProfitActs.s(j, "jipai_id").equals(p.s("id"))) {
				return obj("data", obj("jipai", j));
			}
		}
		throw fail(101, "内容不存在");
	}

	public Object comment_list(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : st.list("jipai_comments")) {
			if (ProfitActs.s(c, "jipai").equals(p.s("id"))) {
				list.add(c);
			}
		}
		return obj("data", page(list, p));
	}

	public Object subComment(Req p) {
		State.User u = user(p);
		if (p.s("content").trim().isEmpty()) {
			throw fail(101, "请输入评论内容");
		}
		int id = st.nextId++;
		st.list("jipai_comments").add(0, obj("id", id, "comment_id", id, "jipai", p.s("id"), "cate", 0, "add_time",
				System.currentTimeMillis() / 1000, "avatar", u.s("avatar"), "content", p.s("content"), "uid", u.s("user_id"), "user_name",
				u.s("nickname").isEmpty() ? u.s("user_name") : u.s("nickname"), "img_url", new JsonArray()));
		return ok("评论成功");
	}

	/** A chat line to customer service, kept in the shared list "chat". */
	public Object subChat(Req p) {
		State.User u = user(p);
		st.list("chat").add(obj("uid", u.s("user_id"), "content", p.s("content"), "commentVideo", p.s("commentVideo"), "commentImg",
				p.s("commentImg"), "add_time", ProfitActs.now()));
		return ok("发送成功");
	}
}
