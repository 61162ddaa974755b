/*
 * Serves the chapter editor's side panel and related calls, each taking the chapter id from path
 * segment 2. displayOutline writes a tab bar, then either a list of figures, tables or code
 * blocks, the proofreading items, or a heading tree. The tab type is chosen by path segment 3.
 * updateTitle saves a new chapter title, copies it to the book for articles, and dispatches a
 * title-change event to the navigator. getContents renders the chapter's content panel.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.navigation.ChapterTitleChange;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.html.BookContentPanel;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.ChapterTocBuilder;
import com.zensario.book.html.ProofreadingRenderer;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_tool")
public class EditorToolController extends RequestController {

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void displayOutline() {
        String type = getPathSegment(3);

        HtmlBuilder html = new HtmlBuilder();
        html.openTag("div", "class", "button_panel");

        appendTabLink(html, "heading", "heading", type);
        appendTabLink(html, "figure", "figure", type);
        appendTabLink(html, "table", "table", type);
        appendTabLink(html, "code", "code", type);
        appendTabLink(html, "proofreading", "todo", type);
        html.openTag("/div");

        Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));

        if ("figure".equals(type) || "table".equals(type) || "code".equals(type)) {
            html.openTag("ul", "class", type);
            // Elements that do not match the selected type reach the continue and produce no list
            // item.
            for (ChapterElement element : chapter.getElements()) {
                String text = null;

                if ("figure".equals(type) && element.isImage())
                    text = element.getConfigText("caption");

                else if ("table".equals(type) && element.isTable()) {
                    // A caption is taken only when the first parsed node's first child is a
                    // caption tag; a table with no child or another first child ends up with the
                    // no-caption label.
                    Node2 table = new HtmlParser(element.getContent()).parse().firstChild();
                    Node2 child = table.firstChild();
                    if (child != null && child.getTagName().equals("caption"))
                        text = child.toString();

                } else if ("code".equals(type) && element.isCode()) {
                    text = AppHelper.getElementTitle(element);

                } else
                    continue;

                // Text is checked for blankness both before and after markup is stripped, so a
                // caption holding only markup also falls back to the translated no-caption label.
                if (StringUtils.isBlank(text))
                    text = I18n.translateCurrent("label.no_caption");
                else {
                    text = AppUtils.stripAllMarkup(text);
                    if (StringUtils.isBlank(text))
                        text = I18n.translateCurrent("label.no_caption");
                }

                // The item id is the element id prefixed with an underscore, e.g. element 42 gives
                // "_42".
                html.openTag("li", "id", "_" + element.getId());
                html.openTag("a", "href", "#").appendText(text).openTag("/a");
                html.openTag("/li");
            }
            html.openTag("/ul");

        } else if ("todo".equals(type)) {
            html.openTag("div", "id", "todo_panel").appendText(new BookElementSelector(chapter, new ProofreadingRenderer("_")).getText());
            html.openTag("/div");

        } else {
            ChapterTocBuilder builder = new ChapterTocBuilder(chapter);
            builder.build();
            html.appendText(builder.getTree().toString());
        }

        writeText(html.toString());
    }

    /**
     * The type doubles as the link's CSS class, with " selected" added for the current tab, e.g.
     * "table selected".
     */
    private static void appendTabLink(HtmlBuilder html, String name, String type, String currentType) {
        if (type.equals(currentType))
            type = type + " selected";
        html.openTag("a", "href", "#", "class", type);
        html.appendText(I18n.translateCurrent("label." + name));
        html.openTag("/a");
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void updateTitle() {
        Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
        chapter.setTitle(getParameter("title"));
        chapter.save();

        // For an article the book title mirrors the chapter title, so it is copied after the
        // chapter is saved; the ChapterTitleChange event is dispatched whether or not the book is
        // an article.
        Book book = chapter.getBook();
        if (book.isArticle()) {
            book.setTitle(chapter.getTitle());
            book.save();
        }
        NavigatorFactory.getInstance().dispatch(new ChapterTitleChange(book, chapter));
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void getContents() {
        Chapter chapter = Chapter.findChapter(getPathSegment(2));
        write3(new BookContentPanel(chapter, true));
    }
}
