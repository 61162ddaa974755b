/*
 * Renders a list of books as a selection panel for feedback statistics, with the first book marked
 * selected. Each item shows the book's type-styled, escaped title. When the book has feedback, it
 * also shows a summary of the feedback count and helpful percentage taken from the shared tally
 * cache.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.feedback.FeedbackTally;
import com.zensario.book.feedback.FeedbackTallyCache;

import java.util.Iterator;
import java.util.List;

public class BookMenuForFeedbackStatistics extends WebComponent {

	private List books;

	public BookMenuForFeedbackStatistics(final List books) {
		this.books = books;
	}

	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();

		builder.openTag("div", "class", "list_selection_panel");
		builder.openTag("ul");

		// Only the first list item gets the "selected" class; later items pass a null class value.
		boolean first = true;
		FeedbackTallyCache ftc = FeedbackTallyCache.getInstance();
		for (Iterator iter = books.iterator(); iter.hasNext();) {
			Book book = (Book) iter.next();
			String style = null;
			if (first) {
				style = "selected";
				first = false;
			}

			builder.openTag("li", "class", style, "data-id", book.getId())
					.openTag("label");
			builder.openTag("span",
					"class",
					new StringBuilder().append(
							book.getType().toString().toLowerCase())
							.append("_type").toString()).appendEscaped(
					book.getTitle());

			// Tallies come from a singleton cache, one lookup per book.
			FeedbackTally ft = ftc.getTally(book);
			if (ft.hasFeedback()) {
				// The summary span is nested inside the title span, which is closed below.
				builder.openTag("span")
						.appendRaw(formatFeedbackSummary(ft))
						.openTag("/span");
			}

			builder.openTag("/span").openTag("/label");
		}

		builder.openTag("/ul");
		builder.openTag("/div");

		return builder.toString();
	}

	/**
	 * Joins the total, the localized count unit and the helpful percent; for example, a total of
	 * 12 and 75 percent give "12" plus the unit text, then ", 75%".
	 */
	private static String formatFeedbackSummary(final FeedbackTally ft) {
		StringBuilder sb = new StringBuilder().append(ft.getTypeTotal())
				.append(I18n.getText("label.count_unit")).append(", ").append(
						ft.getHelpfulPercent()).append("%");
		return sb.toString();
	}
}
