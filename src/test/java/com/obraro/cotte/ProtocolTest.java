/*
 * Drives the app's protocol classes directly against the replacement server. Each test builds POST
 * parameters, hands a protocol a recording callback and waits for either outcome. It then checks
 * both what the callback got and the server's own state. Registration with a wrong and a right
 * code, login with a right and a wrong password, and an unknown token are covered.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The protocol classes and the xUtils replacement as the app joins them, against the replacement server. */
public class ProtocolTest extends AppTest {
	/**
	 * Every request in these tests goes to this one endpoint; only the act parameter and its
	 * companions vary between calls.
	 */
	private static final String USER = "https://api.shop.example/soap/user.php";

	/** What a protocol handed to its callback. */
	static class Result<T> extends IResponseCallback<T> {
		/**
		 * A finished call is expected to set either value or error, and send waits until one of
		 * them is non-null.
		 */
		T value;
		ErrorModel error;

		@Override
		public void onStart() {
		}

		public void onSuccess(T t) {
			value = t;
		}

		public void onFailure(ErrorModel e) {
			error = e;
		}
	}

	/**
	 * kv holds key/value pairs in order, e.g. "act","sendCode","phoneNum",p gives act=sendCode and
	 * phoneNum=p; an odd count fails with an index out of bounds on the last key. The pairs go in
	 * as query-string parameters even though the request is a POST.
	 */
	private <T> Result<T> send(com.obraro.cotte.http.BaseProtocol<T> protocol, String... kv) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) {
			params.addQueryStringParameter(kv[i], kv[i + 1]);
		}
		final Result<T> r = new Result<T>();
		protocol.getData(HttpRequest.HttpMethod.POST, USER, params, r);
		// Returns only once the callback has stored a value or an error.
		idleUntil("an answer", new Check() {
			public boolean ok() {
				return r.value != null || r.error != null;
			}
		});
		return r;
	}

	@Test
	public void registeredUserLogsInWithToken() {
		String phone = newPhone();
		send(new SimpleProtocol(app()), "act", "sendCode", "phoneNum", phone, "type", "reg");
		// The code issued for this phone and the reg purpose is read straight from the server's
		// state, so no SMS is involved.
		String code = server.state().code(phone, "reg");
		Result<String> wrong = send(new SimpleProtocol(app()), "act", "register", "phoneNum", phone, "passWord", "secret1",
				"code", code.equals("000000") ? "111111" : "000000", "invite", "");
		assertNotNull(wrong.error);
		// A rejected registration must leave no user behind on the server.
		assertFalse(server.state().users.containsKey(phone));

		Result<String> ok = send(new SimpleProtocol(app()), "act", "register", "phoneNum", phone, "passWord", "secret1",
				"code", code, "invite", "");
		assertNotNull(ok.value);
		Result<UserModel> login = send(new LoginProtocol(app()), "act", "storeLogin", "phoneNum", phone, "passWord", "secret1");
		assertEquals(101, login.value.getStatus());
		// The token returned at login must map, on the server, to the same user object registered
		// under this phone.
		assertEquals(server.state().tokens.get(login.value.getUser_token()), server.state().users.get(phone));

		Result<UserModel> bad = send(new LoginProtocol(app()), "act", "storeLogin", "phoneNum", phone, "passWord", "secret2");
		assertNull(bad.value);
		assertFalse(bad.error.getMsg().isEmpty());
	}

	@Test
	public void unknownTokenGivesCode100AndNoLoginBroadcast() {
		// not-a-token was never issued, so the server answers with error code 100.
		Result<String> r = send(new SimpleProtocol(app()), "act", "getConsigneeList", "token", "not-a-token");
		assertEquals(100, r.error.getCode());
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The size check keeps get(size - 1) from failing on an empty list; only the most recent
		// broadcast is checked for the no_login action.
		assertTrue(sent.size() > 0 && "no_login".equals(sent.get(sent.size() - 1).getAction()));
	}

	/**
	 * JUnit's assertNull is not among the static imports above, so this delegate lets calls here
	 * use it unqualified.
	 */
	private static void assertNull(Object o) {
		org.junit.Assert.assertNull(o);
	}
}
