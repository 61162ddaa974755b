package com.zensario.pdf.syntax.interactive;

import com.zensario.pdf.syntax.document.Page;

import java.util.Locale;

public final class Destination {
	private String	name;
	/** Reference to target page */
	private Page	page;
	/** Top location of bookmark on page */
	private float	top;

	public Destination(String name, Page page, float top) {
		this.name = name;
		this.page = page;
		this.top = top;
	}

	/**
	 * True if both destinations point to same page.
	 */
	public final boolean isSameAs(Destination other) {
		// Compares page identity only, so two destinations on the same page match even when name
		// or top differ.
		if (this.page == other.page) return true;
		return false;
	}

	public final int getPageIndex() {
		return page.checkNumbered();
	}

	public final String getPageName() {
		return page.getLabel();
	}

	/**
	 * Returns an HTML link to this destination with the given text.
	 */
	public final String toLink(String button) {
		return String.format(Locale.ENGLISH, "<a href=\"%s\">%s</a>", name, button);
	}

	@Override
	public final String toString() {
		// Writes the page through its own toString, then an /XYZ array with left and zoom set to 0
		// and top rounded to a whole number, e.g. 72.6 gives 73.
		return String.format(Locale.ENGLISH, "[%s /XYZ 0 %.0f 0]", page, top);
	}
}
