/*
 * Renders one cell into a TableRenderer and picks the markup by the first matching option, checked
 * in the order LINK, ACTION, NUMBER; a multi-value cell from the varargs constructor is handled
 * before any of them.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableRenderer;

public class UITableCell extends UIComponent<UITableCell> {
	
	private String text;
	private String[] values;
	private String href;
	
	public UITableCell(String text, String href, UI... options) {
		super(options);
		this.text = text;
		this.href = href;
	}
	
	public UITableCell(String... values) {
		this.values = values;
	}
	
	public final void renderCell(TableRenderer renderer, int columnIndex) {
		if (values != null) {
			renderer.addLabelLinks(values);
		} else if (hasOption(UI.LINK)) {
			HtmlBuilder html = new HtmlBuilder();
			// NEW_WINDOW adds target="_blank" and rel="noopener"; without it both attributes get
			// null.
			html.openTag("a", "href", href, "target", (hasOption(UI.NEW_WINDOW) ? "_blank" : null), "rel", (hasOption(UI.NEW_WINDOW) ? "noopener" : null));
			html.appendEscapedHtml(text);
			html.openTag("/a");
			// The text was already escaped inside the link, so the finished markup goes in
			// unescaped; columnIndex 0 flags the row's first cell.
			renderer.addRowCellWithMode(html.toString(), (columnIndex == 0), EscapeMode.FALSE);
		} else if (hasOption(UI.ACTION)) {
			HtmlBuilder html = new HtmlBuilder();
			// For ACTION cells the href field holds a CSS class, and the link points to "#".
			html.openTag("a", "href", "#", "class", href);
			html.appendEscapedHtml(text);
			html.openTag("/a");
			renderer.addRowCellWithMode(html.toString(), (columnIndex == 0), EscapeMode.FALSE);
		} else if (hasOption(UI.NUMBER)) {
			renderer.addStyledRowCell(text, "number", (columnIndex == 0));
		} else {
			// PLAIN turns escaping off, and FIXED adds the "fixed" style.
			renderer.writeCell(text, (hasOption(UI.FIXED) ? "fixed" : null), (columnIndex == 0), (hasOption(UI.PLAIN) ? EscapeMode.FALSE : EscapeMode.TRUE));
		}
	}
}
