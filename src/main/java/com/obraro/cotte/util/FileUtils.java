/*
 * Reads and writes whole text files as UTF-8.
 */
package com.obraro.cotte.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies the stream in 4096-byte chunks into memory and decodes it at the end, so the whole
	 * file must fit in memory; the finally block closes the input even when reading fails.
	 */
	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String text) throws IOException {
		// A FileOutputStream without append truncates, so an existing file is replaced rather than
		// extended.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
