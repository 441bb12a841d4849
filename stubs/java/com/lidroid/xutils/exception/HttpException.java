/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.exception;

/** A failed request: the code is the HTTP status, or 0 when no status was received. */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
