/*
 * Paragraph that runs the base content preparation first and then replaces its style with the
 * "step1" style.
 */
package com.zensario.pdf.component.steps;

import com.zensario.pdf.layout.Paragraph;

public final class FirstStep extends Paragraph {
    public FirstStep(final String text) {
        super(text);
    }

    @Override
    protected final void prepareContent() {
        super.prepareContent();
        setStyle(findStyle("step1"));
    }
}
