/*
 * Maps names to destinations; addDestination keeps the first destination stored under a name and
 * ignores any later one, and unknown names look up as null.
 */
package com.zensario.pdf.syntax.interactive;

import java.util.HashMap;
import java.util.Map;

public final class DestinationRegistry {
	private Map<String, Destination> destinations = new HashMap<>();

	public final Destination getDestination(String name) {
		return destinations.get(name);
	}

	public final void addDestination(String name, Destination destination) {
		if (!destinations.containsKey(name)) {
			destinations.put(name, destination);
		}
	}
}
