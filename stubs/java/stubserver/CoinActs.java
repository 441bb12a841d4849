/*
 * Replacement for the app's backend (which can't be had): the acts of coin.php. The request with no
 * act (the coin packages) reaches index.
 */
package stubserver;

public class CoinActs extends Acts {
	public CoinActs(State state) {
		super(state);
	}

	public Object notice(Req p) {
		return obj("data", obj("notice", st.cat.get("coin_notice")));
	}

	/** The coin packages on sale (buying happens in the coinbuy web page). */
	public Object index(Req p) {
		return obj("data", page(UserActs.list(st.cat.getAsJsonArray("coin_packages")), p));
	}
}
