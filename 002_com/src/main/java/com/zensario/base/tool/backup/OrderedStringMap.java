/*
 * Wraps a LinkedHashMap of string pairs, so getValues returns entries in insertion order, and a
 * repeated key keeps its first position.
 */
package com.zensario.base.tool.backup;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderedStringMap {
    
    private Map values = new LinkedHashMap();

    public OrderedStringMap(){
    }

    public final Map getValues() {
        return values;
    }

    public final void put(String key, String value){
        values.put(key, value);
    }
}
