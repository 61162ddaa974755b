/*
 * Builds a ul menu with class "menu" and one li per tab, whose id is key_tab and whose content is
 * the localized "label."+key text. The constructor opens the list and getText closes it, so every
 * addTab call must come before getText.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;

public class TabMenu extends WebComponent {

	private HtmlWriter tabs = new HtmlWriter();

	public TabMenu() {
		tabs.openTag("ul", "class", "menu");
	}

	public final void addTab(String key) {
		tabs.openTag("li", "id", key + "_tab").appendRaw(I18n.getText("label." + key)).openTag("/li");
	}

	@Override
	public String getText() {
		tabs.openTag("/ul");
		return tabs.toString();
	}
}
