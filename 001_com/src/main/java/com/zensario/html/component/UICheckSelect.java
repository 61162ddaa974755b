/*
 * Pairs at most one checkbox group and one selection belonging to a form, rendering the checkbox
 * first. Both follow the form's naming scheme, with element id "formId_name" and field name
 * "formId[name]". The value looked up from the form by name serves as the preselected value.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.function.Consumer;

public class UICheckSelect extends UIComponent<UICheckSelect> {

    private UIForm form;

    private UICheckbox checkbox;
    private UISelection selection;

    protected UICheckSelect(UIForm form, UI... options) {
        super(options);
        this.form = form;
    }

    public final void addCheckbox(String name, Consumer<UICheckbox> consumer, UI... options) {
        String label = "label." + name;
        final String l = findLabel(name);
        // Example: form id "user" and name "role" give id user_role and field name user[role].
        final String id = String.format("%s_%s", this.form.getId(), name);
        final String checkboxName = String.format("%s[%s]", this.form.getId(), name);
        this.checkbox = new UICheckbox(id, checkboxName, l, options);
        // The consumer adds options to the new checkbox; calling this again replaces the earlier
        // checkbox.
        consumer.accept(this.checkbox);
    }

    public final void addSelection(String name, Consumer<UISelection> consumer, UI... options) {
        String label = "label." + name;
        final String l = findLabel(name);
        final String id = String.format("%s_%s", this.form.getId(), name);
        final String checkboxName = String.format("%s[%s]", this.form.getId(), name);
        this.selection = new UISelection(id, checkboxName, l, options);
        consumer.accept(this.selection);
    }

    /**
     * Returns the form's value for the field, or null when there is no form.
     */
    private String findLabel(String label) {
        if (this.form == null) {
            return null;
        }
        return this.form.lookupValue(label);
    }

    @Override
    public final void render(HtmlBuilder out) {
        // An unset part renders nothing, so either part may be left out.
        if (this.checkbox != null) {
            this.checkbox.render(out);
        }
        if (this.selection != null) {
            this.selection.render(out);
        }
    }
}
