/*
 * Renders the text editor shell inside a div with id text_editor: a header toolbar with a
 * character type selector and three links, an empty contenteditable element area, and an empty
 * footer.
 */
package com.zensario.editor.ui;

import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.CharacterTypeModelHandler;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILink;
import com.zensario.html.component.UISelection;
import com.zensario.util.AppUtils;
import com.zensario.wp.html.UIPage;

public class UITextEditor extends UIComponent<UIPage> {

	public UITextEditor() {
		
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", "text_editor", "class", "editor");
		
		html.openTag("header");
			// The character type selector gets a fresh random id on every render and one option
			// per item from CharacterTypeModelHandler, passing each item's description and text to
			// addOption.
			new UISelection(AppUtils.randomHexToken(), "character_type", null).configure(ui -> {
						CharacterTypeModelHandler d = new CharacterTypeModelHandler();
						for(LocalizedText mtt : d.getItems()) {
							ui.addOption(mtt.getDescription(), mtt.getText());
						}
			}).render(html);
					
			// The three toolbar links share the placeholder href # and differ only in their first
			// argument.
			new UILink("link", "#").render(html);
			new UILink("index", "#").render(html);
			new UILink("special_character", "#").render(html);
		html.openTag("/header");
		
		html.openTag("div", "class", "element", "contenteditable", "true");
		html.openTag("/div");
		html.openTag("footer");
		html.openTag("/footer");
		
		// editor
		html.openTag("/div");
	}
}
