/*
 * Replacement for the app's backend (which can't be had): the acts of first.php (home banners,
 * first-order goods).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class FirstActs extends Acts {
	public FirstActs(State st) {
		super(st);
	}

	/** link_clothId "-1": link_url is the promotion's HTML (sent base64, as YouHuiFragment reads it); a theme id with link_url "": that theme's goods. */
	public Object shuffling(Req p) {
		JsonArray banners = cat("banners").getAsJsonArray();
		for (JsonElement e : banners) {
			JsonObject b = e.getAsJsonObject();
			if ("-1".equals(ProfitActs.s(b, "link_clothId"))) {
				b.addProperty("link_url", Base64.getEncoder().encodeToString(ProfitActs.s(b, "link_url").getBytes(StandardCharsets.UTF_8)));
			}
		}
		return obj("data", banners);
	}

	public Object blouseList(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cat("goods").getAsJsonArray()) {
			JsonObject g = e.getAsJsonObject();
			if (ProfitActs.s(g, "xj").isEmpty()) {
				list.add(obj("id", g.get("id"), "suit_name", g.get("suit_name"), "image", g.get("image"), "content", g.get("jianjie"),
						"last_price", g.get("price")));
			}
		}
		return obj("data", page(list, p));
	}
}
