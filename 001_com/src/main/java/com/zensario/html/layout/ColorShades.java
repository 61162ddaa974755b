package com.zensario.html.layout;

import java.util.HashMap;
import java.util.Map;

public class ColorShades {

	/* shade name (e.g. "500", "A100") to 6-digit hex colour code with leading hash */
	Map<String, String> shades = new HashMap<String, String>();
	
	public final String getShade(String shade) {
		return shades.get(shade);
	}
	
	/**
	 * Same as getShade("500"), since the int overload converts 500 to that key.
	 */
	public final String getPrimary() {
		return getShade(500);
	}
	
	public final String getShade(int shade) {
		return getShade(Integer.toString(shade));
	}

}
