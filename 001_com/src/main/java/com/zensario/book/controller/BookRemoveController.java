/*
 * Shows a removal page for a book and then removes it as a progress task. load lists each chapter
 * that BookRepository.findChapters returns for the book, linked to the book that holds it, and
 * offers the remove button only when that list is empty. remove starts a BookInitializer under the
 * progress key from the third path segment, logs the removal and points the client to the book
 * list. Both methods rely on the annotation's handler with the owner tag for access, and neither
 * checks ownership itself.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookInitializer;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;

import java.util.List;
import java.util.logging.Logger;

@Route(path = "/book_remove")
public class BookRemoveController extends ProgressController {
    private Logger log = Logger.getLogger(BookRemoveController.class.getName());

    @Override
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL}, handler = BookAccessHandler.class, tags = {"owner"})
    public void load() {
        Book book = BookRepository.findBook(getPathSegment(2));
        write(new UIApplicationHeader(new UIAny().configure2(html -> html.tag("span", "class", book.getType().getKlass())
                .appendText(book.getEscapedTitle(EscapeMode.ESCAPE_MD)).tag("/span"))).configure(header -> {
            // A third segment of list means the page was opened from the book list, so back and
            // cancel return there instead of the book's view page.
            header.addLinkTo("back", "list".equals(getPathSegment(3)) ? "/book/list" : "/book/view/" + book.getId());
            header.addLinkPlain("export");
        }));

        write(new UIForm("book", book).configure(form -> {
            form.addFieldset("label.basics", fieldset -> {
                fieldset.addPlainField("id", book.getId());
                fieldset.addPlainField("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
                fieldset.addPlainField("type", book.getType().getLabel());
            });
            List<Chapter> list;
            // a book still referenced by chapters cannot be removed
            if (!(list = BookRepository.findChapters(book)).isEmpty()) {
                form.addFieldset("label.chapters_which_referece", fieldset -> {
                    fieldset.addComponent(new UICaution(I18n.translateCurrent("label.book_which_referenced")));
                    fieldset.addComponent(new UIList(UI.PANEL, UI.LARGER, UI.UN_CHECKABLE).configure(itemList -> {
                        for (Chapter chapter : list) {
                            UIAny any = new UIAny().configure2(html -> {
                                // Each item reads as the chapter title with its book's title in
                                // brackets, e.g. Intro[Guide]; the book title uses EscapeMode.MD
                                // rather than ESCAPE_MD.
                                String s = String.format("%s[%s]", chapter.getEscapedTitle(EscapeMode.ESCAPE_MD), chapter.getBook().getEscapedTitle(EscapeMode.MD));
                                // The link target comes from the chapter's BOOK_ID attribute and
                                // opens in a new tab with rel noopener.
                                html.tag("a", "href", "#/r/book/view/" + chapter.getAttribute("BOOK_ID"), "target", "_blank", "rel", "noopener").appendText(s).tag("/a");
                            });
                            String id = chapter.getId();
                            itemList.addItem(new UIListItem(any, id));
                        }
                    }));
                });
            } else {
                form.addButton("remove");
            }
            form.addCancelLink("list".equals(getPathSegment(3)) ? "/book/list" : "/book/view/" + book.getId());
        }));
        write(new UIScript(String.format("new BookRemove('%s');", book.getId())));
    }

    /**
     * Removal is handed to a BookInitializer registered under the third segment's key; after that
     * the removal is logged and a header sends the client to the book list.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL}, handler = BookAccessHandler.class, tags = {"owner"})
    @NoTransaction
    public void remove() {
        Book book = BookRepository.findBook(getPathSegment(2));
        startProgress(getPathSegment(3), new BookInitializer(book));
        log.info("book(" + book.getTitle() + "/" + book.getId() + ")_removed_by_" + getUser().getUserid());
        addSendToHeader("/r/book/list");
    }

}
