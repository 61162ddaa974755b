package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;

import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Holds prebuilt HTML that is appended as-is, followed by any child components.
 */
public class UIAny extends UIComponent<UIAny> {

    /**
     * Text is escaped before superscript formatting, so only the formatter's own markup stays
     * live.
     */
    public static UIAny createText(String text, boolean superScript) {
        return new UIAny(new SuperscriptFormatter(
                StringEscapeUtils.escapeHtml4(text),
                superScript).getHtml()
        );
    }

    private HtmlBuilder builder;

    /**
     * Has no builder, so it renders only its child components.
     */
    public UIAny() {
        super();
    }

    UIAny(String text) {
        super();
        this.builder = new HtmlBuilder();
        this.builder.appendText(text);
    }

    public UIAny(Consumer<HtmlBuilder> consumer) {
        configure2(consumer);
    }

    /**
     * Replaces any content built earlier instead of adding to it.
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
}
