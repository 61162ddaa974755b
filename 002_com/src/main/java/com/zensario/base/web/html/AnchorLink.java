package com.zensario.base.web.html;

public final class AnchorLink {

	public static HtmlFragment create(String href, String css, String text) {
		return new HtmlFragment(String.format("<a href=\"%s\" class=\"%s\">%s</a>", href, css, text));
	}

	public static HtmlFragment createSimple(String href, String text) {
		return new HtmlFragment(String.format("<a href=\"%s\">%s</a>", href, text));
	}

}
