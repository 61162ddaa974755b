/*
 * Renders one configurable setting as a dt/dd pair: a localized label linked to an editor chosen
 * by the point's type. The current value comes from the settings object pushed in by setSettings,
 * falling back to the default. Each editor carries a form field named after the id, with element
 * id wvl_ plus the id, so a submitted form reports the value under that key.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.RequestContext;
import com.zensario.html.Html;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;

public class ExtensionPoint extends Html {

    private String id;
    private String label;
    private ExtensionPointType type;
    private String defaultValue;
    private JsonObject settings;


    public ExtensionPoint(String id, String label, String type, String defaultValue) {
        this.id = id;
        this.label = label;
        // The type string is upper-cased before lookup, so text and TEXT both map to TEXT; a name
        // with no matching constant makes valueOf throw IllegalArgumentException.
        this.type = ExtensionPointType.valueOf(type.toUpperCase());
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final void render(final HtmlBuilder html) {

        // Reads settings, so setSettings must run first; a blank or missing stored value falls
        // back to the default, or to an empty string when there is none.
        String value = settings.getString(id);
        if (StringUtils.isBlank(value)) {
            value = defaultValue == null ? "" : defaultValue;
        }

        // The label's for attribute uses the same wvl_ prefixed id as the editor below, tying the
        // label to that field.
        html.openTag(new Object[]{"dt"}).openTag(new Object[]{"label", "for", "wvl_" + id}).localizedText(label)
                .openTag(new Object[]{"/label"}).openTag(new Object[]{"/dt"});

        html.openTag(new Object[]{"dd"});

        if (type == ExtensionPointType.TEXT) {
            html.openTag(new Object[]{"input", "id", "wvl_" + id, "name", id, "value", value, "type", "text", "class", "text x-large"});
        }
        else if (type == ExtensionPointType.TEXTAREA) {
            html.openTag(new Object[]{"textarea", "id", "wvl_" + id, "name", id, "class", "code"});
            html.appendText(value);
            html.openTag(new Object[]{"/textarea"});
        }
        else if (type == ExtensionPointType.COLOR) {
            html.openTag(new Object[]{"span", "class", "color_picker_value"});
            // The swatch shows the current value as its background, and the hidden input beside it
            // holds the value for submission.
            html.openTag(new Object[]{"span", "style", "background-color: " + value + ";", "onclick", "ColorPicker.display(event);"});
            html.openTag(new Object[]{"input", "id", "wvl_" + id, "name", id, "value", value, "type", "hidden"});
            html.openTag(new Object[]{"/span"});
            html.openTag(new Object[]{"/span"});
        }
        else if (type == ExtensionPointType.COLORS) {

            html.openTag(new Object[]{"span", "class", "color_selector"});

            ColorShades shades;
            for (ColorType color : ColorType.values()) {
                shades = MaterialPalette.getShades(color);

                // the accent color selector offers only colors that have an accent variant
                if (!"accent_color".equals(id) || color.hasAccentColor()) {

                    // A swatch is marked selected when its enum name, such as DEEP_PURPLE, equals
                    // the stored value exactly; its tooltip is the color's label.
                    html.openTag(new Object[]{"span", "class", (color.toString().equals(value) ? "selected" : null), "title", color.getName()});
                    // Each swatch is painted with the palette's 500 shade and tagged with the enum
                    // constant in data-color.
                    html.openTag(new Object[]{"span", "style", "background-color: " + shades.getShade("500") + ";", "data-color", color})
                            .openTag(new Object[]{"/span"});
                    html.openTag(new Object[]{"/span"});

                }
            }

            html.openTag(new Object[]{"input", "id", "wvl_" + id, "name", id, "value", value, "type", "hidden"});
            html.openTag(new Object[]{"/span"});
        }
        else if (type == ExtensionPointType.IMAGE) {

            // Only logo and favicon get a preview image; its src is the stored setting when that
            // key exists, otherwise the request context's default path, which is also kept in
            // data-default.
            if ("logo".equals(id)) {
                html.openTag(new Object[]{"span"});

                RequestContext context = new RequestContext();
                String defaultSrc = context.getDefaultLogoPath();

                html.emptyTag("img", "src", settings.hasKey("logo") ? settings.getString("logo") : defaultSrc, "data-default", defaultSrc);
                html.openTag(new Object[]{"/span"});
            }
            else if ("favicon".equals(id)) {

                html.openTag(new Object[]{"span", "class", "preference_favicon_logo"});

                RequestContext context = new RequestContext();
                String defaultSrc = context.getDefaultFaviconPath();

                html.emptyTag("img", "src", settings.hasKey("favicon") ? settings.getString("favicon") : defaultSrc, "data-default", defaultSrc);
                html.openTag(new Object[]{"/span"});
            }

            html.openTag(new Object[]{"a", "class", "link select_image", "href", "#"}).localizedText("label.select_image")
                    .openTag(new Object[]{"/a"});

            html.openTag(new Object[]{"a", "class", "link remove_image", "href", "#"}).localizedText("label.remove_image")
                    .openTag(new Object[]{"/a"});

            html.openTag(new Object[]{"input", "id", "wvl_" + id, "name", id, "value", value, "type", "hidden"});
        }
        else if (type == ExtensionPointType.SIDEBAR_WIDTH) {

            html.openTag(new Object[]{"select", "id", "wvl_" + id, "name", id});
            // Offers widths from 100 to 500 in steps of 10, 41 options in all, since the bound 510
            // makes 500 the last; an option is selected when the value is its decimal text, e.g.
            // 250.
            for (int i = 100; i < 510; i += 10) {
                html.openTag(new Object[]{"option", "value", i, "selected", value.equals(Integer.toString(i)) ? "selected" : null})
                        .appendInt(i).openTag(new Object[]{"/option"});
            }

            html.openTag(new Object[]{"/select"});
        }

        html.openTag(new Object[]{"/dd"});
    }


    public final void setSettings(JsonObject settings) {
        // A null object is replaced by an empty one, so render can query keys without a null
        // check.
        if (settings == null) {
            settings = new JsonObject();
        }
        this.settings = settings;
    }

}
