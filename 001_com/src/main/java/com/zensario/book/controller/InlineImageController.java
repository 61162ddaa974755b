/*
 * Serves the EDITOR-role page and fragments for choosing inline images from books. load builds a
 * filter bar (document type, project, label) above a book selection panel and hands the markup to
 * a JSP. getGroup returns an empty group fieldset whose name is edited inline. getInlineImages
 * scans one book's chapters for image URLs and returns one draggable image per distinct id. save
 * and migrate act on the option held by BookOptionsStore.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.inlineimage.BookOptionsStore;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.book.html.EmbeddedImageRenderer;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.InlineInputEditor;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonOption;
import com.zensario.project.Project;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@Route(path = "/inline_image")
public class InlineImageController extends RequestController {

    @Override
    @AccessControl2(roles = Role.EDITOR)
    public void load() {
        BookListSelectionPanel panel = new BookListSelectionPanel("book");

        // STATIC, MEMO and VIDEO are passed for every user. VISUAL is passed only for users that
        // are not visual users, and BOOK and ARTICLE only for non-writers, so the panel's
        // configuration depends on who asks.
        panel.addDocumentType(DocumentType.STATIC);
        panel.addDocumentType(DocumentType.MEMO);
        panel.addDocumentType(DocumentType.VIDEO);

        User currentUser = getUser();
        if (!currentUser.isVisualUser()) {
            panel.addDocumentType(DocumentType.VISUAL);
        }

        if (!currentUser.isWriter()) {
            panel.addDocumentType(DocumentType.BOOK);
            panel.addDocumentType(DocumentType.ARTICLE);
        }

        HtmlBuilder html = new HtmlBuilder();

        html.openTag("div");
        html.openTag("div", "class", "list_filter_panel");
        DropDownMenuTarget documentTypeFilter = new DropDownMenuTarget("document_type_filter",
                null, new DocumentTypeOptions("label.all_type", DocumentType.BOOK, DocumentType.ARTICLE, DocumentType.BLOG));
        documentTypeFilter.render(html);

        // The project filter is rendered only when this array has more than one item; with one
        // item or none it is left out.
        JsonArray projects = (JsonArray) Project.toJsonWithLabel("label.all_project");

        if (projects.getItems().size() > 1) {
            DropDownMenuTarget projectFilter = new DropDownMenuTarget("project_filter", null, projects);
            projectFilter.render(html);
        }

        // Called after all addDocumentType calls, so the label options are built from the books of
        // the fully configured panel.
        List labelBooks = panel.getBooks();

        DropDownMenuTarget labelFilter = new DropDownMenuTarget("label_filter", null, new BookLabelOptions(labelBooks));
        labelFilter.render(html);
        // Closing tags are written as "/name". This one ends list_filter_panel, and the one after
        // the panel text ends the outer div.
        html.openTag("/div");

        html.appendText(panel.getText());
        html.openTag("/div");

        // The builder itself, not a string, is stored for the JSP to print.
        request.setAttribute("book_selection_panel", html);
        forward("/book/inline_image.jsp");
    }

    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void migrate() {
        BookOptionsStore bookOptions = new BookOptionsStore();
        bookOptions.migrate();
    }

    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public synchronized void save() {
        JsonOption jsonOption = BookOptionsStore.getOption();

        jsonOption.setValue(getParameter("value"));
        jsonOption.save();
    }

    @AccessControl2(roles = Role.EDITOR)
    public void getGroup() {
        HtmlBuilder html = new HtmlBuilder();

        html.openTag("fieldset");
        html.openTag("legend");
        html.appendText(new InlineInputEditor("new_group", I18n.translateCurrent("label.group")).toHtml());

        html.openTag("/legend");
        html.openTag("div", "class", "inline_images").openTag("/div");
        html.openTag("/fieldset");

        write(html);
    }

    @AccessControl2(roles = Role.EDITOR)
    public void getInlineImages() {
        HtmlBuilder html = new HtmlBuilder();
        // A TreeSet keeps each id once even when it appears in several chapters, and emits the ids
        // in sorted order.
        Set<String> imageIds = new TreeSet<>();

        for (Chapter chapter : BookRepository.findBook(getPathSegment(2)).getChapters()) {
            BookElementSelector selector = new BookElementSelector(chapter, new EmbeddedImageRenderer());
            String text = selector.getText();

            // Only rendered texts that begin with an img tag are scanned; a null text or any other
            // markup contributes no ids.
            if (text != null && text.startsWith("<img")) {
                // each image id is the 16 characters following the image path prefix
                for (int i = text.indexOf("/r/image/get/"); i != -1; i = text.indexOf("/r/image/get/", i + 1)) {
                    // 13 is the length of "/r/image/get/". If the prefix is found at index 10, the
                    // id is substring(23, 39), and the next search starts at index 11.
                    imageIds.add(text.substring(i + 13, i + 29));
                }
            }
        }

        for (String imageId : imageIds) {
            // data-id carries the bare id, and src rebuilds the same URL the id was cut from.
            html.openTag("div", "draggable", true);
            html.openTag("img", "data-id", imageId, "src", "/r/image/get/" + imageId);
            html.openTag("/div");
        }

        write(html);
    }
}
