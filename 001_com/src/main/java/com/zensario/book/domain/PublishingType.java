/*
 * Lists the publishing modes and groups them through predicates. TOPIC_DOCUMENT counts as both
 * always present and URL-bridged, and the publishing-request set is the URL-bridge set plus
 * LIBRARY.
 */
package com.zensario.book.domain;

public enum PublishingType {
	TIME_TAG,
	ALWAYS_PRESENT,
	PRESENT_TIME,
	WEB_PAGE,
	BLOG,
	VIDEO,
	SUPPORT,
	STATIC, 
	LIBRARY,
	TOPIC_DOCUMENT;
	
	public final boolean isAlwaysPresent() {
		return this == ALWAYS_PRESENT || this == TOPIC_DOCUMENT;
	}

	public final boolean isTimeTag() {
		return this == TIME_TAG;
	}

	public final boolean isSupportPublishingRequest() {
		return isSupportBookURLBridge() || this == LIBRARY;
	}
	
	public final boolean isSupportBookURLBridge() {
		return this == WEB_PAGE || this == BLOG || this == VIDEO || this == SUPPORT || this == STATIC
				|| this == TOPIC_DOCUMENT;
	}

	/** Types whose requests the publishing router serves. */
	public final boolean isRouted() {
		return this == BLOG || this == SUPPORT || this == STATIC;
	}
}
