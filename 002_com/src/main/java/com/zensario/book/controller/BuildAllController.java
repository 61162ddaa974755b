/*
 * Lists books for batch building and lets a writer pick, per book, the themes and layouts used for
 * each output format. The load action forwards a page that holds a book selection panel. get and
 * gets then return one HTML table row per requested book, which renderBookRow builds cell by cell
 * through the select helpers. touchWebViewer stores the chosen web theme and web viewer layout on
 * the book and drops buffered output for it. Rows are written and settings saved only for books
 * that pass an access check.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Labeled;
import com.zensario.base.domain.ResourceTree;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookGroupModelHandler;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler;
import com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.theme.OutputFormat;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeGroupModelHandler;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path = "/build_all")
public class BuildAllController extends BaseController{
	
        @Override
        @Secured(roles={Role.WRITER})        
	public void load(){
            
		ListSelectionPanel listPanel = new ListSelectionPanel("book", false);
		BookGroupModelHandler groupHandler = new BookGroupModelHandler();
                
		List list = groupHandler.getChildren();
		for(int i = 1; i < list.size(); i++) {
			Labeled group = (Labeled)list.get(i);
			listPanel.addOption(group.getLabel(), group.getKey());
		}
 
		// The selection panel handed to the page offers only visual and static element types, as
		// set by the two type filters.
		BookListSelectionPanel bigPanel = new BookListSelectionPanel("book");
                bigPanel.addTypeFilter(ElementType2.VISUAL);
		bigPanel.addTypeFilter(ElementType2.STATIC);
                
   
		request.setAttribute("book_selection_panel", bigPanel);

                forward("/book/build_all.jsp");
	}
	
        /**
         * Renders the row for the book whose id is path segment 2. An unknown id or an
         * inaccessible book writes nothing.
         */
        @Secured(roles={Role.WRITER})        
	public void get(){
		Book b = (Book)EntityDao.findFirstById(Book.class, getPathSegment(2));
		renderBookRow(b);
	}
        
        /**
         * Renders one row per book parameter, in request order. With no book parameter nothing is
         * written, and ids that match no book are skipped inside renderBookRow.
         */
        @Secured(roles={Role.WRITER})        
	public void gets(){
		String[] books = request.getParameterValues("book");
		if(books != null) for(String id : books){
			Book b = (Book)EntityDao.findFirstById(Book.class, id);
			renderBookRow(b);
		}
	}
	
	/**
	 * Writes one table row whose id attribute is the book id. It holds a title cell with PDF, EPUB
	 * and web viewer links, then select cells for web theme, web viewer layout, PDF theme, PDF
	 * page layout and EPUB theme, and a final remove cell.
	 */
	private void renderBookRow(Book book){
		if(book == null) return;
		BookAccessChecker checker = new BookAccessChecker(book, 
			AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
		// Returns without output unless the checker, built for the owner, collaborator and
		// reviewer access types, reports the book accessible, so gets silently leaves such books
		// out.
		if(!checker.accessible()) return;
		
		HtmlWriter writer = new HtmlWriter();
		writer.openTag("tr", "id", book.getId());
		writer.openTag("td", "class", book.isArticle() ? "article" : "book");

			writer.openTag("span");
				writer.appendRaw(StringEscapeUtils.escapeHtml4(book.getTitle()) + book.getLabelView());
			writer.openTag("/span");
			
			writer.openTag("span","class","link");
                                writer.openTag("a", "href", "/r/pdf/download/" + book.getId()).appendRaw(I18n.getText("label.pdf")).openTag("/a");
                                writer.openTag("a", "href", "/r/epub/download/" + book.getId()).appendRaw(I18n.getText("label.epub")).openTag("/a");
                                writer.openTag("a", "href", "/r/viewer/book/" + book.getId(), "target", "_blank").appendRaw(I18n.getText("label.web_viewer")).openTag("/a");
                        writer.openTag("/span");
                                
                        writer.openTag("/td");
			
			addThemeSelect(writer, "web_theme", book.getWebTheme(), OutputFormat.WEB);
			
                        // Articles get an empty cell in place of the layout select, so every row
                        // keeps the same number of columns.
                        if(book.isArticle()) {
                            writer.openTag("td").openTag("/td");
                        } else {
                            WebViewerStyle style = book.getWebViewerStyle();
                            addWebViewerLayoutSelect(writer, style);
                        }
                        
                        addThemeSelect(writer, "pdf_theme", book.getPdfTheme(), OutputFormat.PDF);
			
                        PdfPageLayout layout = book.getPageLayout();
                        addPdfPageLayoutSelect(writer, layout);
                                                
                        addThemeSelect(writer, "epub_theme", book.getEpubTheme(), OutputFormat.WEB);
                        writer.openTag("td", "class", "remove");
				writer.openTag("p", "title", I18n.getText("label.remove")).appendRaw("&nbsp;").openTag("/p");
			writer.openTag("/td");
						
		writer.openTag("/tr");
		writeDocument(writer);
	}
        
        /**
         * Offers only the themes the handler returns for the given output format, passing the
         * format's string form as the filter.
         */
        private void addThemeSelect(HtmlWriter writer, String selectName, Theme selected, OutputFormat format){
            ThemeGroupModelHandler handler = new ThemeGroupModelHandler();
            handler.setOutputFormat(format.toString());
            addSelectField(writer, selectName, selected, handler);
        }
		
        private void addPdfPageLayoutSelect(HtmlWriter writer, PdfPageLayout selected){
            addSelectField(writer, "pdf_page_layout", selected, new PdfPageLayoutGroupModelHandler());
        }
        
        private void addWebViewerLayoutSelect(HtmlWriter writer, WebViewerStyle selected){
            addSelectField(writer, "web_viewer_layout", selected, new WebViewerLayoutGroupModelHandler());
        }
        
        /**
         * Emits one cell with a select named selectName and one option per child of the handler.
         * Each option's label is written as its value and compared with the selected model's id,
         * while its key is shown as the visible text.
         */
        private static void addSelectField(HtmlWriter writer, String selectName, VersionedModel selected, ResourceTree handler){
             // A null selection yields a null id, which equals no label. No option is then marked
             // selected, so the browser shows the first one.
             String themeId = selected == null? null: selected.getId();

             writer.openTag("td").openTag("select", "name", selectName);
             
             Iterator options = handler.getChildren().iterator();
             while(options.hasNext()){
                Labeled option = (Labeled)options.next();
                if(option.getLabel().equals(themeId)) {
                    writer.appendRaw("<option value='" + option.getLabel() + "'" + " selected" + ">" + 
                            option.getKey() + "</option>");
                } else {
                    writer.appendRaw("<option value='" + option.getLabel() + "'" + ">" + 
                            option.getKey() + "</option>");
                }        
             }
             writer.openTag("/select").openTag("/td");
	}
        
    	/**
    	 * Saves the web theme and web viewer layout posted from the row as the WEB_THEME_ID and
    	 * WEB_VIEWER_LAYOUT_ID attributes. A missing book, or one the user cannot access, is
    	 * ignored without error.
    	 */
    	@Secured(roles={Role.WRITER})
        @NoTransaction   
	public void touchWebViewer(){
		Book book = (Book)EntityDao.findFirstById(Book.class, getPathSegment(2));
		if(book != null && book.canAccess(getUser())) {
			book.setAttribute("WEB_THEME_ID", getParameter("web_theme"));
                        book.setAttribute("WEB_VIEWER_LAYOUT_ID", getParameter("web_viewer_layout"));
                        book.save2();
         		
			// Discards buffered instances that match the book id, so output built with the
			// previous settings is not reused.
			NamedBuffer.removeInstancesContaining(book.getId());
		}
	}
}
