package com.zensario.base.web;

/**
 * Escapes text for display in a page. An ampersand that already starts an entity is kept, so
 * text escaped before is not escaped twice.
 */
public class HtmlEscaper {

	public String escape(String text) {
		if (text == null)
			return "";
		StringBuilder html = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': html.append("&lt;"); break;
			case '>': html.append("&gt;"); break;
			case '"': html.append("&quot;"); break;
			case '\'': html.append("&#39;"); break;
			case '&': html.append(text.substring(i).matches("(?s)&(#\\d+|#x[0-9a-fA-F]+|\\w+);.*") ? "&" : "&amp;"); break;
			default: html.append(c);
			}
		}
		return html.toString();
	}
}
