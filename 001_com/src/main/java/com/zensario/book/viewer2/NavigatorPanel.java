/*
 * Renders the book viewer's navigation panel as one wrapper div. A navigation tree is built from
 * the book view on each render, and its listing flags decide which optional panels appear. The
 * table of contents is the only panel left visible; the figure, table, code, index, glossary and
 * abbreviation panels and four empty placeholder divs are emitted hidden with display: none. The
 * book supplies the unfold settings and the article flag for the trees.
 */
package com.zensario.book.viewer2;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.WebTreeComponent;
import com.zensario.book.glossary.render.AbbreviationRenderer;
import com.zensario.book.glossary.render.GlossaryRenderer;
import com.zensario.book.index.IndexBuilder;
import com.zensario.html.Html;
import com.zensario.theme.StyleType;

/**
 * Navigation panel with the table of contents and the optional figure, table, code,
 * index, glossary and abbreviation trees.
 */
public class NavigatorPanel extends Html {

    private BookExport bookView;
    /**
     * Only the table-of-contents tree receives this flag; the one-argument constructor sets it to
     * true.
     */
    private boolean showFullTree;

    public NavigatorPanel(BookExport bookView) {
        this(bookView, true);
    }

    public NavigatorPanel(BookExport bookView, boolean showFullTree) {
        this.bookView = bookView;
        this.showFullTree = showFullTree;
    }

    @Override
    public final void render(HtmlBuilder out) {
        // Built afresh on every render call; nothing here caches it.
        ContainerNode rootNode = NavigatorFactory.getInstance().createNavigation(bookView);
        Book book = bookView.getBook();

        out.openTag("div", "id", "r_navigation_content");

        out.openTag("div", "id", "r_navigation_toc", "class", "r_content_tree");
        // Only the TOC tree gets the unfold level, the article flag and showFullTree; the other
        // trees use the shorter constructor.
        out.appendText(new WebTreeComponent(rootNode, StyleType.HEADING, book.isTocUnfolded(), book.getUnfoldTocLevel(), book.isArticle(), this.showFullTree).getText());
        out.openTag("/div");
        // The figure tree is always emitted, with no listing check, unlike the table and code
        // trees below.
        out.openTag("div", "id", "r_navigation_figure", "class", "r_content_tree", "style", "display: none;");
        out.appendText(new WebTreeComponent(rootNode, StyleType.IMAGE, book.isTocUnfolded()).getText());
        out.openTag("/div");
        if (rootNode.isTablesListed()) {
            out.openTag("div", "id", "r_navigation_table", "class", "r_content_tree", "style", "display: none;");
            out.appendText(new WebTreeComponent(rootNode, StyleType.TABLE, book.isTocUnfolded()).getText());
            out.openTag("/div");
        }
        if (rootNode.isCodesListed()) {
            out.openTag("div", "id", "r_navigation_code", "class", "r_content_tree", "style", "display: none;");
            out.appendText(new WebTreeComponent(rootNode, StyleType.CODE, book.isTocUnfolded()).getText());
            out.openTag("/div");
        }
        // The index, glossary and abbreviation panels carry no r_content_tree class; their markup
        // comes from their own renderers, not WebTreeComponent.
        if (rootNode.isIndexListed()) {
            out.openTag("div", "id", "r_navigation_index", "style", "display: none;");
            // The index is rendered from the underlying book, while the glossary and abbreviation
            // renderers take the whole book view.
            out.appendText(new IndexBuilder().render(bookView.getBook()).toString());
            out.openTag("/div");
        }
        if (rootNode.isGlossaryListed()) {
            out.openTag("div", "id", "r_navigation_glossary", "style", "display: none;");
            out.appendText(new GlossaryRenderer(bookView).render());
            out.openTag("/div");
        }
        if (rootNode.isAbbreviationsListed()) {
            out.openTag("div", "id", "r_navigation_abbreviation", "style", "display: none;");
            out.appendText(new AbbreviationRenderer(bookView).render());
            out.openTag("/div");
        }
        // These four placeholders are written empty and hidden; render puts no content in them.
        out.openTag("div", "id", "r_navigation_search", "style", "display: none;").openTag("/div");
        out.openTag("div", "id", "r_navigation_download", "style", "display: none;").openTag("/div");
        out.openTag("div", "id", "r_navigation_more", "style", "display: none;").openTag("/div");
        out.openTag("div", "id", "r_navigation_setting", "style", "display: none;").openTag("/div");

        // Each openTag("/div") closes the most recent div, so every optional block above must stay
        // balanced for this to close the wrapper.
        out.openTag("/div"); // r_navigation_content
    }

    // Names that other callers use for the members above.

    public final String renderHtml() {
        // Delegates to the inherited toHtml.
        return toHtml();
    }
}
