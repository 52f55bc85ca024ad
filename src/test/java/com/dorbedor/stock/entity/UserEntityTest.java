/*
 * Checks that UserEntity.parse reads the status and the data object of a login reply, and that
 * text which is not JSON gives status 0 and null data instead of throwing.
 */
package com.dorbedor.stock.entity;

import static org.junit.Assert.*;

import org.junit.Test;

public class UserEntityTest {

	@Test
	public void parsesTheLoginEnvelopeAndSurvivesBadJson() throws Exception {
		UserEntity ok = UserEntity.parse("{\"status\":1,\"msg\":\"ok\",\"data\":{\"user_id\":\"7\",\"apikey\":\"k\"}}");
		assertEquals(1, ok.status);
		assertEquals("7", ok.data.user_id);
		assertEquals("k", ok.data.apikey);

		UserEntity bad = UserEntity.parse("<html>");
		assertEquals(0, bad.status);
		assertNull(bad.data);
	}
}
