/*
 * Renders a group of checkboxes sharing one field name, one for each added option in insertion
 * order. Each checkbox is wrapped in a label with its escaped text. Only the value equal to the
 * constructor's label argument is pre-checked.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class UICheckbox extends UIComponent<UICheckbox> {

    private String name;
    private String selectedValue;
    private Map<String, String> options2 = new LinkedHashMap<>();

    public UICheckbox(String id, String name, String label, UI... options) {
        super(id, options);
        this.name = name;
        // The label argument holds the pre-selected value, not display text.
        this.selectedValue = label;
    }

    public final void addOption(String value, String label) {
        // Re-adding a value replaces its label but keeps its first position in the LinkedHashMap.
        this.options2.put(value, label);
    }

    @Override
    public final void render(HtmlBuilder out) {
        String id = getId();
        int i = 0;
        // Inputs get a running index: with id "f_x" they are f_x_0, f_x_1 and so on. A null
        // selectedValue checks none.
        for (String value : this.options2.keySet()) {
            boolean selected = value.equals(selectedValue);
            out.openTag("label");
            out.emptyTag("input",
                    "id", String.format("%s_%d", id, i++),
                    "name", this.name,
                    "value", value,
                    "type", "checkbox",
                    "class", "checkbox",
                    "checked", selected ? "checked" : null
            );
            out.appendEscapedHtml(this.options2.get(value));
            out.openTag("/label");
        }
    }
}
