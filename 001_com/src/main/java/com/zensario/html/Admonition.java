/*
 * Renders a translated message in a div styled either as a caution or as a confirmation.
 */
package com.zensario.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

public class Admonition extends Html {
    
    private String message;
    private boolean caution;
    
    /* Constructor */
    public Admonition(final Exception exception) {
        this(exception.getMessage());
    }
    
    /* Constructor */
    public Admonition(final String message) {
        this(message, false);
    }
    
    /* Constructor */
    public Admonition(final String message1, final boolean caution) {
        // Translation happens once, here in the constructor, not at render time.
        this.message = I18n.translateCurrent(message1);
        this.caution = caution;
    }

    @Override
    public final void render(final HtmlBuilder html) {
        // caution true picks rabbitz_caution, otherwise rabbitz_confirm; render is overridden, so
        // Html's tag and child handling is bypassed and added children are not written.
        html.openTag("div", "class", (caution ? "rabbitz_caution" : "rabbitz_confirm"));
        html.appendText(message);
        html.openTag("/div");
    }

}
