package com.zensario.base.web.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebBean;

/**
 * Abstract WebComponent class.
 *
 */
public abstract class WebComponent implements WebBean {

    /**
     * Default implementation that writes to an HtmlBuilder.
     */
    public String getText() {
        // Subclasses override either getText or writeTo; the default writeTo writes nothing.
        HtmlBuilder b = new HtmlBuilder();
        writeTo(b);
        return b.toString();
    }

    public void writeTo(HtmlBuilder b) {
        renderTo(b);
    }

    /** The name that the 002 components override; writeTo renders through it. */
    public void renderTo(HtmlBuilder b) {
    }

    /**
     * Returns component text.
     */
    @Override
    public String toString() {
        // String concatenation of a component therefore renders it.
        return this.getText();
    }
}
