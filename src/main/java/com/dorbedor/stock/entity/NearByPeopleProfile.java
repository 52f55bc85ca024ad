package com.dorbedor.stock.entity;

/**
 * Profile a chat or live room may be opened with (extra "entity_profile"); no field of it is read.
 */
public class NearByPeopleProfile extends Entity {

	private static final long serialVersionUID = 4520318764519040262L;

}
