/*
 * Collects label-and-field pairs as field groups and renders them inside a dl element in the order
 * they were added. Each add method creates a UILabel and a field and passes them to addGroup.
 * addGroup wraps them in a UIFieldGroup and attaches the validation message found under the
 * label's id. Messages must therefore be set before fields are added, or those groups get none.
 * Components added through addComponent are not rendered here, because render emits only the
 * groups.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class UIDefinitionList extends UIComponent<UIDefinitionList> {

	private List<UIFieldGroup> groups = new ArrayList<>();

	/**
	 * The prefix is added only when missing, so both "name" and "label.name" become "label.name".
	 * The label gets a null id.
	 */
	public final void addLabel(String label, String value, UI... options) {
		// if the label is not explicitly specified "label." then add it
		if (!label.startsWith("label."))
			label = "label." + label;
		addGroup(new UILabel(null, label, options), new UIPlain(value));
	}

	public final void addTextField(String id, String label, String name, String value, UI... options) {
		addGroup(new UILabel(id, label, options), new UITextField(id, name, value, options));
	}

	public final void addSelection(String id, String label, String name, String selected,
			Consumer<UISelection> consumer, UI... options) {
		var uiSelection = new UISelection(id, name, selected, options);
		consumer.accept(uiSelection);
		addGroup(new UILabel(id, label, options), uiSelection);
	}

	public final void addLocaleSelection(String id, String name, UI... options) {
		// The selection begins with an empty-valued entry prompting a language choice, then adds
		// one entry per language code with its display name. Nothing is preselected.
		addSelection(id, "label.locale", name, null, selection -> {
			selection.addOption("", I18n.translateCurrent("label.choose_a_language"));
			UI.eachLanguge(languageCode -> {
				selection.addOption(languageCode, AppUtils.getLocaleDisplayName(languageCode));
			});
		}, options);
	}

	public final void addTextArea(String id, String label, String name, String value, UI... options) {
		addGroup(new UILabel(id, label, options), new UITextArea(id, name, value, options));
	}

	private void addGroup(UILabel label, UIComponent<?> field) {
		// The message is looked up when the group is created, not when it is rendered. For the
		// field methods, the label id is the field id.
		groups.add(new UIFieldGroup(label, field, getMessage(label.getId())));
	}

	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("dl");
		if (!groups.isEmpty()) {
			for (UIFieldGroup group : groups) {
				group.render(builder);
			}
		}
		builder.openTag("/dl");
	}

}
