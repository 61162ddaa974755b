/*
 * Holds a media position in milliseconds, parsed from or formatted as
 * hours:minutes:seconds.fraction text like that in ffmpeg output.
 */
package com.zensario.drive.domain;

public final class MediaTime {

	private long millis;

	public MediaTime(String s) {
		if (s == null) {
			// A null string leaves the time at zero.
			return;
		}

		s = s.trim().replaceAll(",", ".");
		int i = s.indexOf(".");
		if (i != -1) {
			// The fraction is padded or cut to three digits: ".5" gives 500 ms, ".95" gives 950
			// and ".1234" gives 123.
			this.millis = Long.parseLong((s.substring(i + 1) + "000").substring(0, 3));
			s = s.substring(0, i);
		}

		String[] tokens = s.split(":");
		// Only three colon-separated parts are read; any other shape keeps just the fraction, e.g.
		// "62.5" gives 500.
		if (tokens.length == 3) {
			millis += Long.parseLong(tokens[0]) * 60 * 60 * 1000; // hours
			millis += Long.parseLong(tokens[1]) * 60 * 1000; // minutes
			millis += Long.parseLong(tokens[2]) * 1000; // seconds
		}
	}

	public MediaTime(long millis) {
		this.millis = millis;
	}

	public final long getMillis() {
		return this.millis;
	}

	public final void setMillis(long millis) {
		this.millis = millis;
	}

	@Override
	public final String toString() {
		return formatTime(0);
	}

	/**
	 * Hours and minutes are padded to two digits and milliseconds to three, and hours may run past
	 * two digits; 3,723,045 ms gives "01:02:03.045".
	 */
	public final String formatTime(long addend) {
		long t = this.millis + addend;
		int i = 0;
		String s = "";

		// hours
		i = (int) (t / 3600000L);
		if (i > 9) {
			s += i;
		} else if (i > 0) {
			s += "0" + i;
		} else {
			s += "00";
		}

		// minutes
		s += ":";
		t = t - i * 3600000;
		i = (int) (t / 60000L);
		if (i > 9) {
			s += i;
		} else if (i > 0) {
			s += "0" + i;
		} else {
			s += "00";
		}

		// seconds
		s += ":";
		t = t - i * 60000L;
		i = (int) (t / 1000L);
		if (i > 9) {
			s += i;
		} else if (i > 0) {
			s += "0" + i;
		} else {
			s += "00";
		}

		// millis
		s += ".";
		i = (int) (t % 1000L);
		if (i > 99) {
			s += i;
		} else if (i > 9) {
			s += "0" + i;
		} else if (i > 0) {
			s += "00" + i;
		} else {
			s += "000";
		}

		return s;
	}

}
