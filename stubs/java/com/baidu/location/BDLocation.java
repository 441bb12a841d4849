// Plain stand-in for the Baidu location SDK: the "located" city comes from the system property cotte.city.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
