/*
 * Builds the HTML for a comparison control: a compare button followed by a list of radio buttons
 * that all share the name diff_time, so only one time source can be chosen at once. The list holds
 * one option per publishing of the book that is not always present, then a preselected custom-date
 * option with a read-only date field and time options, then one option per BookDiffInterval.
 * Publishing and interval options carry their time as the radio value, while the custom option has
 * no value and is identified by its id.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.base.AppHelper;
import com.zensario.book.diff.BookDiffInterval;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.SimpleDate;

public class BookDiffPanel extends WebComponent {
	
	/**
	 * Book whose publishings supply the time options.
	 */
	private Book book;
	
	/**
	 * Set once an optional publishing has been listed; it decides whether the custom-time item
	 * gets the border_top class that separates it from those entries.
	 */
	private boolean hasOptionalPublishing;
	
	private HtmlBuilder builder = new HtmlBuilder();
	
	public BookDiffPanel(Book book) {
		this.book = book;
	}
	
	public Book getBook() {
		return book;
	}
	
	@Override
	public String getText() {
		builder.openTag("div", "class", "action_panel");
		builder.openTag("button", "id", "button_compare");
		builder.appendText(I18n.translateCurrent("label.compare"));
		builder.openTag("/button");
		builder.openTag("/div");
		
		builder.openTag("ul");
		
		for (Publishing publishing : AppHelper.findTimeTagPublishings(book.getId())) {
			
			// Publishings marked always present get no radio option.
			if (publishing.isAlwaysPresent() == false) {
			    hasOptionalPublishing = true;
				
				builder.openTag("li");
				builder.openTag("label");
				builder.openTag("input", "type", "radio",
				    "name", "diff_time",
				    "value", publishing.getTimeTagInMillis());
				builder.appendText(publishing.getDisplayName());
				builder.openTag("/label");
				builder.openTag("/li");
			}
		}
		
		// With no optional publishing above it, the custom item is first in the list and needs no
		// separating border.
		if (hasOptionalPublishing) {
			builder.openTag("li", "class", "border_top");
		}
		else {
			builder.openTag("li");
		}
		
		builder.openTag("label");
		// Checked by default, so a choice exists even when no publishing or interval is picked.
		builder.openTag("input", "id", "custom_time", "type", "radio", "name", "diff_time", "checked", "checked");
		builder.appendText(I18n.translateCurrent("label.custom_time"));
		// Prefilled with today's date; readonly stops the text field from being typed into
		// directly.
		builder.openTag("input", "id", "custom_date", "type", "text", "class", "date", "value", SimpleDate.today().toString(), "readonly", "readonly");
		
		// appendRaw inserts the timeOptions markup as is, unlike appendText.
		builder.appendRaw(ActionRecord.timeOptions());
		builder.openTag("/label");
		builder.openTag("/li");
		
		for (BookDiffInterval interval : BookDiffInterval.values()) {
			builder.openTag("li");
			builder.openTag("label");
			// The interval_time class sets these radios apart from the publishing radios above,
			// which share the same name but have no class.
			builder.openTag("input", "type", "radio",
			    "name", "diff_time", "value", interval.getTime(),
			    "class", "interval_time");
			builder.appendText(interval.getLabel());
			builder.openTag("/label");
			builder.openTag("/li");
		}
		
		builder.openTag("/ul");
		return builder.toString();
	}
	
}
