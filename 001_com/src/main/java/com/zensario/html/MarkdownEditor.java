/*
 * Renders a post form with a toolbar of formatting links, a textarea holding the content, and save
 * and cancel buttons.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class MarkdownEditor extends Html {
	
	private String content;
		
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("form", "class", "description_form", "method", "post");
		
			html.openTag("div", "class", "rabbitz_markdown_editor_toolbar");
			// Each name gives a link with class to_<name> and text key label.<name>, such as
			// to_strong and label.strong.
			for (final String name: new String[]{
					"strong", "emphasis", "link", "image", "blockquote", "code", "ordered_list", "unordered_list", 
					"heading1", "heading2", "horizontal_line"}) {
				html.openTag("a", "class", "to_" + name, "href", "#").localizedText("label." + name).openTag("/a");
			}
			html.openTag("/div");
			
			html.openTag("div");
				// The textarea is named description, so the content is submitted under that field.
				html.openTag("textarea", "name","description").appendText(content).openTag("/textarea");
			html.openTag("/div");

			// Add save button group
			final ButtonPanel saveButtons = new ButtonPanel();
			// The buttons get the ids button_save and button_cancel.
			saveButtons.addButton("save");
			saveButtons.addButton("cancel");
			saveButtons.render(html);
			
		html.openTag("/form");
	}

}
