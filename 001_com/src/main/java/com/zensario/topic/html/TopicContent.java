/*
 * Writes one topic's chapter elements as HTML. A numbering context tracks the current chapter and
 * element while each element is exported with the book's web theme. Embedded output is just the
 * elements plus footnotes. Otherwise they are wrapped in the content container with a title
 * heading, and a sharing panel is added when the book supports it.
 */
package com.zensario.topic.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.FootnotePanel;
import com.zensario.html.layout.SharingPanel;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.topic.domain.TopicNode;
import com.zensario.topic.domain.TopicTree;

public class TopicContent extends WebComponent {

    private TopicNode node;
    private boolean embedded;

    public TopicContent(TopicNode node, boolean embedded) {
        this.node = node;
        this.embedded = embedded;
    }

    @Override
    public final void writeTo(HtmlBuilder html) {
        // Try-with-resources closes the numbering context after writing, including when an export
        // throws.
        try (NumberingContext context = NumberingContext.current()) {

            TopicTree tree = node.getTree();
            Book book = tree.getBook();
            Chapter chapter = node.getChapter();
            Theme theme = book.getWebTheme();
            // Set before exporting any element so numbering is computed for this chapter.
            context.setChapter(chapter);

            // Base for rewriting in-page anchors below.
            String domain = tree.getUrlBuilder().getBookUrl();
            if (!embedded) {
                html.openTag("div", "class", "r_content_container");
                html.openTag("h1").appendText(node.getTitle()).openTag("/h1");
                html.openTag("div", "id", "content", "class", "r_content");
            }
            for (ChapterElement element : node.getElements()) {
                // Updated per element ahead of its export.
                context.setSourcePath(element.getId());
                String content = element.getExportText(theme);
                // Turns fragment links into chapter URLs. With domain "/r/topic/load/B",
                // href="#c2" becomes href="/r/topic/load/B/c2".
                content = content.replaceAll("href=\"#", "href=\"" + domain + "/");
                html.appendText(content);
            }
            // Footnotes gathered while exporting the elements are written in both modes, after all
            // elements.
            html.appendText(new FootnotePanel().getText());
            if (!embedded) {
                html.openTag("/div");
                if (book.isSharingSupported()) {
                    html.appendText(new SharingPanel().toHtml());
                }
                html.openTag("/div");
            }
        }
    }

}
