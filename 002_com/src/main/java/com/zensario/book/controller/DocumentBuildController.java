/*
 * Renders an HTML form for building a book's export files in PDF, EPUB, HTML and Word, and records
 * which of those formats are selected. load looks up the book, writes a checkbox menu of the four
 * formats, then one panel per format inside div.panels, and sends the markup with writeDocument.
 * Each panel holds an optional download link, theme or layout selectors and a hidden completion
 * notice. memorize writes the chosen format names back to the book's configuration as one
 * comma-separated string.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.ItemSource;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler;
import com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.theme.ThemeGroupModelHandler;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders the form for building document files.
 */
@Route(path = "/document_build_controller")
public class DocumentBuildController extends RequestController
{
    @Override
    public void load()
    {
        // The book id comes from path segment index 2.
        Book book = ModelDao.findById(Book.class, getPathSegment(2));
        HtmlBuilder out = new HtmlBuilder();
        out.openTag("form", "id", "document_file_builder_form", "class", "tab tab_panel", "action", "#");
        // The menu is written before the panels, and the panels follow the same PDF, EPUB, HTML,
        // Word order as the menu entries.
        renderBuildTypeMenu(out, book);
        out.openTag("div", "class", "panels");
        renderPdfPanel(out, book);
        renderEpubPanel(out, book);
        renderHtmlPanel(out, book);
        renderWordPanel(out, book);
        out.openTag("/div");
        out.openTag("/form");
        writeDocument(out);
    }

    private static void renderBuildTypeMenu(HtmlBuilder out, Book book)
    {
        out.openTag("ul", "class", "menu");

        String types = book.getStringValue("file_build_type");
        // When the book has no stored file_build_type, the PDF and EPUB boxes start checked.
        if (types == null )
        {
            types = "pdf,epub";
        }

        // The box is checked when the lowercased type name occurs anywhere in the stored string,
        // because contains matches substrings rather than whole comma-separated entries. For an
        // unchecked box, null is passed as the checked attribute value.
        for (ExportType type : new ExportType[]{ ExportType.PDF, ExportType.EPUB, ExportType.HTML, ExportType.WORD })
        {
            String name = type.toString().toLowerCase();

            out
                .openTag("li",  "id", name + "_tab")
                .openTag("input", "id", "file_" + name, "type", "checkbox", "checked", types.contains(name) ? "checked" : null)
                .appendMessage("label." + name);
        }

        out.openTag("/ul");
    }

