/*
 * An immutable record of one request's servlet path and its duration in milliseconds.
 */
package com.zensario.base;

public final class RequestTiming {
	
	public final String path;
	public final long elapsedMillis;
	
	public RequestTiming(final String path, final long elapsedMillis) {
		this.path = path;
		this.elapsedMillis = elapsedMillis;
	}
}
