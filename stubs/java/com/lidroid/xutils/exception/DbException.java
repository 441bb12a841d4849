/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.exception;

/** Wraps any failure of the local database (checked: the app catches it). */
public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
