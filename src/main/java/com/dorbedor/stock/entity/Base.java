package com.dorbedor.stock.entity;

import java.io.Serializable;

/**
 * Root of the response types: makes them Serializable, so they travel in Intents and Bundles.
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

}
