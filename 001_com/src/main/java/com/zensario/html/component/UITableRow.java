/*
 * Accumulates a row's cells in call order, turning times, numbers, locales, enums, links, actions
 * and caller-built HTML into UITableCell instances; renderCells writes them, with the row id,
 * through a TableRenderer.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class UITableRow extends UIComponent<UITableRow> {
	
	private List<UITableCell> cells = new ArrayList<>();
	
	public final void addTime(Timestamp time) {
		if (time == null)  {
			// A null time shows "N/A" but is still a TIME cell.
			addCell("N/A", UI.TIME);
			return;
		}
		addCell(AppUtils.formatDateTime(time.getTime()), UI.TIME);
	}
	
	public final void addNumber(int number) {
		// Uses the default locale's grouping, e.g. 1234567 becomes "1,234,567" under an English
		// locale.
		addCell(String.format("%,d", number), UI.NUMBER);
	}
	
	public final void addCell(String text, UI... options) {
		addCell(text, null, options);
	}
	
	public final void addLocale(Locale locale, UI... options) {
		addCell(AppUtils.getLocaleLabel(locale), options);
	}
	
	public final void addEnum(Enum<?> value, UI... options) {
		addCell((value == null ? null : value.toString()), options);
	}
	
	public final void addLinkCell(String text, String href, UI... options) {
		boolean newWindow = false;
		
		// LINK is always added; href is kept as given only when NEW_WINDOW is present, and
		// otherwise it goes through UI.getHref.
		if (options == null || options.length == 0) {
			options = new UI[] {UI.LINK};
		} else {
			for (UI o : options) {
				if (o == UI.NEW_WINDOW) {
					newWindow = true;
					break; // for loop
				}
			}
			options = Arrays.copyOf(options, options.length + 1);
			options[options.length - 1] = UI.LINK;
		}

		cells.add(new UITableCell(text, (newWindow ? href : UI.getHref(href)), options));
	}
	
	private void addCell(String text, String href, UI... options) {
		cells.add(new UITableCell(text, href, options));
	}
	
	public final void addActionCell(String text, String onClickEvent) {
		// The click event fills the cell's href slot, which UITableCell renders as the link's
		// class.
		cells.add(new UITableCell(text, onClickEvent, UI.ACTION));
	}
	
	public final void addCells(String... texts) {
		cells.add(new UITableCell(texts));
	}
	
	public final void addHtmlCell(Consumer<HtmlBuilder> callback, UI... options) {
		// PLAIN is appended on a copy of the array so the HTML is not escaped; options must be
		// non-null here.
		options = Arrays.copyOf(options, options.length + 1);
		options[options.length - 1] = UI.PLAIN;
		
		HtmlBuilder html = new HtmlBuilder();
		// The callback runs now, so the HTML is fixed before rendering.
		callback.accept(html);
		addCell(html.toString(), null, options);
	}
	
	public final void renderCells(TableRenderer renderer) {
		renderer.setRowId(getId());
		
		int i = 0;
		for (UITableCell cell : cells) {
			// Each cell gets its position, and index 0 marks the first cell.
			cell.renderCell(renderer, i++);
		}
	}

	/**
	 * The row's id, written on its tr.
	 */
	public final void setRowId(String id) {
		setId(id);
	}

	public final void addId(String id) {
		setId(id);
	}
}
