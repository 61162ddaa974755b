/*
 * Renders a paragraph element as an HTML "p" element. For PDF it yields a single NormalText
 * component built from the element's content and type.
 */
package com.zensario.book.domain.render;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.NormalText;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public final class ParagraphElement extends ElementRenderer {

    public ParagraphElement() { super("p"); }

    /**
     * Returns a new one-item list on each call.
     */
    @Override
    public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
        final ChapterElement element = getElement();
        final List<PdfComponent> result = new ArrayList<>();
        result.add(new NormalText(element.getContent(), element.getType()));
        return result;
    }
}
