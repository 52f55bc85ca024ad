// Stand-in for Baidu location's BDNotifyListener (a device: told when the location comes near a
// point); nothing here fires it.
package com.baidu.location;

public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
