/*
 * Renders a book's tag section: a button bar, an empty element carrying an export drop-down menu
 * as JSON, and the book's tag table. Owners of the book get a create-tag link plus two extra menu
 * items; everyone else sees the five export entries only. The table is built once in the
 * constructor from the book's time-tag publishings, while owner access is checked again on each
 * render.
 */
package com.zensario.book.html;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.html.MenuBuilder;

public class TagPanel extends WebComponent {

    private Book book;
    private TagTable tagTable;

    public TagPanel(Book book) {
        this.book = book;
        this.tagTable = new TagTable(AppHelper.findTimeTagPublishings(book.getId()));
    }

    @Override
    public String getText() {
        HtmlBuilder html = new HtmlBuilder();

        // Buttons
        html.openTag(new Object[]{"div", "class", "buttons"});

        if (isManagerOfBook()) {
            html.appendRaw(ActionRecord.link(I18n.translateCurrent("label.create_tag"), "link create_tag"));
        }

        html.openTag(new Object[]{"/div"});

        // General export menu
        MenuBuilder menu = new MenuBuilder();
        // The first argument of each item is its identifier; labels are localized, and the web
        // viewer label gets a trailing ellipsis.
        menu.addLabeledItem("web_viewer", I18n.translateCurrent("label.web_viewer") + "...");
        menu.addLabeledItem("pdf", I18n.translateCurrent("label.pdf"));
        menu.addLabeledItem("epub", I18n.translateCurrent("label.epub"));
        menu.addLabeledItem("html", I18n.translateCurrent("label.html"));
        menu.addLabeledItem("word", I18n.translateCurrent("label.word"));
        if (isManagerOfBook()) {
            menu.addLabeledItem("copy_book_from_tag", I18n.translateCurrent("label.copy_book_from_tag"));
            menu.addLabeledItem("remove", I18n.translateCurrent("label.remove"));
        }

        // The whole menu travels as JSON in data-drop-down-menu-json on an otherwise empty div.
        html.openTag(new Object[]{"div", "id", "static_explorer", "data-drop-down-menu-json", menu.getJson()});
        html.openTag(new Object[]{"/div"});

        html.appendText(tagTable.getText());

        return html.toString();
    }

    /**
     * Builds a new checker on every call, so getText checks owner access twice per render.
     */
    private boolean isManagerOfBook() {
        BookAccessChecker ac = new BookAccessChecker(book, "owner");
        return ac.accessible();
    }

}
