package com.zensario.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collection class for the transmitting of key-value pairs.
 */
public final class ParamMap implements Serializable, Map {
	/**
	 * Fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -4218034165072325236L;
	
	/** Map delegate */
	private Map delegate;
	
	/**
	 * Creates a parameter map based on a LinkedHashMap
	 */
	public ParamMap() {
		// Insertion order is kept, so iteration and toString list parameters in the order they
		// were put.
		this(new LinkedHashMap());
	}
	
	/**
	 * Creates a parameter map that wraps the given map.
	 */
	private ParamMap(Map delegate) {
	    this.delegate = delegate;
	}
	
	public final void clear() {
	    delegate.clear();
	}
	
	public final boolean containsKey(Object key) {
	    return delegate.containsKey(key);
	}
	
	public final boolean containsValue(Object value) {
	    return delegate.containsValue(value);
	}

    /**
     * Live view of the delegate; removing through it removes from this map.
     */
    public final Set entrySet() {
        return delegate.entrySet();
    }

    /**
     * Delegates to the wrapped map, so a ParamMap equals any Map holding the same entries.
     */
    public final boolean equals(Object o) {
        return delegate.equals(o);
    }
    
    public final Object get(Object key) {
        return delegate.get(key);
    }
    
    public final int hashCode() {
        return delegate.hashCode();
    }
    
    public final boolean isEmpty() {
        return delegate.isEmpty();
    }
    
    public final Set keySet() {
        return delegate.keySet();
    }
    
    /**
     * Adds a new parameter to the map.
     *
     * @param fieldId Field ID (replacement parameter key).
     * @param value Replacement value.
     */
    public final Object putEntry(String fieldId, Object value) {
        return delegate.put(fieldId, value);
    }
    
    public final void putAll(Map t) {
        delegate.putAll(t);
    }
    
    public final Object remove(Object key) {
        return delegate.remove(key);
    }
    
    public final int size() {
        return delegate.size();
    }
    
    public final Collection values() {
        return delegate.values();
    }
    
    public final String toString() {
        return this.delegate.toString();
    }

    /**
     * Every key must be a String or null; any other key type throws ClassCastException here.
     */
    @Override public final Object put(Object key, Object value) {
        return putEntry((String)key, value);
    }
}
