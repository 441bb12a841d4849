/*
 * Replacement for the app's backend (which can't be had): the acts of channel.php (the themes of
 * the catalogue and the goods of a theme).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChannelActs extends Acts {
	public ChannelActs(State st) {
		super(st);
	}

	public Object index(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cat("themes").getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return obj("data", page(list, p));
	}

	/** The goods of theme t; a theme without goods gives an empty list. */
	public Object getList(Req p) {
		return obj("data", page(goods(st, p.s("t")), p));
	}

	/** The goods of a theme as DIYContent rows (c_id: the goods id; xj "" on sale). */
	static List<JsonObject> goods(State st, String theme) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.cat.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			if (ProfitActs.s(g, "theme").equals(theme)) {
				JsonObject r = ProfitActs.pick(g, "id", "suit_name", "image", "price", "woman_price", "xj", "content");
				r.addProperty("c_id", ProfitActs.s(g, "id"));
				r.addProperty("attr_value", "");
				list.add(ProfitActs.abs(st, r).getAsJsonObject());
			}
		}
		return list;
	}
}
