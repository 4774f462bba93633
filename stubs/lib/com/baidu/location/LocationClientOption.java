// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (library not served):
// what a location result should carry besides the position.
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;
	boolean isNeedPoiList;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
		this.isNeedPoiList = isNeedPoiList;
	}
}
