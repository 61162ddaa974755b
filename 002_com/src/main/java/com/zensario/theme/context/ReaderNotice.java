/*
 * Describes one problem found while rendering: its type, the chapter id and anchor where it
 * happened, and optional HTML detail. It renders that problem as an HTML message. Without detail,
 * the text is the localized label for the type. A view link to the location is appended unless the
 * type is UNAVAILABLE_FONT or either location part is null.
 */
package com.zensario.theme.context;

import com.zensario.base.tool.i18n.I18n;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * An error or issue notice.
 */
public final class ReaderNotice {
	private NoticeType type;
	private String group;
	private String element;
	private String detail;

	public ReaderNotice(NoticeType noticeType, String chapter, String anchor) {
		this(noticeType, chapter, anchor, null);
	}

	public ReaderNotice(NoticeType noticeType, String chapter, String anchor, String message) {
		this.type = noticeType;
		this.group = chapter;
		this.element = anchor;
		this.detail = message;
	}

	/**
	 * Wraps an exception: the root cause's stack trace lines are HTML-escaped, the first tab of
	 * each line becomes two spaces, and the lines go into a pre block. Chapter and anchor stay
	 * null, so no link follows.
	 */
	public ReaderNotice(Throwable error) {
		this.type = NoticeType.THROWABLE;

		String[] stackTrace = ExceptionUtils.getRootCauseStackTrace(error);
		StringBuilder buffer = new StringBuilder("<pre class=\"code\">");
		for (String line : stackTrace) {
			buffer.append(StringEscapeUtils.escapeHtml4(line).replaceFirst("\t", "  ") + "\n");
		}
		buffer.append("</pre>");
		this.detail = buffer.toString();
	}

	private String toEditorHtml() {
		StringBuilder buffer = new StringBuilder();
		if (detail != null) {
			buffer.append(detail);
		} else {
			buffer.append(I18n.getText("label." + type.toString().toLowerCase()));
		}
		if (type != NoticeType.UNAVAILABLE_FONT && group != null && element != null) {
			// For the PDF_PAGE_LAYOUT group, the anchor is used as a label key and shown in
			// parentheses instead of a link.
			if (group.equals("PDF_PAGE_LAYOUT")) {
				String message = I18n.getText("label.pdf_page_layout");
				String elementLabel = I18n.getText("label." + element);
				buffer.append(" (" + message + " - " + elementLabel + ")");
			} else {
				String message = I18n.getText("label.view");
				// Links to the editor page for the chapter id with the anchor as the fragment,
				// opening in a new window.
				String link =
						String.format("<a href='/r/editor/edit/%2$s#%3$s' data-group='%2$s' target='_blank' data-element='%3$s'>%1$s</a>",
								message, group, element);
				buffer.append(link);
			}
		}
		return buffer.toString();
	}

	@Override
	public final String toString() {
		StringBuilder buffer = new StringBuilder();
		if (detail != null) {
			buffer.append(detail);
		} else {
			buffer.append(I18n.getText("label." + type.toString().toLowerCase()));
		}
		if (type != NoticeType.UNAVAILABLE_FONT && group != null && element != null) {
			if (group.equals("PDF_PAGE_LAYOUT")) {
				String message = I18n.getText("label.pdf_page_layout");
				String elementLabel = I18n.getText("label." + element);
				buffer.append(" (" + message + " - " + elementLabel + ")");
			} else {
				String message = I18n.getText("label.view");
				// Same as toEditorHtml, except that the link points at '#' and carries the chapter
				// and anchor only as data attributes.
				String link =
						String.format("<a href='#' data-group='%2$s' data-element='%3$s'>%1$s</a>", message, group, element);
				buffer.append(link);
			}
		}
		return buffer.toString();
	}
}