    private void renderPdfPanel(HtmlBuilder out, Book book)
    {
        out.openTag("div", "id", "pdf_tab_panel", "class", "tab_panel", "data-tab-id", "pdf_tab");
        // The download link is written only if an export file of this format already exists for
        // the book.
        renderDownloadLink(out, book, ExportType.PDF);
        out.openTag("dl");
        // The theme list comes from the PDF theme group and the page layout list from
        // PdfPageLayoutGroupModelHandler. Each list preselects the value stored in the named book
        // attribute.
        renderThemeSelector(out, "pdf_theme", book.getStringAttribute("PDF_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("PDF"));
        renderThemeSelector(out, "pdf_page_layout", book.getStringAttribute("PDF_PAGE_LAYOUT_ID"), "label.select_pdf_page_layout", new PdfPageLayoutGroupModelHandler());
        out.openTag("/dl");
        renderBuildCompleted(out, ExportType.PDF);
        out.openTag("/div");
    }

    private void renderEpubPanel(HtmlBuilder out, Book book)
    {
        out.openTag("div", "id", "epub_tab_panel", "class", "tab_panel", "data-tab-id", "epub_tab");
        renderDownloadLink(out, book, ExportType.EPUB);
        out.openTag("dl");
        // EPUB uses the WEB theme group, as the HTML panel does, and preselects EPUB_THEME_ID.
        renderThemeSelector(out, "epub_theme", book.getStringAttribute("EPUB_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("WEB"));

        out.openTag("dt");

        out
            .openTag("label", "id", "cover_image_label", "for", "cover_image").appendMessage("label.cover_image").openTag("/label")
            .openTag("a", "class", "link select_image", "href", "#").appendMessage("label.select_image").appendRaw("...").openTag("/a")
            .openTag("a", "class", "link remove_image", "href", "#").appendMessage("label.remove_image").openTag("/a");

        out.openTag("dd");
        // The hidden input carries the current cover image id, so the id is submitted with the
        // form.
        out.openTag("input", "id", "epub_cover_image", "name", "epub_cover_image", "value", book.getEpubCoverImage(), "type", "hidden");

        // With no cover image, the thumbnail is written with an empty src and display: none. With
        // one, its src is /r/image/get/ followed by the image id and it is displayed as a block.
        String display = "none";
        String src = "";
        if (book.hasEpubCoverImage())
        {
            display = "block";
            src = "/r/image/get/" + book.getEpubCoverImage();
        }

        out.openTag("img", "id", "epub_cover_image_thumbnail", "src", src, "style", "display: " + display + ";");

        out.openTag("/dl");
        renderBuildCompleted(out, ExportType.EPUB);
        out.openTag("/div");
    }

    private void renderHtmlPanel(HtmlBuilder out, Book book)
    {
        out.openTag("div", "id", "html_tab_panel", "class", "tab_panel", "data-tab-id", "html_tab");
        renderDownloadLink(out, book, ExportType.HTML);
        out.openTag("dl");
        // The HTML panel preselects its theme from EPUB_THEME_ID, the same attribute the EPUB
        // panel reads. It lists web viewer layouts from WebViewerLayoutGroupModelHandler.
        renderThemeSelector(out, "html_theme", book.getStringAttribute("EPUB_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("WEB"));
        renderThemeSelector(out, "html_viewer_layout", book.getStringAttribute("HTML_VIEWER_LAYOUT_ID"), "label.select_web_viewer_layout", new WebViewerLayoutGroupModelHandler());
        out.openTag("/dl");
        renderBuildCompleted(out, ExportType.HTML);
        out.openTag("/div");
    }

    private void renderWordPanel(HtmlBuilder out, Book book)
    {
        out.openTag("div", "id", "word_tab_panel", "class", "tab_panel", "data-tab-id", "word_tab");
        renderDownloadLink(out, book, ExportType.WORD);
        out.openTag("dl");
        // Word reuses the PDF theme group, with WORD_THEME_ID preselected.
        renderThemeSelector(out, "word_theme", book.getStringAttribute("WORD_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("PDF"));
        out.openTag("/dl");
        renderBuildCompleted(out, ExportType.WORD);
        out.openTag("/div");
    }

    private static void renderThemeSelector(HtmlBuilder out, String id, String fieldValue, String messageLabelId, ItemSource model)
    {
        // The label and the select share the id, so the label's for attribute points at the
        // select, and the label is marked required.
        out.openTag("dt").openTag("label", "id", id + "_label", "for", id, "class", "required").appendMessage(messageLabelId).openTag("/label");
        out.openTag("dd");
        out.openTag("select", "id", id, "name", id);
        for (LocalizedText theme : model.getItems()) {
            // Each option's value is the item's label and its text is the item's key, written raw.
            // An option is selected only when its label equals fieldValue, so a null fieldValue
            // selects none.
            out.openTag("option", "value", theme.getLabel(), "selected", theme.getLabel().equals(fieldValue) ? "selected" : null);
            out.appendRaw(theme.getKey());
        }
        out.openTag("/select");
    }

    private static void renderDownloadLink(HtmlBuilder out, Book book, ExportType format)
    {
        // Looks up ExportFile rows whose REFERENCE is the book id and whose TYPE is this format.
        // If none are found, nothing is written.
        Condition p = new Condition();
        p.equalTo("REFERENCE", book.getId());
        p.equalTo("TYPE", format);

        List<ExportFile> files = ModelDao.findAllWhere(ExportFile.class, p);
        if (!files.isEmpty()) {
            String type = format.toString().toLowerCase();
            out.openTag("div", "class", "document_file_builder_link");
            out
                .openTag("a", "class", "link download_" + type, "href", "#")
                .appendMessage("label.download_recent_" + type + "_file")
                .openTag("/a");
            out.openTag("/div");
        }
    }

    private static void renderBuildCompleted(HtmlBuilder out, ExportType format)
    {
        String name = format.toString().toLowerCase();

        // The completion panel starts hidden with display: none. Its id and message key follow the
        // patterns name_build_completed_panel and label.name_build_is_completed.
        out.openTag("div", "id", name + "_build_completed_panel", "class", "build_completed_panel", "style", "display: none;");
        out.openTag("span").appendMessage("label." + name + "_build_is_completed").openTag("/span");
        out.openTag("a", "href", "#", "class", "download_" + name).appendMessage("label.download").openTag("/a");
        out.openTag("/div");
    }

    /**
     * Stores the selected build types in the book's configuration.
     */
    @NoTransaction
    public void memorize()
    {
        // All values of the repeated type parameter are read. If none were sent, nothing is stored
        // and this method writes no response.
        String [] types = request.getParameterValues("type");
        if (types != null)
        {
            Book book = BookUtils.findBook(getPathSegment(2));
            if (book == null)
            {
                // An unknown book id ends with a not-found response before anything is changed.
                sendNotFound();
                return;
            }
            // The values are joined with commas, so type=pdf and type=html become pdf,html. The
            // result is stored under file_build_type, the key name that renderBuildTypeMenu reads,
            // then saved with save2.
            book.setConfigValues("file_build_type", StringUtils.join(types, ","));
            book.save2();
        }
    }
}
