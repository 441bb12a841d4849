/*
 * Replacement for the app's backend (which can't be had): the acts of fabricbook.php (fabric books
 * of the catalogue by tab, and one book's detail).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FabricbookActs extends Acts {
	public FabricbookActs(State st) {
		super(st);
	}

	public Object getTab(Req p) {
		return obj("data", cat("fabric_tabs"));
	}

	/** The books of tab cat. */
	public Object getList(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : cat("fabric_books").getAsJsonArray()) {
			if (ProfitActs.s(e.getAsJsonObject(), "cat").equals(p.s("cat"))) {
				list.add(ProfitActs.pick(e.getAsJsonObject(), "id", "name", "price", "small_img"));
			}
		}
		return obj("data", page(list, p));
	}

	public Object getInfo(Req p) {
		for (JsonElement e : cat("fabric_books").getAsJsonArray()) {
			if (ProfitActs.s(e.getAsJsonObject(), "id").equals(p.s("id"))) {
				return obj("data", ProfitActs.pick(e.getAsJsonObject(), "name", "title", "tips", "brief", "price", "unit", "store", "gallery"));
			}
		}
		throw fail(101, "面料册不存在");
	}
}
