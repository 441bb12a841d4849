/*
 * Replacement for the app's backend (which can't be had): the acts of sitecitys.php (the stores of
 * a city, from the catalogue's "stores"; deleting a customer).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SitecitysActs extends Acts {
	public SitecitysActs(State state) {
		super(state);
	}

	public Object get_serve(Req p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonElement stores = st.cat.getAsJsonObject("stores").get(p.s("region_id"));
		for (JsonObject s : stores == null ? l : UserActs.list(stores.getAsJsonArray())) {
			l.add(obj("company_name", s.get("serve_name"), "serve_name", s.get("serve_name"), "serve_address", s.get("serve_address"),
					"serve_type", "1", "region_id", p.s("region_id"), "mobile", s.get("store_mobile")));
		}
		return obj("serves", page(l, p));
	}

	/** cus_id is the customer's figure_sn. */
	public Object del_cus(Req p) {
		State.User u = user(p);
		u.list("customers").remove(ServiceActs.customer(u, p.s("cus_id")));
		return ok("删除成功");
	}
}
