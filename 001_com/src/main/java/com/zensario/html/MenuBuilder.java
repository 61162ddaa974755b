/*
 * Collects menu entries as a JSON array of objects with name, value and checked fields; nested
 * groups hold their own entries under "children". getJson serialises the array and HTML-escapes it
 * so it can be placed in an attribute value.
 */
package com.zensario.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

public class MenuBuilder {

    private JsonArray json = new JsonArray();

    public final void addItem(String value) {
        addItemChecked(value, false);
    }

    /**
     * The label is the translation of "label." plus the value, e.g. value "copy" looks up
     * "label.copy".
     */
    public final void addItemChecked(String value, boolean checked) {
        addEntry(value,
                I18n.translateCurrent("label." + value),
                checked);
    }

    public final void addLabeledItem(String value, String label) {
        addEntry(value, label, false);
    }

    private void addEntry(String value, String label, boolean checked) {
        json.add(new JsonObject(
                "name", label,
                "value", value,
                "checked", checked
        ));
    }

    /**
     * Children come from a fresh builder handed to the consumer, and its array is attached after
     * the consumer returns. Group entries get only a name, with no value or checked field.
     */
    public final void addGroup(String label, Consumer<MenuBuilder> consumer) {
        JsonObject group = new JsonObject("name", I18n.translateCurrent("label." + label));
        MenuBuilder builder = new MenuBuilder();
        consumer.accept(builder);
        group.put("children", builder.json);
        this.json.add(group);
    }

    /**
     * Escaping lets the result sit directly in an HTML attribute such as data-context-menu-json.
     */
    public final String getJson() {
        return StringEscapeUtils.escapeHtml4(json.toJson());
    }

    public final void addAction(String value) {
        addItem(value);
    }

    public final void addLabeledAction(String value, String label) {
        addLabeledItem(value, label);
    }
}
