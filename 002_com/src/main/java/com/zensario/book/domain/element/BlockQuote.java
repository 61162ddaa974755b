/*
 * Renders a block quote. The PDF output is a single element that createElement builds from the
 * element's raw content, so subclasses change the PDF element type by overriding that one method.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.special.Blockquote;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Block quote.
 */
public class BlockQuote extends ElementRenderer {

    public BlockQuote() {
        super("blockquote", true);
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme,
                                        com.zensario.pdf.style.StyleSheet styleManager) {
        final ChapterElement element = getElement();

        final List list = new ArrayList();
        list.add(createElement(element.getContent()));
        return list;
    }

    /**
     * Overridable hook called once per createPdfElements; the default wraps the content in a
     * Blockquote.
     */
    protected BaseElement createElement(String content) {
        return new Blockquote(content);
    }

}
