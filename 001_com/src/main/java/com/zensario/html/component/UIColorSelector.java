/*
 * Renders a colour picker: one swatch for each ColorType, filled with that type's "500" shade from
 * MaterialPalette, and a hidden input holding the current selection. The swatch whose type string
 * equals the selected value gets the class "selected".
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

public class UIColorSelector extends UIComponent<UIColorSelector> {

    private String name;
    private String selected;

    public UIColorSelector(String id, String name, String selected, UI... options) {
        super(id, options);
        this.name = name;
        this.selected = selected;
    }

    @Override
    public final void render(HtmlBuilder out) {
        out.openTag("span", "class", "color_selector");
        for (ColorType type : ColorType.values()) {
            ColorShades shades = MaterialPalette.getShades(type);
            // The class value is null for unselected swatches, and the title shows the type's
            // display name.
            out.openTag("span", "class",
                    type.toString().equals(this.selected)
                            ? "selected" : null,
                    "title", type.getName()
            ).openTag("span",
                    "style", "background-color: " + shades.getShade("500") + ";",
                    "data-color", type)
                    .openTag("/span");
            out.openTag("/span");
        }
        // The hidden input carries the field name and the selected type string, so the form
        // submits the current choice.
        out.openTag("input",
                "id", getId(),
                "name", this.name,
                "value", this.selected,
                "type", "hidden"
        );
        out.openTag("/span");
    }
}
