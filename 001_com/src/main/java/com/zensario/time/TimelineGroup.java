/*
 * Holds the units that share one group key and renders them as a nested HTML block below a header
 * showing that key. Units keep their insertion order and render in it.
 */
package com.zensario.time;

import com.zensario.base.tool.text.HtmlBuilder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class TimelineGroup {
	private TimeKey key;
	private List<TimelineUnit> units = new ArrayList<>();

	TimelineGroup(TimeKey key) {
		this.key = key;
	}

	public TimeKey getKey() {
		return key;
	}

	/**
	 * Each unit gets its own key, made from the timestamp with TIME granularity, separate from the
	 * group's key.
	 */
	TimelineUnit addUnit(LocalDateTime timestamp, TextBlock body) {
		TimeKey unitKey = new TimeKey(timestamp, TimelineType.TIME);
		return createUnit(unitKey, body);
	}

	private TimelineUnit createUnit(TimeKey unitKey, TextBlock body) {
		TimelineUnit unit = new TimelineUnit(unitKey, body);
		units.add(unit);
		return unit;
	}

	void render(HtmlBuilder builder) {
		builder.openTag("div", "data-component", "timeline_group");
		builder.openTag("div").openTag("span").appendObject(key)
				.openTag("/span").openTag("/div");
		builder.openTag("div");
		for (TimelineUnit unit : units) {
			unit.render(builder);
		}
		builder.openTag("/div");
		builder.openTag("/div");
	}
}
