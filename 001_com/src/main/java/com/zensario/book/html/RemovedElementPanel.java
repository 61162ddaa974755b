/*
 * Shows one removed chapter element by placing the text from its applyPreSaveAnnotation inside a
 * removed_element div.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;

/**
 * The removed element panel
 */
public class RemovedElementPanel extends WebComponent {
    private ChapterElement element;

    public RemovedElementPanel(ChapterElement element) {
        this.element = element;
    }

    @Override
    public String getText() {
        HtmlBuilder sb = new HtmlBuilder();

        sb.openTag("div", "class", "removed_element");

        sb.appendText(element.applyPreSaveAnnotation());

        sb.openTag("/div");

        return sb.toString();
    }
}
