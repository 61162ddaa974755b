/*
 * Renders preformatted text as an HTML "pre" element, as a single PreText PDF component, and as a
 * preformatted block in a Word document.
 */
package com.zensario.book.domain.render;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.PreText;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

public final class PreElement extends ElementRenderer {

    public PreElement() { super("pre"); }

    @Override
    public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
        final String content = getElement().getContent();
        final List<PdfComponent> result = new ArrayList<>();
        result.add(new PreText(content));
        return result;
    }

    /**
     * The Word block takes the element's style type, its content and its indent flag. The second
     * argument is passed as null.
     */
    @Override
    public final void addToDocument(final DocumentWriter writer) {
        final ChapterElement element = getElement();
        writer.addPreformatted(element.getStyleType(), null, element.getContent(), element.isIndented());
    }
}
