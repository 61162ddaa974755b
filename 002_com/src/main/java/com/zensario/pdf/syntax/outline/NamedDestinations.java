/*
 * Maps names to destinations; the first registration of a name wins, later ones are ignored, and
 * unknown names yield null from find.
 */
package com.zensario.pdf.syntax.outline;

import java.util.HashMap;
import java.util.Map;

public final class NamedDestinations {
    private Map destinations = new HashMap();

    public final Destination find(String name) {
        return (Destination) destinations.get(name);
    }

    public final void register(String name, Destination destination) {
        if (!destinations.containsKey(name)) {
            destinations.put(name, destination);
        }
    }
}
