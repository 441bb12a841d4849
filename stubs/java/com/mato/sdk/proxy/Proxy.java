// Plain stand-in for the Mato network acceleration SDK: does nothing, so no traffic is routed through it.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

	public static void supportWebview(Context context) {
	}

	public static void start(Context context) {
	}
}
