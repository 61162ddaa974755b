/*
 * Wraps a radio input's markup and returns it from toString; create sets only the name, while
 * createWithValue also sets a value, both inserted unescaped.
 */
package com.zensario.base.web.html;

public final class RadioInput {

	private String html;

	public static RadioInput create(String name) {
		return new RadioInput(String.format("<input type=\"radio\" name=\"%s\" />", name));
	}

	private static Object createWithValue(String name, String value) {
		return new RadioInput(String.format("<input type=\"radio\" name=\"%s\" value=\"%s\" />", name, value));
	}

	private RadioInput(String html) {
		this.html = html;
	}

	@Override
	public final String toString() {
		return html;
	}

}
