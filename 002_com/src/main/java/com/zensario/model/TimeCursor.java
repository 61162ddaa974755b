/*
 * Holds previous and next time values and renders them as a two-key JSON object.
 */
package com.zensario.model;

public final class TimeCursor {

	private Long nextTime;
	private Long prevTime;

	public final void setPrevTime(long prevTime) {
		this.prevTime = Long.valueOf(prevTime);
	}

	public final void setNextTime(Long nextTime) {
		this.nextTime = nextTime;
	}

	private String toJson() {
		StringBuilder s = new StringBuilder();
		s.append("{");
		// Values are written as quoted strings; an unset field prints as "null", as String.valueOf
		// does for a null reference.
		s.append(String.format("\"%s\": \"%s\"", "prev_time", String.valueOf(this.prevTime)));
		s.append(", ");
		s.append(String.format("\"%s\": \"%s\"", "next_time", String.valueOf(this.nextTime)));
		s.append("}");
		return s.toString();
	}
}
