/* Stand-in for the location service's point of interest (not served by any registry). */
package com.baidu.location;

public class Poi {
	private final String name;

	Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
