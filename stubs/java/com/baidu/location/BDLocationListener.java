// Plain stand-in for the Baidu location SDK: the "located" city comes from the system property cotte.city.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
