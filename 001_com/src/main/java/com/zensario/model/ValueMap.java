package com.zensario.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * HashMap object for expressing value items easily.
 */
public class ValueMap implements Serializable, Map {
	private static final long serialVersionUID = -4218034165072325236L;
	/**
	 * Every Map call is passed to this map.
	 */
	private Map<String, Object> values;

	/**
	 * Constructor for deserializable object, say public default constructor.
	 */
	public ValueMap() {
		// LinkedHashMap keeps insertion order for iteration and toString.
		this(new LinkedHashMap<String, Object>());
	}

	/**
	 * Constructor specified parameter.
	 * 
	 * @param map HashMap object for inject
	 */
	private ValueMap(Map<String, Object> map) {
		this.values = map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#clear()
	 */
	@Override
	public void clear() {
		values.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#containsKey(java.lang.Object)
	 */
	@Override
	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#containsValue(java.lang.Object)
	 */
	@Override
	public boolean containsValue(Object value) {
		return values.containsValue(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#entrySet()
	 */
	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		return values.entrySet();
	}

	/**
	 * @param object 分身
	 * @return boolean 等しいか否か
	 */
	@Override
	public boolean equals(Object object) {
		// Equality and hashCode both come from the inner map, so a ValueMap equals a plain Map
		// with the same entries.
		return values.equals(object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#get(java.lang.Object)
	 */
	@Override
	public Object get(Object key) {
		return values.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#hashCode()
	 */
	@Override
	public int hashCode() {
		return values.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#keySet()
	 */
	@Override
	public Set<String> keySet() {
		return values.keySet();
	}

	/**
	 * Put key value Object.<br>
	 * 
	 * @param key   key name
	 * @param value value Object
	 * @return Object already inserted
	 */
	public final Object putValue(String key, Object value) {
		// Returns the value previously stored for the key, or null.
		return values.put(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#putAll(java.util.Map)
	 */
	@Override
	public void putAll(@SuppressWarnings("rawtypes") Map map) {
		// Entries are copied without the String key cast that put applies.
		values.putAll(map);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#remove(java.lang.Object)
	 */
	@Override
	public Object remove(Object key) {
		return values.remove(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#size()
	 */
	@Override
	public int size() {
		return values.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Map#values()
	 */
	@Override
	public Collection<Object> values() {
		return values.values();
	}

	@Override
	public String toString() {
		return values.toString();
	}

	@Override
	public Object put(Object key, Object value) {
		// A non-String key throws ClassCastException.
		return putValue((String) key, value);
	}

}
