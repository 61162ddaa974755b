/*
 * Builds one HTML attribute either from characters fed one at a time or from a given name and
 * value, and prints it as name="value".
 */
package com.zensario.base.tool.text.html;

public final class Attribute {
	private String name;
	private String value;

	private boolean afterEquals;
	private boolean inQuotes;
	private char quoteChar;

	public Attribute() {
	}

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns true only at the closing delimiter: the matching quote, or a space for an unquoted
	 * value. Feeding id="a" sets name "id" and value "a" and returns true on the last quote.
	 * Spaces in the name are skipped.
	 */
	public final boolean feed(char ch) {
		if (this.name == null) {
			this.name = Character.toString(ch);
		} else if (!this.afterEquals && '=' == ch) {
			this.afterEquals = true;
		} else if (this.afterEquals) {
			if (!inQuotes) {
				if (ch == '\'' || ch == '"') {
					quoteChar = ch;
					inQuotes = true;
				} else if (ch != ' ') {
					value = Character.toString(ch);
					quoteChar = ' ';
					inQuotes = true;
				}
			} else if (inQuotes) {
				if (ch == quoteChar) {
					return true;
				}
				if (value == null) {
					value = Character.toString(ch);
				} else {
					value += ch;
				}
			}
		} else if (!afterEquals) {
			if (ch != ' ')
				name += ch;
		}
		return false;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		if (value == null)
			value = "";
		return (name + "=\"" + value + "\"");
	}
}
