/*
 * Renders a text input. Each render adds class text, plus xx-large under XX_LARGE, and sets type
 * text before writing the wrapper tag.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIInput extends UIComponent<UIInput> {

    public UIInput(UI... options) {
        super(options);
    }

    @Override
    public final void render(HtmlBuilder html) {
        configureClass((builder) -> {
            builder.add("text");
            if (hasOption(UI.XX_LARGE)) {
                builder.add("xx-large");
            }
        });
        setAttribute("type", "text");
        renderWrapper("input", html);
    }
}
