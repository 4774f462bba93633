// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (library not served): one location
// result: its position, its address text and the places around it.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
	double latitude; // 0 while no position is known
	double longitude;
	String addrStr;
	final List<Poi> poiList = new ArrayList<>();

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The full address, or null when no address is known or it was not asked for. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The places near the location; empty when none are known. */
	public List<Poi> getPoiList() {
		return poiList;
	}
}
