/*
 * Builds the memo page for one book. It adds the book's styles and scripts, then stores the book
 * id and translated label texts as page data attributes. Next it writes a list of the book's memos
 * and the editor markup: a title field, a content area, hidden block and inline format menus, a
 * hidden link form and a revision panel. The HTML is built in one HtmlBuilder and added to the
 * page body once at the end. Rendering can save a new memo.
 */
package com.zensario.memo.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;
import com.zensario.memo.model.Memo;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MemoPageBuilder {

    /**
     * book supplies the title, id and memo lookup. cssClass is passed to addStyles and is also set
     * as the page's class attribute.
     */
    private Book book;
    private String cssClass;

    public MemoPageBuilder(Book book, String cssClass) {
        this.book = book;
        this.cssClass = cssClass;
    }

    public final Page render() {
        Page page = new Page(book.getTitle());
        page.addStyles(cssClass, Web.LAYOUT, Web.MEMO);
        page.addScripts("jquery3", "memo");

        page.setAttribute("class", cssClass);
        // Labels are translated in the current locale at render time and stored as data attributes
        // next to the book id.
        page.setAttribute("data-book-id", book.getId());
        page.setAttribute("data-i18n-remove", I18n.translateCurrent("label.remove"));
        page.setAttribute("data-i18n-revision", I18n.translateCurrent("label.view_revision"));
        page.setAttribute("data-i18n-confirm-remove", I18n.translateCurrent("label.confirm_remove"));
        page.setAttribute("data-i18n-confirm-restore", I18n.translateCurrent("message.restore_revision"));

        HtmlBuilder html = new HtmlBuilder();
        {
            // The returned list is added to below, so it has to be modifiable.
            List<Memo> list = Memo.findByBook(book);

            // With no memos, an empty memo is created for this book and saved, so the list always
            // shows at least one entry. This makes rendering write data.
            if (list.isEmpty()) {
                Memo memo = new Memo();
                memo.setAttribute("BOOK_ID", book.getId());
                memo.save();

                list.add(memo);
            }

            // HtmlBuilder closes an element by opening its name with a slash prefix, so every
            // "/tag" call has to mirror the opening order.
            html.openTag("div", "class", "r_memos");
            html.openTag("ul");
            {
                for (Memo memo : list) {
                    // data-value holds the memo id for each entry.
                    html.openTag("li", "data-value", memo.getId());

                    String title = memo.getTitle();
                    // A blank title shows the translated placeholder instead. The title is
                    // HTML-escaped, while the formatted date below is added with appendText.
                    if (StringUtils.isBlank(title)) {
                        title = I18n.translateCurrent("label.enter_title");
                    }

                    html.openTag("h1").appendEscapedHtml(title).openTag("/h1");
                    html.openTag("p");
                    {
                        // The date shown is the memo's update time, given in milliseconds.
                        html.openTag("span").appendText(AppUtils.formatDateTime(memo.getUpdateTimeInMillis())).openTag("/span");
                        html.openTag("a", "class", "r_revision", "href", "#").localizedText("label.view_revision").openTag("/a");
                        html.openTag("a", "class", "r_remove", "href", "#").localizedText("label.remove").openTag("/a");
                    }
                    html.openTag("/p");

                    html.openTag("/li");
                }
            }
            html.openTag("/ul");
            html.openTag("/div");
        }

        {
            // Editor area; it is built separately from the memo list and placed after it.
            html.openTag("div", "class", "r_editor_container");
            {
                html.openTag("div", "class", "r_editor_title");
                {
                    html.openTag("p");
                    {
                        html.openTag("input", "type", "text", "placeholder", I18n.translateCurrent("label.enter_title"));
                    }
                    html.openTag("/p");

                    html.openTag("p");
                    {
                        // Empty span with no content at render time.
                        html.openTag("span").openTag("/span");
                    }
                    html.openTag("/p");
                }
                html.openTag("/div");

                // Content area with spellcheck turned off; the revision panel reuses the
                // r_memo_content class for its own content view.
                html.openTag("div", "class", "r_editor r_memo_content", "spellcheck", "false").openTag("/div");

                // Hidden block-format menu. Each data-type names an element tag, and each title
                // adds its keyboard shortcut to the translated label: P, H1, H2, OL, UL and PRE.
                html.openTag("ul", "class", "r_block_menu", "style", "display: none;");
                {
                    html.openTag("li", "data-type", "p", "title", I18n.translateCurrent("label.normal") + " (Ctrl + 0)")
                            .appendText("P").openTag("/li");

                    html.openTag("li", "data-type", "h1", "title", I18n.translateCurrent("label.heading1") + " (Ctrl + 1)")
                            .appendText("H1").openTag("/li");

                    html.openTag("li", "data-type", "h2", "title", I18n.translateCurrent("label.heading2") + " (Ctrl + 2)")
                            .appendText("H2").openTag("/li");

                    html.openTag("li", "data-type", "ol", "title", I18n.translateCurrent("label.ordered_list") + " (Ctrl + 7)")
                            .appendText("OL").openTag("/li");

                    html.openTag("li", "data-type", "ul", "title", I18n.translateCurrent("label.unordered_list") + " (Ctrl + 8)")
                            .appendText("UL").openTag("/li");

                    html.openTag("li", "data-type", "pre", "title", I18n.translateCurrent("label.code") + " (Ctrl + 6)")
                            .appendText("PRE").openTag("/li");
                }
                html.openTag("/ul");

                // Hidden inline-format menu for bold, italic, strike-through and link, built the
                // same way.
                html.openTag("ul", "class", "r_inline_menu", "style", "display: none;");
                {
                    html.openTag("li", "data-type", "b", "title", I18n.translateCurrent("label.bold") + " (Ctrl + B)")
                            .appendText("B").openTag("/li");

                    html.openTag("li", "data-type", "i", "title", I18n.translateCurrent("label.italic") + " (Ctrl + I)")
                            .appendText("I").openTag("/li");

                    html.openTag("li", "data-type", "del", "title", I18n.translateCurrent("label.line_through") + " (Ctrl + D)")
                            .appendText("DEL").openTag("/li");

                    html.openTag("li", "data-type", "a", "title", I18n.translateCurrent("label.link") + " (Ctrl + K)")
                            .appendText("LINK").openTag("/li");
                }
                html.openTag("/ul");

                // Hidden link form. Its anchor opens in a new tab with rel noopener and has a URL
                // input plus update and remove actions.
                html.openTag("form", "class", "r_link_form", "style", "display: none;");
                {
                    html.openTag("a", "class", "r_url", "target", "_blank", "rel", "noopener").openTag("/a");
                    html.openTag("input", "type", "url");
                    html.openTag("a", "class", "r_update", "href", "#").localizedText("label.update").openTag("/a");
                    html.openTag("a", "class", "r_remove", "href", "#").localizedText("label.remove").openTag("/a");
                }
                html.openTag("/form");

                // Revision panel: a detail part with a restore link and a content view, followed
                // by an empty list container.
                html.openTag("div", "class", "r_revision_panel");
                {
                    html.openTag("div", "class", "r_detail");
                    {
                        html.openTag("p");
                        {
                            html.openTag("a", "class", "r_restore", "href", "#")
                                    .localizedText("label.restore")
                                    .openTag("/a");
                        }
                        html.openTag("/p");

                        html.openTag("div", "class", "r_memo_content").openTag("/div");
                    }
                    html.openTag("/div");

                    html.openTag("div", "class", "r_list").openTag("/div");
                }
                html.openTag("/div");
            }
            html.openTag("/div");

            // Empty create-memo link placed after the editor container.
            html.openTag("a", "class", "r_create_memo", "href", "#").openTag("/a");
        }

        // All of the markup is added to the body in a single call.
        page.addBodyText(html.toString());
        return page;
    }

}
