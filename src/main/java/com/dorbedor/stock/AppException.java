package com.dorbedor.stock;

/**
 * A failed network or parse step: network (I/O), http (a status other than 200 or a protocol
 * fault) or xml (a reply that cannot be read).
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(String message, Exception cause) {
		super(message, cause);
	}

	public static AppException http(int code) {
		return new AppException("HTTP " + code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(e.getMessage(), e);
	}

	public static AppException network(Exception e) {
		return new AppException(e.getMessage(), e);
	}

	public static AppException xml(Exception e) {
		return new AppException(e.getMessage(), e);
	}
}
