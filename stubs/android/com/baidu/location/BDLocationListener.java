/* Stand-in for the location service's listener (not served by any registry). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
