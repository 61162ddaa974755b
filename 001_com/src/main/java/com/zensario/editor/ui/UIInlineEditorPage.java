/*
 * Renders a complete standalone editor page rather than a fragment: a Page titled by the
 * label.editor key, with the editor scripts, styles and CSS, whose full HTML is appended as text.
 */
package com.zensario.editor.ui;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.Page;

public class UIInlineEditorPage extends UIComponent<UIInlineEditorPage>{
	
	@Override
	public final void render(HtmlBuilder html) {
		Page page = new Page("label.editor");
		page.addScripts("neweditor");
		page.addStyles("chrome", Web.NEWEDITOR);
		page.addCss("/r/editor_style/load/6f247d38a82818f6");
		html.appendText(page.toHtml());
	}
}
