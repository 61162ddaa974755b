package com.zensario.time;

import com.zensario.base.tool.text.HtmlBuilder;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;

public final class Timeline {
	/**
	 * Never reassigned here, so groups are always keyed by day.
	 */
	private TimelineType type = TimelineType.DAY;
	private LinkedHashMap<TimeKey, TimelineGroup> groups = new LinkedHashMap<>();
	private TimelineGroup current;

	public TimelineGroup addGroup(LocalDateTime timestamp) {
		TimelineGroup group = groups.computeIfAbsent(new TimeKey(timestamp, type), TimelineGroup::new);
		// An equal key reuses the earlier group and keeps its map position, so that group's
		// units keep rendering.
		current = group;
		return group;
	}

	/**
	 * Same-day timestamps share a group; returning to an earlier day adds to that day's existing
	 * group.
	 */
	public TimelineUnit addUnit(LocalDateTime timestamp, TextBlock body) {
		if (current != null) {
			TimeKey newKey = new TimeKey(timestamp, TimelineType.DAY);
			if (newKey.equals(current.getKey())) {
				return current.addUnit(timestamp, body);
			}
		}
		return addGroup(timestamp).addUnit(timestamp, body);
	}

	/**
	 * True before any group exists.
	 */
	public boolean isNewDay(LocalDateTime timestamp) {
		if (current == null) {
			return true;
		}
		TimeKey key = new TimeKey(timestamp, TimelineType.DAY);
		if (!current.getKey().equals(key)) {
			return true;
		}
		return false;
	}

	public void render(HtmlBuilder builder) {
		groups.values().forEach(t -> t.render(builder));
	}
}
