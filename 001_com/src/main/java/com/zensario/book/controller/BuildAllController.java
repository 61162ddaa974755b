/*
 * Serves the build-all page for writers: load forwards to a JSP with a document-type selection
 * panel, and get or gets write one HTML table row per requested book. Each row holds download and
 * viewer links plus select boxes for the web, PDF and EPUB themes, the web viewer layout and the
 * PDF page layout. Every select is rendered by appendGroupSelect, which marks the option whose
 * description equals the current model's id. touchWebViewer stores the chosen web theme and viewer
 * layout on the book and then clears the named buffers matching the book's id.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookGroupModelHandler;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler;
import com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.Model;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeGroupModelHandler;
import com.zensario.theme.ThemeType;

import java.util.List;

@Route(value = "/build_all")
public class BuildAllController extends RequestController
{
    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load()
    {
        ListSelectionPanel panel = new ListSelectionPanel("book", false);
        List<LocalizedText> groups = (new BookGroupModelHandler()).getItems();
       
        // The loop starts at index 1, so the first item returned by the book group handler never
        // becomes an option; the size is read once before the loop.
        for (int i = 1, size = groups.size(); i < size; i++)
        {            
            LocalizedText t = groups.get(i);
            
            panel.addOption(t.getDescription(), t.getText());
        }
        
        BookListSelectionPanel selectionPanel = new BookListSelectionPanel("book");
        selectionPanel.addDocumentType(DocumentType.MEMO);
        selectionPanel.addDocumentType(DocumentType.BLOG);
        selectionPanel.addDocumentType(DocumentType.STATIC);

        selectionPanel.addDocumentType(DocumentType.VISUAL);
        selectionPanel.addDocumentType(DocumentType.STATIC);
        
        // The document-type panel is exposed to the JSP under the attribute name
        // book_selection_panel.
        request.setAttribute("book_selection_panel", selectionPanel);
        
        forward("/book/build_all.jsp");
    }
    
    @AccessControl2(roles = Role.WRITER)
    public void get()
    {
        // The book id is the third path segment (index 2); an unknown id or a book without access
        // writes nothing rather than an error.
        appendBookRow(BookRepository.findBook(getPathSegment(2)));
    }
    
    @AccessControl2(roles = Role.WRITER)
    public void gets()
    {
        String books[];

        // getParameterValues returns null when no book parameter was sent, and then nothing is
        // written; otherwise each id yields at most one row, in request order.
        if ((books = request.getParameterValues("book")) != null)
        {
            for (String book : books)
            {
                appendBookRow(BookRepository.findBook(book));
            }
        }
    }
    
    private void appendBookRow(Book book)
    {
        // Rows are written only for users with owner, collaborator or reviewer access; otherwise
        // the method returns before writing, so that book adds nothing to the response.
        if (book == null || !new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER).accessible())
        {
            return;
        }
        
        HtmlBuilder builder = new HtmlBuilder();
        
        builder.openTag("tr", "id", book.getId());
            
        // Closing tags are written by passing the tag name with a leading slash to openTag.
        builder.openTag("td", "class", book.isArticle() ? "article" : "book");
        
        builder.openTag("span");
        builder.appendText(book.getEscapedTitle(EscapeMode.MD) + book.getLabelView());
        builder.openTag("/span");
        
        builder.openTag("span", "class", "link");
        builder.openTag("a", "href", "/r/pdf/download/" + book.getId()).appendText(I18n.translateCurrent("label.pdf")).openTag("/a");
        builder.openTag("a", "href", "/r/epub/download/" + book.getId()).appendText(I18n.translateCurrent("label.epub")).openTag("/a");
        builder.openTag("a", "href", "/r/viewer/book/" + book.getId(), "target", "_blank", "rel", "noopener").appendText(I18n.translateCurrent("label.web_viewer")).openTag("/a");
        builder.openTag("/span");
        
        builder.openTag("/td");
        
        // The cells follow a fixed order: web theme, web viewer layout, PDF theme, page layout,
        // EPUB theme, then the remove cell.
        appendThemeSelect(builder, "web_theme", book.getWebTheme(), ThemeType.WEB);
        
        // Articles get an empty cell in place of the viewer-layout select, so each row keeps the
        // same number of cells.
        if (book.isArticle())
        {
            builder.openTag("td");
            builder.openTag("/td");
        }
        else
        {
            appendWebViewerLayoutSelect(builder, book.getWebViewerStyle());
        }
            
        appendThemeSelect(builder, "pdf_theme", book.getPdfTheme(), ThemeType.PDF);
        appendPageLayoutSelect(builder, book.getPageLayout());
        
        // The EPUB theme list is drawn from the WEB theme type, the same type used for the web
        // theme select.
        appendThemeSelect(builder, "epub_theme", book.getEpubTheme(), ThemeType.WEB);
        
        builder.openTag("td", "class", "remove");
        builder.openTag("p", "title", I18n.translateCurrent("label.remove")).appendText("&nbsp;").openTag("/p");
        builder.openTag("/td");
        
        builder.openTag("/tr");
        
        write(builder);
    }
    
    private void appendThemeSelect(final HtmlBuilder builder, String field, Theme selected, ThemeType type)
    {
        ThemeGroupModelHandler handler = new ThemeGroupModelHandler();
        
        // The handler's group is chosen by the string form of the theme type before its items are
        // read.
        handler.select(type.toString());
        
        appendGroupSelect(builder, field, selected, handler);
    }
    
    private void appendPageLayoutSelect(HtmlBuilder builder, PdfPageLayout selected)
    {
        appendGroupSelect(builder, "pdf_page_layout", selected, new PdfPageLayoutGroupModelHandler());
    }
    
    private void appendWebViewerLayoutSelect(HtmlBuilder builder, WebViewerStyle selected)
    {
        appendGroupSelect(builder, "web_viewer_layout", selected, new WebViewerLayoutGroupModelHandler());
    }
    
    private static void appendGroupSelect(HtmlBuilder builder, String field, Model selected, ItemSource groups)
    {
        // With no current value the description is null, equals never matches, and no option gets
        // the selected attribute; a book whose current model id is t2 gets selected on the option
        // whose description is t2.
        String description = (selected == null) ? null : selected.getId();
        
        builder.openTag("td");
        builder.openTag("select", "name", field);
        
        LocalizedText t;
        
        for (LocalizedText item : groups.getItems())
        {
            t = item;
            
            if (t.getDescription().equals(description))
            {
                // The item's description becomes the submitted value and its text becomes the
                // visible label.
                builder.appendText("<option value='" + t.getDescription() + "' selected>" + t.getText() + "</option>");
            }
            else
            {
                builder.appendText("<option value='" + t.getDescription() + "'>" + t.getText() + "</option>");
            }
        }
        
        builder.openTag("/select");
        builder.openTag("/td");
    }
    
    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void touchWebViewer()
    {
        Book book = BookRepository.findBook(getPathSegment(2));
        
        // This action checks hasAnyAccess for the current user; a missing book or a user without
        // access leaves the book unchanged and writes nothing.
        if (book != null && book.hasAnyAccess(getUser()))
        {
            // The form values become the book's WEB_THEME_ID and WEB_VIEWER_LAYOUT_ID attributes;
            // no other setting is touched here.
            book.setAttribute("WEB_THEME_ID", getParameter("web_theme"));
            book.setAttribute("WEB_VIEWER_LAYOUT_ID", getParameter("web_viewer_layout"));

            book.save();
            
            // Runs after save, so the buffers matching the book id are removed only once the new
            // theme and layout are stored.
            NamedBuffer.removeMatching(book.getId());
        }
    }
}
