/*
 * Draws page-wide layout items, such as rules, borders, text and images, on the pages of the
 * finished document. layoutPages first turns each item into a component set up with the page size.
 * It then walks every page and renders the components whose page setting matches that page. Title
 * items, blank pages, design pages, and a page with contents that follows a design page are all
 * left alone.
 */
package com.zensario.pdf.component.title;

import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.pages.PageType;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Places layout items on the pages of the document.
 */
public final class PdfBookmarks {

    private PdfDocumentBuilder pageContext;
    private PdfDocument document;
    private float pageWidth, pageHeight;
    private List<PageLayoutComponent> components = new ArrayList<PageLayoutComponent>();

    public PdfBookmarks(PdfDocumentBuilder context) {
        this.pageContext = context;
        document = context.getContentStream();
        // The page size comes from the component writer's geometry and is shared by every
        // component.
        PageGeometry geometry = context.getComponentWriter().getPageGeometry();
        pageWidth = geometry.getPageWidth();
        pageHeight = geometry.getPageHeight();
    }
    
    public final void layoutPages(List<PdfPageLayoutItem> items) {
        
        for(PdfPageLayoutItem item : items) {
            // skip layout for cover and title pages
            String pageName = item.getPage();
            // Items meant for the half title and title pages are skipped, so they never become
            // components.
            if("half_title_page".equals(pageName) || "title_page".equals(pageName)) {
                continue;
            }
            PageLayoutComponent component = null;
            switch(item.getType()) {
                case HORIZONTAL : component = new HorizontalRuleComponent(); break;
                case VERTICAL : component = new BorderLine(); break;
                case TEXT : component = new TitleBlock(); break;
                // The no-argument constructor sets the numbering context's source path while the
                // image loads.
                case IMAGE : component = new ImageComponent(); break;
            }
            if(component != null) {
                // Components are set up once, and each one may then be drawn on many pages.
                component.setup(pageContext, item, pageWidth, pageHeight);
                components.add(component);
            }
        }
        
        Page previousPage = null;

        for(Page page : this.document.getPages()) {
            PageType pageType = page.getType();
            // no layout on blank and design pages
            if(pageType == PageType.BLANK_PAGE || pageType == PageType.DESIGN_PAGE) {
                // previousPage is updated on every path through the loop, so the design-page check
                // below always looks at the page just before.
                previousPage = page;
                continue;
            }
            // skip extra design page used to update fonts
            if(previousPage != null && previousPage.getType() == PageType.DESIGN_PAGE && page.hasContents()) {
                previousPage = page;
                continue;
            }
            
            // change the origin to upper-left
            TextStream fontState = page.getFontState();
            // This shift by the page height goes with getTop, which measures item positions down
            // from the page top.
            fontState.moveBy(0, pageHeight);

            for(PageLayoutComponent component : components) {
                if(component.appliesTo(page)) {
                    component.render(page);
                }
            }
            
            previousPage = page;
        }
    }
    

    
}
