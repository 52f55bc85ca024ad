/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.dorbedor.util;

public interface OnHangupCallback {
	void OnHangupAVCall();
}
