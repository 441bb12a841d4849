/*
 * Replacement for the app's backend (which can't be had): the requests that are not soap
 * envelopes. The embroidery options (GET /v1/simgs/all, /v1/selects/all: bare JSON from the
 * catalogue's "cixiu"), the kuaidi100 parcel query (/query, answered from the order whose waybillno
 * is postid), the server time (/upload/date.php) and the customer-service robot and chat upload
 * (/rcbc/robot/search, /rcbc/robot/evaluate, /rcbc/UploadFile/upload).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Routes extends Acts {
	static final List<String> PATHS = Arrays.asList("/v1/simgs/all", "/v1/selects/all", "/query", "/upload/date.php", "/rcbc/robot/search",
			"/rcbc/robot/evaluate", "/rcbc/UploadFile/upload");

	Routes(State st) {
		super(st);
	}

	/** The reply body of a path of PATHS. */
	JsonObject answer(String path, Req p) {
		if (path.startsWith("/v1/")) {
			boolean imgs = path.startsWith("/v1/simgs");
			JsonElement list = st.cat.getAsJsonObject("cixiu").getAsJsonObject(imgs ? "simgs" : "selects").get(p.s(imgs ? "parentID" : "menuId"));
			return obj(imgs ? "imges" : "options", list == null ? new JsonArray() : ProfitActs.abs(st, list));
		} else if (path.equals("/query")) {
			for (State.User u : st.users.values()) {
				for (JsonObject o : u.list("orders")) {
					if (!p.s("postid").isEmpty() && ProfitActs.s(o, "waybillno").equals(p.s("postid"))) {
						// state: 0 in transit, 3 signed for
						return obj("status", "200", "message", "ok", "state", "40".equals(ProfitActs.s(o, "status")) ? "3" : "0", "data",
								o.get("logistics"));
					}
				}
			}
			return obj("status", "201", "message", "暂无物流信息，请核对快递单号", "state", "0", "data", new JsonArray());
		} else if (path.equals("/upload/date.php")) {
			return obj("code", "0", "currentDate", System.currentTimeMillis() / 1000);
		} else if (path.equals("/rcbc/robot/search")) {
			JsonArray answers = new JsonArray();
			for (JsonElement e : st.cat.getAsJsonArray("robot")) {
				JsonObject r = e.getAsJsonObject();
				for (JsonElement k : r.getAsJsonArray("keys")) {
					if (!p.s("luceneName").isEmpty() && p.s("luceneName").contains(k.getAsString())) {
						String a = ProfitActs.s(r, "answer");
						answers.add(obj("id", r.get("id"), "type", r.get("type"), "answer", "img".equals(ProfitActs.s(r, "type")) ? a.substring(1) : a));
						break;
					}
				}
			}
			return obj("code", answers.size() > 0 ? "1" : "0", "answers", answers);
		} else if (path.equals("/rcbc/robot/evaluate")) {
			st.list("robot_evaluations").add(obj("id", p.s("id"), "evaluate", p.s("evaluate"), "plantKey", p.s("plantKey")));
			return obj("code", "0", "msg", "评价成功");
		}
		if (!p.files.containsKey("uploadedfile")) {
			return obj("result", "fail");
		}
		// the app shows chat images from its image host + this path
		return obj("result", "ok", "imgurl", upload(p, "uploadedfile", "/upload/chat/").substring(st.base.length() + 1));
	}
}
