// Stand-in for xUtils' HttpException: a failed request (I/O error or an HTTP status other than 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
