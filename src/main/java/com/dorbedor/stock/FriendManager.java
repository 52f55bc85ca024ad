package com.dorbedor.stock;

/**
 * Friend data lives on the server only (the lists are fetched each time), so nothing is kept on
 * the device that logout would have to drop.
 */
public class FriendManager {

	public static void destroy() {
	}
}
