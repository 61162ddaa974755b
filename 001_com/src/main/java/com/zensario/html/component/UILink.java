/*
 * Renders a localized anchor, or with the UPLOAD option a small multipart form, whose text comes
 * from a label key and whose class comes from the key. The constructor fixes the href once, and
 * render only turns the stored fields into HTML.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

public class UILink extends UIComponent<UILink>
{
    private String key;
    private String label;
    private String href;

    /**
     * Derives the label key from the key, so key "edit" is shown with the text of "label.edit".
     */
    public UILink(String key, String href, UI... options)
    {
        this(key, "label." + key, href, options);
    }

    public UILink(String key, String label, String href, UI... options)
    {
        super(options);

        this.key = key;
        this.label = label;

        // Unless PLAIN is set, the href goes through UI.getHref; PLAIN keeps the string exactly as
        // given.
        if (!hasOption(UI.PLAIN)) {
            this.href = UI.getHref(href);
        } else {
            this.href = href;
        }
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        // The option checks are tested in this order and only the first match renders, so a link
        // carrying both NEW_WINDOW and UPLOAD renders only as a new-window link.
        if (hasOption(UI.NEW_WINDOW)) {
            tb.openTag("a", "class", "link " + key, "href", href, "target", "_blank", "rel", "noopener").localizedText(label).appendText("...").openTag("/a");
        } else if (hasOption(UI.NEW_WINDOW_WITH_ICON)) {
            tb.openTag("a", "class", "link " + key, "href", href).localizedText(label).openTag("/a")
            .openTag("a", "class", "new_window_with_icon link " + key, "href", href, "target", "_blank", "rel", "noopener", "title", I18n.translateCurrent("label.open_link_in_new_window")).openTag("/a");
        } else if (hasOption(UI.NEW_WINDOW_PLAIN)) {
            tb.openTag("a", "class", "link " + key, "href", href, "target", "_blank", "rel", "noopener").localizedText(label).openTag("/a");
        } else if (hasOption(UI.UPLOAD)) {
            tb.openTag("form", "id", key + "_form", "class", "upload_link_form", "method", "post", "enctype", "multipart/form-data");
                tb.openTag("span", "class", "upload_link");
                    tb.openTag("a", "class", "link", "href", "#");
                        tb.localizedText(label);
                    tb.openTag("/a");

                    tb.emptyTag("input", "name", "file", "type", "file");
                tb.openTag("/span");
            tb.openTag("/form");
        } else {
            // With no real target, meaning a null href or "#", the key is written as data-action;
            // any other href passes null for data-action.
            tb.openTag("a", "class", "link " + key, "href", href, "data-action", (href == null) || (href.equals("#")) ? key : null).localizedText(label).openTag("/a");
        }
    }
}
