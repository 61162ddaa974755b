/*
 * Keeps at most one invalid message per field name: putting a name again replaces its earlier
 * message, and getMessage returns null for a name never put.
 */
package com.zensario.html.component;

import java.util.HashMap;
import java.util.Map;

public class InvalidMessages {

    private Map<String, InvalidMessage> messages = new HashMap<>();


    public final InvalidMessage getMessage(String name) {
        return messages.get(name);
    }

    public final void putMessage(String name, String message) {
        messages.put(name, new InvalidMessage(message));
    }

}
