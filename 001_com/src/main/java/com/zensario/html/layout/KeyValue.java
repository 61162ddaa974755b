/*
 * Package-private holder that pairs one string key with one string value.
 */
package com.zensario.html.layout;

final class KeyValue {
	
	String key, value;
	
	KeyValue(final String key, final String value) {
		this.key = key;
		this.value = value;
	}
	
}
