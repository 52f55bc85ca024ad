/*
 * Immutable price bar for one trading period, holding open, high, low and close with its date
 * string; values are fixed by the constructor and only read through getters.
 */
package com.dorbedor.stock.kline;

/**
 * K线的一根：开、高、低、收和日期
 */
public class OHLCEntity {

	private double open;
	private double high;
	private double low;
	private double close;
	private String date;

	public OHLCEntity(double open, double high, double low, double close, String date) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.date = date;
	}

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}

	public String getDate() {
		return date;
	}
}
