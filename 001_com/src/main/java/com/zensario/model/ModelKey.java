package com.zensario.model;

import java.io.Serializable;

/**
 * The value of a model field typed ModelKey: the key text read from its column.
 */
public final class ModelKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	public ModelKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
