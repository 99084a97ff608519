/* Stand-in for the location service's fix (not served by any registry): a place and one Poi at it. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return String.format("%.4f,%.4f", latitude, longitude);
	}

	public List<Poi> getPoiList() {
		List<Poi> pois = new ArrayList<Poi>();
		pois.add(new Poi(getAddrStr()));
		return pois;
	}
}
