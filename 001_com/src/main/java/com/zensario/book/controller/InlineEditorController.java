/*
 * Serves the pieces of the inline editor, each written straight into the response. These are the
 * editor page itself, the text editor as JSON under the key "html", and overlay dialogs for links,
 * index entries and special characters.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.editor.ui.UIEditorOverlay;
import com.zensario.editor.ui.UIInlineEditorPage;
import com.zensario.editor.ui.UILinkPanel;
import com.zensario.editor.ui.UISpecialCharacter;
import com.zensario.editor.ui.UITextEditor;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIInput;
import com.zensario.html.component.UIRadio;

@Route("/inline_editor")
public class InlineEditorController extends RequestController {

	@Override
	public void load() {
		write(new UIInlineEditorPage());
	}
	
	public void text() {
		writeJsonObject(json -> json.put("html", new UITextEditor().toHtml()));
	}

	public void link() {
		var dialog = new UIEditorOverlay();
		// The link dialog header is a radio group offering web and email link types, with labels
		// translated for the current locale.
		dialog.setHeader(new UIAny(panel -> new UIRadio("type","type","web").configure(radio -> {
			radio.addOption("web",I18n.translateCurrent("label.web"));
			radio.addOption("email",I18n.translateCurrent("label.email"));
		}).render(panel)));
		dialog.addButton("add");
		dialog.addComponent(new UILinkPanel());
		write(dialog);
	}

	public void index() {
		// The index dialog holds a single input field and an add button.
		UIEditorOverlay dialog = new UIEditorOverlay("index",new UIAny().configure2(panel -> new UIInput().render(panel)));
		dialog.addButton("add");
		write(dialog);
	}

	public void specialCharacter() {
		write(new UIEditorOverlay("special_character", new UISpecialCharacter()));
	}

}
