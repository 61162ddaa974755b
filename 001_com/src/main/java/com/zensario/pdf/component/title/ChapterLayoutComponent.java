/*
 * Draws a chapter made of custom layout items such as rules, borders, text blocks and images onto
 * one design page. The items come either from a list passed in or from the chapter's content,
 * which is parsed as a page layout. layout picks or creates a page, marks it as a design page,
 * renders each item onto it directly, and then opens a new page.
 */
package com.zensario.pdf.component.title;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.book.domain.layout.PdfPageLayoutReader;
import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.pages.PageType;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lays out a chapter of custom PDF layout items.
 */
public final class ChapterLayoutComponent extends PdfComponent {
    
    private PdfDocumentBuilder pageContext;
    private List<PdfPageLayoutItem> layoutItems;
    

    public ChapterLayoutComponent(PdfDocumentBuilder pageContext, ChapterElement chapterSettings) {
        // Blank chapter content gives an empty list, and layout then returns without touching any
        // page.
        this(pageContext, readLayout(chapterSettings));
    }

    public ChapterLayoutComponent(PdfDocumentBuilder pageContext, List<PdfPageLayoutItem> layoutItems) {
        this.pageContext = pageContext;
        this.layoutItems = layoutItems;
    }
    
    /**
     * Layout the chapter content.
     */
    @Override
    protected final void layout(float indent) {
        if(layoutItems == null || layoutItems.isEmpty()) {
            return;
        }
        
        // reuse the current layout page if possible
        Page designPage = writer.getCurrentPage();
        // The current page is kept only when it exists and already has contents; otherwise a new
        // page is started.
        if(designPage == null || !designPage.hasContents()) {
            // start a new page
            designPage = writer.newPage();
        }
        // Pages marked as design pages are skipped later when page-wide layout items are drawn.
        designPage.setType(PageType.DESIGN_PAGE);

        PageGeometry geometry = pageContext.getPageLayout();
        float pageWidth = geometry.getPageWidth();
        float pageHeight = geometry.getPageHeight();
        
        for(PdfPageLayoutItem item : layoutItems) {
            PageLayoutComponent component = null;
            // Item types without a case leave the component null, and the item is skipped.
            switch(item.getType()) {
                case HORIZONTAL : component = new HorizontalRuleComponent(); break;
                case VERTICAL: component = new BorderLine(); break;
                case TEXT : component = new TitleBlock(); break;
                // Passing false means no chapter id or source path is set on the numbering context
                // while the image loads.
                case IMAGE : component = new ImageComponent(false); break;
            }
            if(component != null) {
                component.setup(pageContext, item, pageWidth, pageHeight);
                // Components render at once onto the design page, unlike the page-wide layout,
                // which collects them first and draws them on matching pages.
                component.render(designPage);
            }
        }

        // create a new page for subsequent content
        writer.newPage();

    }
    
    /**
     * Parses the chapter content into layout items; blank content yields an immutable empty list.
     */
    private static List<PdfPageLayoutItem> readLayout(ChapterElement chapterSettings) {
        String pdfLayout = chapterSettings.getContent();
        if(StringUtils.isNotBlank(pdfLayout)) {
            return new PdfPageLayoutReader().read(new StringReader(pdfLayout)).getItems();
        }
        return Collections.emptyList();
    }

}
