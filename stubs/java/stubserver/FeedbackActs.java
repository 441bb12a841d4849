/*
 * Replacement for the app's backend (which can't be had): the acts of Feedback.php. Feedback is kept
 * in State.list("feedback").
 */
package stubserver;

public class FeedbackActs extends Acts {
	public FeedbackActs(State state) {
		super(state);
	}

	public Object feedback(Req p) {
		State.User u = user(p);
		st.list("feedback").add(obj("user_id", u.s("user_id"), "content", p.s("content"), "add_time", UserActs.now()));
		return ok("提交成功");
	}
}
