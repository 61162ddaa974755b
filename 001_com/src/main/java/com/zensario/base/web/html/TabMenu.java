/*
 * Builds a ul of tabs as they are added, each an li with id <tab>_tab and a label translated from
 * label.<tab>.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

public class TabMenu extends WebComponent {

	private HtmlBuilder html;

	public TabMenu() {
		this.html = new HtmlBuilder().openTag("ul", "class", "menu");
	}

	public final void addTab(String tab) {
		this.html.openTag("li", "id", tab + "_tab")
			.appendText(I18n.translateCurrent("label." + tab))
			.openTag("/li");
	}

	@Override
	public String getText() {
		// Appends the closing tag on every call, so call getText once.
		this.html.openTag("/ul");
		return this.html.toString();
	}

}
