/*
 * General component holding free HTML in its own HtmlBuilder plus child components. Rendering
 * writes the buffered HTML first and then each child, so content built with tag or text always
 * comes before added links, toggles and groups. Content can be replaced through a consumer or
 * appended piece by piece.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;

import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

public class UIAny extends UIComponent<UIAny> {

    /**
     * The text is HTML-escaped before SuperscriptFormatter processes it, and the formatter's HTML
     * is then stored without further escaping.
     */
    public static UIAny createText(String text, boolean superScript) {
        return new UIAny(new SuperscriptFormatter(
                StringEscapeUtils.escapeHtml4(text),
                superScript).getHtml()
        );
    }

    /**
     * Null until content is set, in which case render writes only the child components.
     */
    private HtmlBuilder builder;

    public UIAny() {
        super();
    }

    /**
     * Text is appended unescaped, so callers pass ready HTML, as createText and
     * UIApplicationHeader do.
     */
    UIAny(String text) {
        super();
        this.builder = new HtmlBuilder();
        this.builder.appendText(text);
    }

    public UIAny(Consumer<HtmlBuilder> consumer) {
        configure2(consumer);
    }

    /**
     * Replaces any earlier content with a fresh builder; setContent, withHtml, content and the
     * consumer constructor all route here.
     */
    public final UIAny configure2(Consumer<HtmlBuilder> consumer) {
        this.builder = new HtmlBuilder();
        consumer.accept(this.builder);
        return this;
    }

    @Override
    public final void render(HtmlBuilder out) {
        if (this.builder != null) {
            out.appendText(this.builder.toString());
        }
        getComponents().forEach(c -> c.render(out));
    }

    public final UIAny setContent(Consumer<HtmlBuilder> consumer) {
        return configure2(consumer);
    }

    public final UIAny withHtml(Consumer<HtmlBuilder> consumer) {
        return configure2(consumer);
    }

    public final UIAny content(Consumer<HtmlBuilder> consumer) {
        return configure2(consumer);
    }

    /**
     * Appends a tag, given as for HtmlBuilder.openTag, to the content.
     */
    public final UIAny tag(Object... tagNameAndAttributes) {
        // Creates the builder on first use, so tag and text can be chained without prior content.
        if (this.builder == null) {
            this.builder = new HtmlBuilder();
        }
        this.builder.openTag(tagNameAndAttributes);
        return this;
    }

    public final UIAny text(String text) {
        if (this.builder == null) {
            this.builder = new HtmlBuilder();
        }
        // Unlike the String constructor, text added here is escaped.
        this.builder.appendEscapedHtml(text);
        return this;
    }

    public final void addLinkTo(String label, String href, UI... options) {
        addComponent(new UILink(label, href, options));
    }

    public final void addLinkPlain(String label, UI... options) {
        addLinkTo(label, "#", options);
    }

    /**
     * A switch named after its key, labelled label.&lt;key&gt;.
     */
    public final void addToggle(String key, boolean on) {
        // The toggle is itself a UIAny: its label HTML renders first, then the UISwitch child,
        // whose id and name both equal key.
        UIAny toggle = new UIAny(html -> html.openTag("label", "for", key).localizedText("label." + key).openTag("/label"));
        toggle.addComponent(new UISwitch(key, key, on));
        addComponent(toggle);
    }

    /**
     * A labelled group of components, filled by the consumer.
     */
    public final void addGroup(String key, Consumer<UIAny> consumer) {
        // The group's caption span renders before any components the consumer adds.
        UIAny group = new UIAny(html -> html.openTag("span", "class", "label").localizedText("label." + key).openTag("/span"));
        consumer.accept(group);
        addComponent(group);
    }
}
