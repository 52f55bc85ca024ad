// Stand-in for Baidu location's BDLocation (a device: the location fix). It reports the location
// that the system properties bdlocation.latitude, bdlocation.longitude and bdlocation.addr give.
package com.baidu.location;

public class BDLocation {

	public double getLatitude() {
		return Double.parseDouble(System.getProperty("bdlocation.latitude", "0"));
	}

	public double getLongitude() {
		return Double.parseDouble(System.getProperty("bdlocation.longitude", "0"));
	}

	public String getAddrStr() {
		return System.getProperty("bdlocation.addr", "");
	}
}
