/*
 * Renders the sidebar function buttons as anchors inside a span with class r_functions. The book's
 * navigation, built through NavigatorFactory, decides which list buttons appear. The export type
 * and book data decide the download, related-documents, edit, setting and logout buttons. Every
 * button goes through addButton, so all buttons share one markup shape.
 */
package com.zensario.viewer.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.html.component.UIComponent;

public class UIWebViewerSidebarButtons extends UIComponent<UIWebViewerSidebarButtons> {

    private BookExport book;
    private ExportType exportType;

    public UIWebViewerSidebarButtons(BookExport book) {
        this.book = book;
        this.exportType = book.getExportType();
    }

    @Override
    public final void render(HtmlBuilder b) {
        // The navigation is built again on each render, so the buttons follow the book's current
        // listing flags.
        ContainerNode navigation = NavigatorFactory.getInstance().createNavigation(book);

        b.openTag("span", "class", "r_functions");

        addButton(b, "search", "label.search", "search");
        // Download is offered only for web exports, and only while the book reports missing
        // exports.
        if (exportType.isWeb() && book.hasMissingExports()) {
            addButton(b, "download", "label.download", "save_alt");
        }
        addButton(b, "toc", "label.toc", "menu");
        if (navigation.isFiguresListed()) {
            addButton(b, "figure", "label.list_of_figures", "insert_photo");
        }
        if (navigation.isTablesListed()) {
            addButton(b, "table", "label.list_of_tables", "border_all");
        }
        if (navigation.isCodesListed()) {
            addButton(b, "code", "label.list_of_codes", "code");
        }
        if (navigation.isIndexListed()) {
            addButton(b, "index", "label.index", "format_align_right");
        }
        if (navigation.isGlossaryListed()) {
            addButton(b, "glossary", "label.glossary", "text_fields");
        }
        if (navigation.isAbbreviationsListed()) {
            addButton(b, "abbreviation", "label.abbreviation", "font_download");
        }
        // Related documents are looked up by the book's id on each render, and only for web
        // exports.
        if (exportType.isWeb() && !SeeAlso.findByChapterId(book.getBook().getId()).isEmpty()) {
            addButton(b, "more", "label.related_documents", "folder");
        }

        // An inner unnamed span groups the tool buttons; pen and to_top appear in every export
        // type, while edit, setting and logout appear only for web.
        b.openTag("span");
        addButton(b, "pen", "label.pen", "gesture");
        if (exportType.isWeb()) {
            addButton(b, "edit", "label.edit", "mode");
            addButton(b, "setting", "label.setting", "settings");
            addButton(b, "logout", "label.logout", "logout");
        }
        addButton(b, "to_top", "label.to_top", "vertical_align_top");
        b.openTag("/span");

        b.openTag("/span");
    }

    /**
     * The id builds the CSS class, data-id and nothing else, for example "figure" gives class
     * r_figure_button with data-id figure; the label key is resolved into the title, and the icon
     * goes to data-icon.
     */
    private static void addButton(HtmlBuilder b, String id, String labelKey, String icon) {
        b.openTag("a",
                            "class", new CssClassBuilder(cssClass -> {
                                cssClass.add(String.format("r_%s_button", id));
                                // Only the toc button gets r_selected, so it is the one rendered
                                // as selected.
                                if ("toc".equals(id)) {
                                    cssClass.add("r_selected");
                                }
                            }),
                            "href", "#",
                            "title", I18n.trw(labelKey),
                            "data-id", id,
                            "data-icon", icon)
                .openTag("/a");
    }
}
