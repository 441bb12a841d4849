/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
