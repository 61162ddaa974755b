package com.zensario.time;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * A timestamp cut down to its type: two keys are equal when they show the same date (DAY) or the
 * same time of day to the minute (TIME). toString is the text a timeline shows for the key.
 */
public final class TimeKey {

	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

	private final String text;

	public TimeKey(LocalDateTime timestamp, TimelineType type) {
		text = type == TimelineType.DAY ? timestamp.toLocalDate().toString() : timestamp.format(TIME_FORMAT);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TimeKey && Objects.equals(text, ((TimeKey) o).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
