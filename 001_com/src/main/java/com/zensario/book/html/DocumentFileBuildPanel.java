/*
 * Writes the document-build form for a book: a menu of four export-type checkboxes followed by one
 * settings panel per type, for PDF, EPUB, HTML and Word. In overlay mode the whole thing is
 * wrapped in a div instead of a form, download links for earlier exports are omitted and the EPUB
 * cover-image controls are left out. Each panel lists theme or layout selectors whose current
 * choice comes from a book attribute, and ends with a hidden build-completed block. All output
 * goes, in document order, into the single HtmlBuilder passed to writeTo.
 */
package com.zensario.book.html;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler;
import com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.theme.ThemeGroupModelHandler;

import org.apache.commons.lang3.StringUtils;

public class DocumentFileBuildPanel extends WebComponent
{   
    private Book book;
    /**
     * True when the panel is shown as an overlay rather than a standalone form; it switches the
     * wrapper tag and hides the download links and cover-image controls.
     */
    private boolean overlay;
    
    public DocumentFileBuildPanel(Book book)
    {
        this(book, false);
    }

    public DocumentFileBuildPanel(Book book, boolean overlay)
    {
        this.book = book;
        this.overlay = overlay;
    }

    @Override
    public final void writeTo(HtmlBuilder html)
    {
        // The wrapper opened here must match the closing tag chosen by the same flag at the end of
        // writeTo.
        if(overlay)
        {
            html.openTag("div", "id", "document_file_builder_form", "class", "tab tab_panel overlay");
        }
        else
        {
            html.openTag("form", "id", "document_file_builder_form", "class", "tab tab_panel", "action", "#");
        }

        // menu items
        
        Book book = this.book;
        // Comma-separated list of export types to pre-check; with no configured value, PDF and
        // EPUB are checked by default.
        String buildType = book.getConfigText("file_build_type");
        
        if(buildType == null)
        {
            buildType = "pdf,epub";
        }
        
        // The menu is written straight into the same builder, not a separate one.
        HtmlBuilder menu = html;
        menu.openTag("ul", "class", "menu");

        ExportType[] exportTypes = {ExportType.PDF, ExportType.EPUB, ExportType.HTML, ExportType.WORD};
        
        // Ids are the lowercase export type names. A box is checked when that name occurs anywhere
        // in the build-type text, so the default pdf,epub checks file_pdf and file_epub but not
        // file_html or file_word.
        for(int i = 0; i < 4; i++)
        {
            String id = exportTypes[i].toString().toLowerCase();
            menu.openTag("li", "id", id + "_tab")
                .openTag("input", "id", "file_" + id, "type", "checkbox", "checked", buildType.contains(id) ? "checked" : null) // options
                .localizedText("label." + id);  
        }
        menu.openTag("/ul");
        
        html.openTag("div", "class", "panels"); // panels

        Book pdfBook = this.book;
        html.openTag("div", "id", "pdf_tab_panel", "class", "tab_panel", "data-tab-id", "pdf_tab");
        appendDownloadLink(html, pdfBook, ExportType.PDF);
        html.openTag("dl");
        
        // PDF offers the PDF theme group plus a page-layout list; the stored attribute ids decide
        // which option starts selected.
        appendThemeSelector(html, "pdf_theme", (String) pdfBook.getAttribute("PDF_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("PDF"));
        appendThemeSelector(html, "pdf_page_layout", (String) pdfBook.getAttribute("PDF_PAGE_LAYOUT_ID"), "label.select_pdf_page_layout", new PdfPageLayoutGroupModelHandler());

        html.openTag("/dl");
        appendBuildCompleted(html, ExportType.PDF);
        html.openTag("/div");
        
        Book epubBook = this.book;
            
        html.openTag("div", "id", "epub_tab_panel", "class", "tab_panel", "data-tab-id", "epub_tab");
            appendDownloadLink(html, epubBook, ExportType.EPUB);
            html.openTag("dl");
                // EPUB, like HTML, picks from the WEB theme group.
                appendThemeSelector(html, "epub_theme", (String) epubBook.getAttribute("EPUB_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("WEB"));
                
                // Cover-image controls appear only in the full form.
                if(!overlay)
                {
                    html.openTag("dt");
                        html.openTag("label", "id", "cover_image_label", "for", "cover_image").localizedText("label.cover_image").openTag("/label");
                        html.openTag("a", "class", "link select_image", "href", "#").localizedText("label.select_image")
                            .appendText("...")
                        .openTag("/a");
                        html.openTag("a", "class", "link remove_image", "href", "#").localizedText("label.remove_image").openTag("/a");
    
                    html.openTag("dd");
                        html.openTag("input", "id", "epub_cover_image", "name", "epub_cover_image", "value", epubBook.getEpubCoverImage(), "type", "hidden");

                        String display = "none";
                        String imageSrc = "";
                        
                        // Without a cover image the thumbnail is hidden and has an empty src; with
                        // one, say image id xyz, it shows /r/image/get/xyz as a block.
                        String epubImage = epubBook.getEpubCoverImage();
                        if(StringUtils.isNotBlank(epubImage))
                        {
                            display = "block";
                            imageSrc = "/r/image/get/" + epubImage;
                        }
                        
                        html.openTag("img", "id", "epub_cover_image_thumbnail", "src", imageSrc, "style", "display: " + display + ";");                        
                }
                
            html.openTag("/dl");
            appendBuildCompleted(html, ExportType.EPUB);
        html.openTag("/div");
        
        Book htmlBook = this.book;
        
        html.openTag("div", "id", "html_tab_panel", "class", "tab_panel", "data-tab-id", "html_tab");
            appendDownloadLink(html, htmlBook, ExportType.HTML);
            html.openTag("dl");
                appendThemeSelector(html, "html_theme", (String) htmlBook.getAttribute("HTML_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("WEB"));
                appendThemeSelector(html, "html_viewer_layout", (String) htmlBook.getAttribute("HTML_VIEWER_LAYOUT_ID"), "label.select_web_viewer_layout", new WebViewerLayoutGroupModelHandler());
            html.openTag("/dl");
            appendBuildCompleted(html, ExportType.HTML);
        html.openTag("/div");

        Book wordVersionBook = this.book;
        
        html.openTag("div", "id", "word_tab_panel", "class", "tab_panel", "data-tab-id", "word_tab");
            appendDownloadLink(html, wordVersionBook, ExportType.WORD);
            html.openTag("dl");
                // Word documents reuse the PDF theme group.
                appendThemeSelector(html, "word_theme", (String) wordVersionBook.getAttribute("WORD_THEME_ID"), "label.select_theme", new ThemeGroupModelHandler("PDF"));
            html.openTag("/dl");
            appendBuildCompleted(html, ExportType.WORD);
        html.openTag("/div");
        
        html.openTag("/div"); // panels
        
        if(overlay)
        {
            html.openTag("/div"); // overlay
        }
        else
        {
            html.openTag("/form"); // main panel
        }
    }

    /**
     * Writes a labelled select whose option values are the items' descriptions. The option whose
     * description equals the stored value is marked selected, and a null or unmatched value leaves
     * no option marked.
     */
    private static void appendThemeSelector(HtmlBuilder html, String name, String value, String labelKey, ItemSource source)
    {
        html.openTag("dt")
                .openTag("label", "id", name + "_label", "for", name, "class", "required").localizedText(labelKey).openTag("/label");
            html.openTag("dd");
                html.openTag("select", "id", name, "name", name);

                    for(LocalizedText item : source.getItems())
                    {
                        html.openTag("option",
                                     "value", item.getDescription(),
                                     "selected", item.getDescription().equals(value) ? "selected" : null)  
                            .appendText(item.getText());
                    }
                html.openTag("/select");
    }
    
    /**
     * Shows a download link only when at least one ExportFile exists with this book as REFERENCE
     * and the matching TYPE; in overlay mode nothing is queried or written.
     */
    private void appendDownloadLink(HtmlBuilder html, Book exportBook, ExportType type)
    {
        if(overlay)
        {
            return;
        }
        
        Condition condition = new Condition();
        condition.addEqual("REFERENCE", exportBook.getId());
        condition.addEqual("TYPE", type);

        if(!ModelDao.findAllWhere(ExportFile.class, condition).isEmpty())
        {
            html.openTag("div", "class", "document_file_builder_link");
            html.openTag("a", "class", "link download_" + type.toString().toLowerCase(), "href", "#")
                            .localizedText("label.download_recent_" + type.toString().toLowerCase() + "_file")
                            .openTag("/a");
            html.openTag("/div");                                
        }
    }
    
    /**
     * Writes a hidden block with a completion message and a download link for this type; its ids
     * and classes derive from the lowercase type name, e.g. pdf_build_completed_panel and
     * download_pdf.
     */
    private static void appendBuildCompleted(HtmlBuilder html, ExportType type)
    {
        String key = type.toString().toLowerCase();
        
        html.openTag("div", "id", key + "_build_completed_panel", "class", "build_completed_panel", "style", "display: none;");
            html.openTag("span")
                .localizedText("label." + key + "_build_is_completed")
                .openTag("/span");
            html.openTag("a", "href", "#", "class", "download_" + key).localizedText("label.download").openTag("/a");
        html.openTag("/div");        
    }
}
