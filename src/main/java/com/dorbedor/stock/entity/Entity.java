/*
 * Supertype for many of the decoded records, adding only a fixed serialization version id to Base.
 */
package com.dorbedor.stock.entity;

public class Entity extends Base {

	private static final long serialVersionUID = -2635479941558506670L;

}
