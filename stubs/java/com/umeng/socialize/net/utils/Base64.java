// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
// Base64 hands on to android.util.Base64.
package com.umeng.socialize.net.utils;

public class Base64 {

	public static byte[] decodeBase64(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
