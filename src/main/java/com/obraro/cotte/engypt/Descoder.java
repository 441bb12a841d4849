/*
 * Encrypts and decrypts with DES through the JCE, building a fresh key and Cipher on every call.
 * The String overloads wrap the cipher bytes in Base64 text, and the byte overloads work on raw
 * bytes. Every error is caught and printed, and the method then returns null, so callers must
 * check for null.
 */
package com.obraro.cotte.engypt;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Descoder {
	
	/**
	 * 使用getBytes()方法把明文转化为字节数组
	 */
	public static String encode(String key, String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		// The key string is turned into bytes with the platform default charset, so the same key
		// gives the same bytes only where that charset matches.
		return Base64.encodeToString(encode(key.getBytes(), data), Base64.DEFAULT);
	}
	
	/**
	 * 使用getBytes()方法把明文转化为字节数组
	 */
	public static byte[] encode(byte[] key, String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		// Returns raw cipher bytes, not Base64 text, unlike the String-key overload above.
		return encode(key, data.getBytes());
	}
	
	public static byte[] encode(byte[] key, byte[] data) {
		byte[] src = null;
		
		if (data != null) {
			SecureRandom sr = new SecureRandom();
			try {
				// DESKeySpec reads only the first 8 key bytes, so keys that share those 8 bytes
				// encrypt alike; a key shorter than 8 bytes throws InvalidKeyException, which is
				// caught below, leaving null.
				DESKeySpec dks = new DESKeySpec(key); 
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); 
				SecretKey securekey = keyFactory.generateSecret(dks);
		        
		        Cipher cipher = Cipher.getInstance("DES");
		        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		        src = cipher.doFinal(data);
			} catch (Exception e) {
			    // The failure is only logged; src stays null and is returned.
			    e.printStackTrace();
			}
		}
		
		return src;
	}
	
	public static String decode(String key, String data) {
		String str = null;
		byte[] src = null;
		
		if (data == null || data.length() == 0) {
			return null;
		}
		
		// Base64.DEFAULT matches the flag used by encode(String, String), so line-wrapped text
		// from that method decodes back to the original cipher bytes.
		byte[] dat = Base64.decode(data, Base64.DEFAULT);
		
		src = decode(key.getBytes(), dat);
		
		// decryption failure yields null instead of a crash
		str = src == null ? null : new String(src);
		
		return str;
	}
	
	public static byte[] decode(byte[] key, String data) {
		byte[] src = null;
		
		if (data == null || data.length() == 0) {
			return null;
		}
		
		// This overload takes Base64 text but returns the plain bytes without turning them into a
		// String.
		byte[] dat = Base64.decode(data, Base64.DEFAULT);
		
		src = decode(key, dat);
		
		return src;
	}
	
	public static byte[] decode(byte[] key, byte[] data) {
		byte[] src = null;
		
		if (data != null) {
			try {
				SecureRandom sr = new SecureRandom();
		        DESKeySpec dks = new DESKeySpec(key);
				
		        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		        SecretKey securekey = keyFactory.generateSecret(dks);
		        
		        Cipher cipher = Cipher.getInstance("DES");
		        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		        src=cipher.doFinal(data);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
		
		return src;
	}
}
