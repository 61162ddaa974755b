/*
 * Renders a textarea with the value as its content, either fully HTML-escaped when ESCAPE is set
 * or passed through a filter that keeps markup but drops any tag that would close the textarea
 * early.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Locale;

public class UITextArea extends UIComponent<UITextField> {
	
	private String id;
	private String name;
	private String value;
	
	public UITextArea(String id, String name, String value, UI... options) {
		super(options);
		this.id = id;
		this.name = name;
		this.value = value;
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("textarea", "id", id, "name", name, "rows", 3, "cols", 10);
		if (this.value != null) {
			if (hasOption(UI.ESCAPE)) {
				html.appendEscapedHtml(this.value);
			} else {
				final String str = this.value;
				final StringBuilder out = new StringBuilder();
				char c;
				int end;
				String tag;
				for (int i = 0; i < str.length(); i++) {
					if ((c = str.charAt(i)) == '<') {
						if ((end = str.indexOf(">", i)) != -1) {
							tag = str.substring(i + 1, end);
							// prevent prematurely ending tag
							if (!tag.equalsIgnoreCase("textarea") && !closesTextArea("<" + tag + ">")) {
								out.append("<").append(tag).append(">");
							}
							// The whole tag is consumed whether it is kept or dropped; e.g.
							// "a<b>c</TEXTAREA>d" becomes "a<b>cd".
							i = end;
						} else {
							// A '<' with no later '>' is kept as a plain character.
							out.append(c);
						}
					} else {
						out.append(c);
					}
				}
				html.appendText(out.toString());
			}
		}
		html.openTag("/textarea");
	}
	
	private static boolean closesTextArea(String markup) {
		final String lower = markup.toLowerCase(Locale.ROOT);
		final String endTag = "</textarea";
		int idx = lower.indexOf(endTag);
		// "</textarea" counts only when followed by '>', '/', whitespace or the end of the string;
		// e.g. "</textareax>" is no match, so the search moves on to later occurrences.
		while (idx != -1) {
			int next = idx + endTag.length();
			if (next >= lower.length()) {
				return true;
			}
			char n = lower.charAt(next);
			if (n == '>' || n == '/' || Character.isWhitespace(n)) {
				return true;
			}
			idx = lower.indexOf(endTag, idx + 1);
		}
		return false;
	}
}
