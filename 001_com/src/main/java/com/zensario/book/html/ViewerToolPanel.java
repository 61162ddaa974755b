package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

/**
 * Builds the viewer's tool bar as an HTML string: a "tool" div holding a download link and a
 * related-documents link, whose titles are translated for the current locale. Each call to getText
 * builds the markup again.
 */
public class ViewerToolPanel extends WebComponent {

    @Override
    public String getText() {
        HtmlBuilder html = new HtmlBuilder();

        html.openTag("div", "id", "tool", "class", null);
        html.openTag("a", "href", "#", "class", "download", "title", I18n.translateCurrent("label.download")).openTag("/a");
        html.openTag("a", "href", "#", "class", "related_documents", "title", I18n.translateCurrent("label.related_documents")).openTag("/a");
        html.openTag("/div");
        return html.toString();
    }
}
