/*
 * Serves the editor's side tool pane for a chapter whose id comes from path segment 2. The outline
 * request builds one HTML fragment with HtmlWriter, made of a row of tab buttons and then the body
 * of the selected tab, and writes it as the response. The title update saves the chapter, copies
 * the title onto the book when it is an article, and then dispatches a navigation event. The
 * contents request passes a content panel to writeComponent.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.navigation.ChapterTitleChangedHandler;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.html.BookContentPanel;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.ProofreadingRenderer;
import com.zensario.book.html.TableOfContentsBuilder;
import com.zensario.model.EntityDao;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages requests from the editor's tool pane.
 */
@Route(path = "/editor_tool")
public class EditorToolController extends BaseController {

    /**
     * Displays the outline of a chapter in an editor tool panel: the figures, tables or code listings for those tabs,
     * the "To do" selector for the "todo" tab, and the table of contents otherwise.
     */
    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    public void displayOutline() {
        String tab = getPathSegment(3);
        HtmlWriter ui;

        (ui = new HtmlWriter())
                .openTag("div", "class", "button_panel");

        // All five buttons are written on every request. addButton marks only the one equal to
        // tab, so a tab of "table" gives that button the class "table selected".
        addButton(ui, "heading", tab);
        addButton(ui, "figure", tab);
        addButton(ui, "table", tab);
        addButton(ui, "code", tab);
        addButton(ui, "todo", tab);

        ui.openTag("/div");

        Chapter chapter = EntityDao.findFirstById(Chapter.class, getPathSegment(2));

        if ("figure".equals(tab) || "table".equals(tab) || "code".equals(tab)) {
            ui.openTag("ul", "class", tab);

            // An element that doesn't match the tab reaches the continue and produces no list
            // item, so a chapter without tables gives an empty list on the table tab.
            for (ChapterElement element : chapter.getElements()) {
                String caption = null;

                if ("figure".equals(tab) && element.isImage()) {
                    caption = element.getConfigValue("caption");
                } else
                if ("table".equals(tab) && element.isTable()) {
                    // A table caption is found only when it is the first child of the parsed
                    // root's first child. Its string form still carries markup, which is stripped
                    // below.
                    Element table = new DocumentParser(element.getContent()).parse().firstChild();

                    Element node = table.firstChild();
                    if (node != null && node.getName().equals("caption")) {
                        caption = node.toString();
                    }
                } else
                if ("code".equals(tab) && element.isCode()) {
                    caption = EventEntry.getCaption(element);
                } else {
                    continue;
                }
                // The fallback label is used twice: when no caption was found, and when stripping
                // tags leaves nothing, as with a caption made only of tags.
                if (StringUtils.isEmpty(caption)) {
                    caption = I18n.getText("label.no_caption");
                } else {
                    caption = AppEnvironment.stripHtmlTags(caption);

                    if (StringUtils.isEmpty(caption)) {
                        caption = I18n.getText("label.no_caption");
                    }
                }
                // The item id is the element id with an underscore in front, so element 42 gives
                // "_42".
                ui.openTag("li", "id", "_" + element.getId())
                        .openTag("a", "href", "#").appendRaw(caption).openTag("/a")
                        .openTag("/li");
            }
            ui.openTag("/ul");
        } else if ("todo".equals(tab)) {
            ui.openTag("div", "id", "todo_panel");
            ui.appendRaw(new BookElementSelector(chapter, new ProofreadingRenderer("_")).getText());
            ui.openTag("/div");
        } else {
            TableOfContentsBuilder builder;

            (builder = new TableOfContentsBuilder(chapter)).build();

            ui.appendRaw(builder.getTree().toString());
        }

        writeText(ui.toString());
    }

    private static void addButton(HtmlWriter html, String tag, String activeTab) {
        String style = tag;

        if (tag.equals(activeTab)) {
            style += " selected";
        }

        html.openTag("a", "href", "#", "class", style)
                .appendRaw(I18n.getText("label." + tag))
                .openTag("/a");
    }

    /**
     * Sets the title of the specified chapter to the given "title" request parameter. Also updates the associated book value in the case of articles.
     * Then dispatches a navigation event for the changed title.
     */
    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    @NoTransaction
    public void updateTitle() {
        Chapter chapter = EntityDao.findFirstById(Chapter.class, getPathSegment(2));

        chapter.setTitle(getParameter("title"));
        chapter.save2();

        // The book is read only after the chapter is saved. For an article, the book value is set
        // from the chapter's stored title, so both carry the same text.
        Book book = chapter.getBook();

        if (book.isArticle()) {
            book.setValue(chapter.getTitle());
            book.save2();
        }

        // The event carries both the book and the chapter and is dispatched only after both saves.
        NavigatorFactory.getInstance().dispatch(new ChapterTitleChangedHandler(book, chapter));
    }

    /**
     * Writes the book content panel for the specified chapter.
     */
    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    public void getContents() {
        writeComponent(new BookContentPanel(Chapter.setValue(getPathSegment(2))));
    }
}
