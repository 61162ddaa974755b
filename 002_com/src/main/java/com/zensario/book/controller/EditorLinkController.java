/*
 * Serves link-target data to the editor. getChapters returns a book's chapters as a JSON array
 * with an appendix flag per chapter. displayPanel returns a tree panel of one chapter's headings
 * plus captioned images, tables and code. byElement redirects from an element or chapter id to
 * that chapter's editor page.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

@Route(path = "/editor_link")
public class EditorLinkController extends RequestController {

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void getChapters() {
        response.setContentType("application/json; charset=UTF-8");
        writeText("[");
        // select empty chapter option
        writeText(String.format("[\"%s\", \"%s\"]", "", I18n.getText("label.select_chapter")));
        // The id may name a chapter, whose book is then used, or a book itself.
        String id = getPathSegment(2);
        Book book;
        Chapter chapter = ModelDao.findById(Chapter.class, id);
        if (chapter == null) {
            book = ModelDao.findById(Book.class, id);
        } else {
            book = chapter.getBook();
        }
        // After a part, the following chapters are flagged true. The flag clears at the next part
        // or always-top chapter, at back matter, or at an appendix chapter when the part is not an
        // appendix part. For example, [Part, Ch1, Appendix A, Ch2] gives false, true, false,
        // false, because the part's own row is written before the flag is set.
        boolean bookAppendix = false;
        boolean appendixPart = false;
        for (Chapter c : book.getChapters()) {
            if (bookAppendix) {
                if (c.isPart() || c.isAlwaysTop()) {
                    bookAppendix = false;
                    appendixPart = false;
                } else if (c.isAppendix()) {
                    if (!appendixPart) {
                        bookAppendix = false;
                    }
                } else {
                    if (c.isBackMatter()) {
                        bookAppendix = false;
                        appendixPart = false;
                    }
                }
            }
            writeText(", ");
            // Double quotes are removed from the title before JSON escaping. The flag is written
            // as the string "true" or "false".
            writeText(String.format("[\"%s\", \"%s\", \"%s\"]", c.getId(), StringEscapeUtils.escapeJson(c.getTitle().replaceAll("\"", "")), Boolean.toString(bookAppendix)));
            if (c.isPart()) {
                bookAppendix = true;
                appendixPart = c.isAppendixPart();
            }
        }
        writeText("]");
    }

    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void displayPanel() {
        TreePanel panel = new TreePanel("link");
        Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
        // The chapter itself is the root node at level 0.
        panel.addNode(chapter.getId(), chapter.getTitle(), 0);
        ChapterFlattener flattener = new ChapterFlattener();
        List<ChapterElement> elements = flattener.flattenChapter(chapter);
        for (ChapterElement element : elements) {
            if (element.isHeading()) {
                // The heading level comes from the type name, e.g. "heading2" gives level 2.
                panel.addNode(element.getId(), AppUtils.stripAllMarkup(element.getContent()), Integer.parseInt(element.getType().replaceAll("heading", "")));
            } else if (element.isImage()) {
                String caption = element.getConfigText("caption");
                if (StringUtils.isNotEmpty(caption)) {
                    panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(caption), "image");
                }
            } else if (element.isTable()) {
                DocumentParser parser = new DocumentParser(element.getContent());
                Element document = parser.parse();
                // A table's caption is taken as the first child of the first parsed element, and
                // only when its tag name is "caption".
                Element table = document.firstChild();
                Element caption = table.firstChild();
                if (caption != null && caption.getName().equals("caption")) {
                    String text = caption.toString();
                    if (StringUtils.isNotEmpty(text)) {
                        panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(text), "table");
                    }
                }
            } else if (element.isCode()) {
                // Code elements appear only when EventEntry.getCaption returns a non-empty text.
                String description = EventEntry.getCaption(element);
                if (StringUtils.isNotEmpty(description)) {
                    panel.addLeaf(element.getId(), AppUtils.stripAllMarkup(description), "code");
                }
            }
        }
        writeText(panel.getText());
    }

    public void byElement() {
        String elementId = getPathSegment(2);
        ChapterElement element = ModelDao.findById(ChapterElement.class, elementId);
        // An element id redirects to its chapter with the element id as the fragment. Otherwise a
        // chapter id redirects to that chapter. Anything else gets a not-found response.
        if (element != null) {
            redirect("/r/editor/edit/" + element.getChapter().getId() + "#" + elementId);
        } else {
            Chapter chapter = ModelDao.findById(Chapter.class, elementId);
            if (chapter != null) {
                redirect("/r/editor/edit/" + elementId);
            } else {
                sendNotFound();
            }
        }
    }
}
