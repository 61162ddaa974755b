package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UISet;

/**
 * The label element represents a caption in a user interface. The
 * caption can be associated with a specific form control, known as
 * the label element's labeled control, either using for attribute,
 * or by putting the form control inside the label element itself.
 * <p>
 * A description similar to the {@link Label}, but wraps the text in an
 * anchor. The Url Postfix must be provided (to identify the label) and
 * matching resource bundle entries.
 */
public class LinkLabel extends Label {
	
	private UISet uiSet;
	
	/**
	 * @param urlPostfix
	 * @param controls
	 */
	public LinkLabel(final String urlPostfix, final UI... controls) {
		// super(urlPostfix) makes the postfix the id, so the key localized below is "label." + id.
		super(urlPostfix);
		this.uiSet = new UISet(controls);
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		final String id = getId();
		// Unlike Label, this writes no class attribute.
		html.openTag("label", "id", id + "_label", "for", id);
		html.openTag("a", "href", "#");
		html.localizedText("label." + id);
		// NEW_WINDOW appends "..." after the localized text.
		if (uiSet.contains(UI.NEW_WINDOW)) {
			html.appendText("...");
		}
		html.openTag("/a");
		html.openTag("/label");
	}
}
