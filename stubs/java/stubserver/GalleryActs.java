/*
 * Replacement for the app's backend (which can't be had): the acts of gallery.php (the older theme
 * screens: the themes as tabs, or the goods of theme t).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GalleryActs extends Acts {
	public GalleryActs(State st) {
		super(st);
	}

	public Object getList(Req p) {
		if (p.containsKey("t")) {
			return obj("data", page(ChannelActs.goods(st, p.s("t")), p));
		}
		JsonArray topic = new JsonArray();
		for (JsonElement e : cat("themes").getAsJsonArray()) {
			JsonObject t = e.getAsJsonObject();
			topic.add(obj("id", t.get("id").getAsInt(), "title", t.get("name"), "small_img", t.get("image")));
		}
		return obj("data", obj("topic", topic));
	}
}
