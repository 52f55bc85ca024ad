/*
 * One minute of an intraday chart: time label, price, average price and volume, plus buy and sell
 * counts. TimesView reads the first four getters to plot the price line, average line and volume
 * bars.
 */
package com.dorbedor.stock.kline;

/**
 * 分时图的一个点：时间、价格（加权指数）、均价（不加权指数）、成交量、买卖量
 */
public class TimesEntity {

	private String time;
	private double weightedIndex;
	private double nonWeightedIndex;
	private int volume;
	private int buy;
	private int sell;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getWeightedIndex() {
		return weightedIndex;
	}

	public void setWeightedIndex(double weightedIndex) {
		this.weightedIndex = weightedIndex;
	}

	public double getNonWeightedIndex() {
		return nonWeightedIndex;
	}

	public void setNonWeightedIndex(double nonWeightedIndex) {
		this.nonWeightedIndex = nonWeightedIndex;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setBuy(int buy) {
		this.buy = buy;
	}

	public void setSell(int sell) {
		this.sell = sell;
	}
}
