package com.zensario.time;

/**
 * How far a timeline key keeps its timestamp: DAY keeps the date, TIME the time of day.
 */
public enum TimelineType {
	DAY,
	TIME
}
