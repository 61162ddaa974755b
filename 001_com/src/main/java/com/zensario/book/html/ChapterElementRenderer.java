package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;

public abstract class ChapterElementRenderer {

    /**
     * Rule if an chapter element is matched for this renderer.
     */
    public abstract boolean matches(ChapterElement element);

    /**
     * Renders the chapter element.
     * @param element The chapter element.
     * @param html HTML buffer.
     */
    public abstract void render(ChapterElement element, HtmlBuilder html);

    public String getEmptyLabel() {
        return "label.there_is_no_figure";
    }

}
