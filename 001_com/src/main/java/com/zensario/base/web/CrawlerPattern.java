package com.zensario.base.web;

import java.util.regex.Pattern;

/**
 * A user-agent pattern that marks a request as a web crawler's: built in, or added by an admin.
 */
public class CrawlerPattern {

	private final String pattern;
	private final boolean system;
	private final Pattern regex;

	public CrawlerPattern(String pattern, boolean system) {
		this.pattern = pattern;
		this.system = system;
		this.regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
	}

	public String getPattern() {
		return pattern;
	}

	public boolean isSystem() {
		return system;
	}

	public boolean matches(String userAgent) {
		return regex.matcher(userAgent).find();
	}
}
