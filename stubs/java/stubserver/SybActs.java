/*
 * Replacement for the app's backend (which can't be had): the acts of SYB.php (articles of the
 * catalogue's "articles", by cate_id).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SybActs extends Acts {
	public SybActs(State state) {
		super(state);
	}

	/** The articles of cate_id; TrainFragment sends none and gets the training ones (cate_id "0"). */
	public Object push(Req p) {
		String cate = p.s("cate_id").isEmpty() ? "0" : p.s("cate_id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : UserActs.list(cat("articles").getAsJsonArray())) {
			if (UserActs.str(a, "cate_id").equals(cate)) {
				l.add(a);
			}
		}
		return obj("articles", page(l, p));
	}
}
