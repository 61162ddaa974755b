/*
 * Page header with a title, an optional icon, header links, coloured labels, an optional body and
 * a context menu. Constructors taking a String resolve the title once: with UI.ESCAPE it is
 * escaped literally, otherwise it is treated as an i18n key; the UIAny constructors use the given
 * title as it is. render has two layouts. SIMPLE writes the links in a div above a plain h1. The
 * default writes an app_header div holding the icon, labels and title, then either the body or the
 * links, then child components and a context-menu trigger.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.MenuBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

public class UIApplicationHeader extends UIComponent<UIApplicationHeader> {

    private UIAny title;
    private String icon;
    private List<UILink> links = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private UIAny body;

    public UIApplicationHeader(String label) {
        // Passing (UI) null makes options an array holding one null element, not a null array.
        this(label, (String) null, (UI) null);
    }

    public UIApplicationHeader(String label, String icon) {
        this(label, icon, (UI) null);
    }

    public UIApplicationHeader(String label, UI... options) {
        this(label, null, options);
    }

    /**
     * Options go to super first, because hasOption reads them to decide how the title is built.
     */
    public UIApplicationHeader(String label, String icon, UI... options) {
        super(options);
        String title;
        if (hasOption(UI.ESCAPE)) {
            title = StringEscapeUtils.escapeHtml4(label);
        } else {
            // Without ESCAPE the label is an i18n key, and its translation is inserted as HTML
            // without escaping.
            title = I18n.translateCurrent(label);
        }
        this.title = new UIAny(title);
        this.icon = icon;
    }

    public UIApplicationHeader(UIAny title, UI... options) {
        this(title, (String) null, options);
    }

    public UIApplicationHeader(UIAny title, String icon, UI... options) {
        super(options);
        this.title = title;
        this.icon = icon;
    }

    public final void addLinkPlain(String label, UI... options) {
        addLinkTo(label, "#", options);
    }

    public final void addLinkTo(String label, String href, UI... options) {
        addLinkObject(new UILink(label, href, options));
    }

    public final void addLinkWithLabel(String action, String href, String label, UI... options) {
        addLinkObject(new UILink(action, href, label, options));
    }

    /**
     * Links are kept and rendered in the order they were added.
     */
    private void addLinkObject(UILink link) {
        this.links.add(link);
    }

    public final void addLinkIf(UILink link, boolean test) {
        if (test) {
            addLinkObject(link);
        }
    }

    public final void addLinkToIf(String label, String href, boolean test, UI... options) {
        if (test) {
            addLinkTo(label, href, options);
        }
    }

    /**
     * Label texts are escaped at render time, and each is shown in a blue r_label span inside the
     * h1.
     */
    public final void addLabel(String labelText) {
        this.labels.add(labelText);
    }

    /**
     * Replaces any earlier body; once a body is set, the default layout shows it instead of the
     * links.
     */
    public final UIApplicationHeader configureBody(Consumer<UIAny> consumer) {
        this.body = new UIAny();
        consumer.accept(this.body);
        return this;
    }

    @Override
    public final void render(HtmlBuilder out) {
        if (hasOption(UI.SIMPLE)) {
            out.openTag("div");
            for (UILink link : this.links) {
                link.render(out);
            }
            out.openTag("/div");
            out.openTag("h1");
            this.title.render(out);
            out.openTag("/h1");
        } else {
            openWithClass("div", "app_header", out);
            // Falls back to the "receipt" icon when none was given.
            out.openTag("i", "data-icon", this.icon != null ? this.icon : "receipt")
                    .openTag("/i");
            out.openTag("h1");
            if (!this.labels.isEmpty()) {
                out.openTag("div", "class", "label_panel");
                this.labels.forEach(labelText -> out.openTag("span", "class", "r_label", "data-color", "BLUE")
                        .appendEscapedHtml(labelText)
                        .openTag("/span"));
                out.openTag("/div");
            }
            this.title.render(out);
            out.openTag("/h1");
            out.openTag("div");
            // In the default layout, links appear only when no body was configured. In SIMPLE mode
            // the body, labels, icon, child components and context menu are not rendered.
            if (this.body != null) {
                this.body.render(out);
            } else if (!this.links.isEmpty()) {
                for (UILink link : this.links) {
                    // A leading space keeps inline links and components apart.
                    out.appendText(" ");
                    link.render(out);
                }
            }
            for (UIComponent component : this.getComponents()) {
                out.appendText(" ");
                component.render(out);
            }
            MenuBuilder builder;
            // getJson has already HTML-escaped the menu JSON, so it goes straight into the
            // attribute.
            if ((builder = getContextMenu()) != null) {
                out.openTag("a", "class", "link more_vertical",
                        "data-context-menu-json", builder.getJson())
                        .openTag("/a");
            }
            out.openTag("/div");
            out.openTag("/div");
        }
    }

    public final void addMenuLink(String label, String href, UI... options) {
        addLinkTo(label, href, options);
    }
}
