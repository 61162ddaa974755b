/*
 * Renders one locale's numbering formats from a numbering Resource as a fieldset. The legend shows
 * the locale's display name, followed by update and remove links, then a definition list pairing a
 * localized label with the stored format for each numbered style type. Values are read from the
 * {locale: {STYLE_TYPE: format}} JSON that ResourceCache.resolveNumbering also uses.
 */
package com.zensario.style.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.json.JsonObject;
import com.zensario.style.domain.Resource;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

public class UIResourceNumbering extends UIComponent<UIResourceNumbering> {

    /**
     * Array order fixes the row order of the list. Each entry's toString is the JSON field that is
     * read.
     */
    public static final StyleType[] NUMBERED_TYPES = {
        StyleType.PART_TITLE,
        StyleType.CHAPTER_TITLE,
        StyleType.APPENDIX_TITLE,
        StyleType.HEADING1,
        StyleType.HEADING2,
        StyleType.HEADING3,
        StyleType.HEADING4,
        StyleType.HEADING5,
        StyleType.IMAGE_CAPTION,
        StyleType.TABLE_CAPTION,
        StyleType.CODE_CAPTION
    };

    private Resource resource;
    private String locale;

    public UIResourceNumbering(Resource resource, String locale) {
        this.resource = resource;
        this.locale = locale;
    }

    @Override
    public final void render(HtmlBuilder hb) {
        // The locale code is exposed on the fieldset as data-language.
        hb.openTag("fieldset", "data-language", this.locale);

        hb.openNestedTag("legend span")
                .appendText(AppUtils.getLocaleDisplayName(this.locale))
                .openNestedTag("/span /legend");

        hb.openTag("div", "class", "buttons");

        // Update
        hb.openTag("a", "class", "update_numbering", "href", "#")
                .localizedText("label.update_numbering")
                .openTag("/a");

        hb.appendText(" ");

        // Remove
        hb.openTag("a", "class", "remove_numbering", "href", "#")
                .localizedText("label.remove_numbering")
                .openTag("/a");

        hb.openTag("/div");

        hb.openTag("dl");

        // The resource JSON must hold an object for this locale; otherwise types is null and the
        // loop throws NullPointerException.
        JsonObject types = resource.getJson().getObject(this.locale);

        for (StyleType type : NUMBERED_TYPES) {
            String key = type.toString();

            hb.openTag("dt")
                    .openTag("label")
                    .localizedText("label." + key.toLowerCase())
                    .openTag("/label")
                    .openTag("/dt");

            // Stored formats are HTML-escaped before output.
            hb.openTag("dd").appendEscapedHtml(types.getString(key)).openTag("/dd");
        }

        hb.openTag("/dl");

        hb.openTag("/fieldset");
    }

}
