/*
 * Tracks where the reader is in a book while chapters and headings are walked in order, and
 * renders that position as a "part / chapter / heading" trail. update must be called for each
 * chapter before its headings go through setHeading, because it resets every heading level. render
 * then writes the part and chapter labels plus only the headings above the requested level.
 */
package com.zensario.book.search;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;

public final class Breadcrumb {

	/**
	 * Part and chapter labels hold the anchor markup built in update; null means that level is
	 * absent from the trail.
	 */
	private String chapterLabel;
	private String partLabel;
	private String heading1;
	private String heading2;
	private String heading3;
	private String heading4;
	/**
	 * Remembered from the last part, so back-matter chapters inside an appendix part keep that
	 * part as their parent label.
	 */
	private boolean appendixPart;
	private Book book;

	public Breadcrumb(Book book) {
		this.book = book;
	}

	public final void update(Chapter chapter, Theme theme) {

		// With no theme the title stays null, so the chapter or part label is cleared rather than
		// filled.
		String title = null;
		if (theme != null) {

			StringBuilder buffer = new StringBuilder();
			buffer.append("<a class=\"breadcrumb\" href=\"");
			buffer.append("#").append(chapter.getContextId());
			buffer.append("\">");

			// Only parts, main chapters and appendices get a number prefix, taken from the
			// matching title style and followed by a space; other chapters show the bare title.
			String number = "";

			if (chapter.isPart()) {
				HeadingNumbering numbering = new HeadingNumbering(theme.getStyleByType(StyleType.PART_TITLE));
				number = numbering.renderText(false) + " ";
			} else if (chapter.isMain()) {
				HeadingNumbering numbering = new HeadingNumbering(theme.getStyleByType(StyleType.CHAPTER_TITLE));
				number = numbering.renderText(false) + " ";
			} else if (chapter.isAppendix()) {
				HeadingNumbering numbering = new HeadingNumbering(theme.getStyleByType(StyleType.APPENDIX_TITLE));
				number = numbering.renderText(false) + " ";
			}

			buffer.append(number).append(chapter.getEscapedTitle(EscapeMode.MD));
			buffer.append("</a>");
			title = buffer.toString();
		}

		// Articles have no part/chapter structure, so their labels and headings are left
		// untouched.
		if (!book.isArticle()) {
			if (chapter.isPart()) {
				partLabel = title;
				chapterLabel = null;
				appendixPart = chapter.isAppendixPart();
			} else {
				chapterLabel = title;
				// && binds tighter than ||, so the part label is dropped for always-top chapters,
				// or for back matter that is neither an appendix nor inside an appendix part.
				if (chapter.isAlwaysTop() || chapter.isBackMatter() && !chapter.isAppendix() && !appendixPart) {
					partLabel = null;
					appendixPart = false;
				}
			}
			// A new chapter or part starts with no open headings.
			heading1 = null;
			heading2 = null;
			heading3 = null;
			heading4 = null;
		}

	}

	/**
	 * Setting a level clears every deeper level, so HEADING2 after a HEADING3 drops the old third
	 * and fourth titles; HEADING5 and other types change nothing.
	 */
	public final void setHeading(StyleType styleType, String title) {
		if (styleType == StyleType.HEADING1) {
			heading1 = title;
			heading2 = null;
			heading3 = null;
			heading4 = null;
		} else if (styleType == StyleType.HEADING2) {
			heading2 = title;
			heading3 = null;
			heading4 = null;
		} else if (styleType == StyleType.HEADING3) {
			heading3 = title;
			heading4 = null;
		} else if (styleType == StyleType.HEADING4) {
			heading4 = title;
		} else if (styleType == StyleType.HEADING5) {
		}
	}

	public final void render(HtmlBuilder html, StyleType styleType) {

		html.openTag("div", "class", "breadcrumb");

		if (partLabel != null) {
			html.appendText(partLabel + " / ");
		}
		html.appendText(chapterLabel);

		// styleType must be named HEADING followed by a number; HEADING3 gives 3, so heading1 and
		// heading2 are appended but not heading3.
		int levelId = Integer.parseInt(styleType.toString().replaceFirst("HEADING", ""));

		if (levelId > 1) {
			appendCrumb(html, heading1);
		}
		if (levelId > 2) {
			appendCrumb(html, heading2);
		}
		if (levelId > 3) {
			appendCrumb(html, heading3);
		}
		if (levelId > 4) {
			appendCrumb(html, heading4);
		}

		html.openTag("/div");
	}

	private static void appendCrumb(HtmlBuilder html, String title) {
		if (title != null) {
			html.appendText(" / " + title);
		}
	}

}
