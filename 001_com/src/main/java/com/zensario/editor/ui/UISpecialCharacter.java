/*
 * Renders the special-character picker by appending the HTML table that HtmlEntity builds, with no
 * markup of its own.
 */
package com.zensario.editor.ui;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.HtmlEntity;
import com.zensario.html.component.UIComponent;

public class UISpecialCharacter extends UIComponent<UISpecialCharacter> {
	
	@Override
	public final void render(HtmlBuilder html) {
		html.appendText(HtmlEntity.toHtmlTable());
	}
}
