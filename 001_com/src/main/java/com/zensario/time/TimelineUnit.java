/*
 * One timeline entry: a key and a prebuilt text body, rendered as an HTML block with the key in a
 * header span above the body.
 */
package com.zensario.time;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.HashMap;
import java.util.Map;

public final class TimelineUnit {
	private TimeKey key;
	private TextBlock body;
	private Map<String, String> attributes = new HashMap<>();

	TimelineUnit(TimeKey key, TextBlock body) {
		this.key = key;
		this.body = body;
	}

	/**
	 * A later put with the same key replaces the earlier value.
	 */
	public void setAttribute(String key, String value) {
		this.attributes.put(key, value);
	}

	void render(HtmlBuilder builder) {
		builder.openTag("div", "data-component", "timeline_unit");
		builder.openTag("div").openTag("span").appendObject(key).openTag("/span").openTag("/div");
		builder.openTag("div");
		builder.appendObject(body);
		builder.openTag("/div");
		builder.openTag("/div");
	}
}
