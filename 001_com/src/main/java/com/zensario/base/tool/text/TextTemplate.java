/*
 * Holds named Placeholder variables and substitutes them into ${name} markers in text. Variables
 * come from addVariable or loadProperties. resolve then scans the text, looks each marker up
 * through TextReplaceMode, and rewrites a Korean particle that directly follows a substituted
 * value.
 */
package com.zensario.base.tool.text;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class TextTemplate {
	/**
	 * Keyed by the name passed to addVariable, not by the Placeholder's own key; adding an
	 * existing name replaces the earlier entry.
	 */
	private Map<String, Placeholder> variables = new HashMap<String, Placeholder>();

	public final int variableCount() {
		return variables.size();
	}

	public final void addVariable(String name, String format, boolean usePlain) {
		variables.put(name, new Placeholder(format, usePlain));
	}

	public final Set<String> variableNames() {
		return variables.keySet();
	}

	public final void loadProperties(String text) {
		if (StringUtils.isBlank(text)) {
			return;
		}
		// Each line is split at its first '=' and both sides are trimmed, so "a = b[c]" registers
		// a with format "c". Lines without '=' or with nothing after it are skipped.
		for (String line : text.split("\n")) {
			int index = line.indexOf("=");
			if (index != -1) {
				int n = index + 1;
				if (n < line.length()) {
					String key = line.substring(0, index).trim();
					String value = line.substring(n).trim();
					addVariable(key, value, false);
				}
			}
		}
	} // end of loadProperties method

	/**
	 * Replaces ${name} placeholders with the values of the registered variables.
	 * 
	 * @param text the source text
	 * @return the resolved text, or null if there is nothing to resolve
	 */
	public final String resolve(String text) {
		// Null means nothing was substituted: the text is blank, there are no variables, there is
		// no "${", or no "}" follows it. Callers must then fall back to the input.
		if (StringUtils.isBlank(text) || variables.isEmpty()) {
			return null;
		}
		int o, m, n;// ${..}
		o = m = 0;// ${

		if ((m = text.indexOf("${")) == -1) {
			return null;
		}

		if ((n = text.indexOf("}", m)) == -1) {
			return null;
		}

		int c = 0;
		int size = text.length();
		StringBuilder buff = new StringBuilder();
		while (m != -1 && n != -1) {
			// A backslash right before "${" is dropped and the marker is kept as written, so
			// "\${x}" yields "${x}".
			if ((o = m - 1) >= 0 && text.charAt(o) == '\\') {
				// escaped placeholder, kept literally
				buff.append(text.substring(c, o));
				buff.append(text.substring(m, n + 1));
			} else {
				buff.append(text.substring(c, m));
				String key = text.substring(m + 2, n);
				TextReplaceMode mode = TextReplaceMode.getMode(key);
				key = mode.getName(key);
				Placeholder placeholder = variables.get(key);
				String value = mode.getValue(placeholder);
				if (value != null) {
					buff.append(value);
					c = n + 1;
					if (c < size) {
						char ch = text.charAt(c);
						// When x's format is "각", the '가' in "${x}가" is emitted as "이".
						// Incrementing n makes the original particle count as consumed.
						if (Placeholder.isParticleChar(ch)) {
							buff.append(placeholder.particleFor(ch));
							n++;// remove next particle string(i,ga,neun...)
						}
					}
				} else {
					// A null value keeps the marker text unchanged.
					buff.append(text.substring(m, n + 1));
				}
			}
			// c marks the first character not yet copied; the remainder is copied only when no
			// further complete marker follows.
			if ((c = n + 1) == size) {
				break;
			}
			if ((m = text.indexOf("${", n)) == -1) {
				buff.append(text.substring(c));
				break;
			}

			if ((n = text.indexOf("}", m)) == -1) {
				buff.append(text.substring(c));
				break;
			}
		}
		return buff.toString();
	} // end of resolve method

} // end of class
