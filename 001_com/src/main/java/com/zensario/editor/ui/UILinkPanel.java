/*
 * Renders two input panels, one marked data-type web and one marked email, each holding a single
 * UIInput, and both hidden by an inline display none style.
 */
package com.zensario.editor.ui;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIInput;

public class UILinkPanel extends UIComponent<UIInlineEditorPage>{
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "data-type", "web", "style", "display: none;");
		new UIInput().render(html);
		html.openTag("/div");
		
		html.openTag("div", "data-type", "email", "style", "display: none;");
		new UIInput().render(html);
		html.openTag("/div");
	}
}
