/*
 * Renders the search block: a form holding a text box and search button, a row with the library
 * search link and options toggle, and the SearchOptionPanel. The export type chooses the link
 * target and whether the toggle is shown.
 */
package com.zensario.viewer.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.library.SearchOptionPanel;
import com.zensario.html.component.UIComponent;

/**
 * Search text input box and button
 * Library search link and options toggle
 */
public class UISearch extends UIComponent<UISearch> {

    private Library library;
    private ExportType exportType;

    /**
     * Uses the web export type when none is given.
     */
    public UISearch(Library library) {
        this(library, ExportType.WEB);
    }

    public UISearch(Library library, ExportType exportType) {
        this.library = library;
        this.exportType = exportType;
    }

    @Override
    public final void render(HtmlBuilder b) {
        b.openTag("div", "class", "r_search");

        // The form's action is "#", so submitting it stays on the current page address.
        b.openTag("form", "action", "#");

        b.openTag("div", "class", "r_search_form")
                .openTag("input",
                        "type", "text",
                        "class", "r_search_box",
                        "placeholder", I18n.trw("label.search"))
                .openTag("button",
                        "title", I18n.trw("label.search"), "data-icon", "search")
                .openTag("/button")
                .openTag("/div");

        b.openTag("div", "class", "r_library_search");
        // Without a library, the r_library_search div is still emitted, only without the link.
        if (library != null) {
            // An HTML export links to the relative index.html; any other type uses the server
            // route, for example library id 42 gives /r/library_search/42.
            String url = exportType == ExportType.HTML ? "index.html" : "/r/library_search/" + library.getId();
            b.openTag("a", "href", url)
                    .localizedText("label.library_search")
                    .openTag("/a");
        }
        if (exportType.isWeb()) {
            b.openTag("a", "class", "r_search_option_toggle", "href", "#")
                    .localizedText("label.option")
                    .openTag("/a");
        }
        b.openTag("/div");

        // The option panel is rendered inside the form, after the link row, whatever the export
        // type.
        new SearchOptionPanel().render(b);

        b.openTag("/form");

        b.openTag("/div");
    }
}
