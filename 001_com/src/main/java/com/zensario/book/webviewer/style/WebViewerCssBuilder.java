/*
 * Assembles one stylesheet string for a book by concatenating, in a fixed order, the theme picked
 * by export type, the book's own CSS page, the shared banner CSS and a locale-based theme
 * stylesheet. The export type comes from a BookExport, or is WEB when only a Book is given.
 */
package com.zensario.book.webviewer.style;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.css.CssTheme;
import com.zensario.theme.Theme;

/**
 * Builds the stylesheet of a book for an export type.
 */
public final class WebViewerCssBuilder
{
    private Book book;

    /** defines what theme will be exported */
    private ExportType exportType;

    public WebViewerCssBuilder(BookExport bookExport)
    {
        this(bookExport.getBook(), bookExport.getExportType());
    }

    public WebViewerCssBuilder(Book book)
    {
        this(book, ExportType.WEB);
    }

    private WebViewerCssBuilder(Book book, ExportType exportType)
    {
        this.book = book;
        this.exportType = exportType;
    }

    /** Create a CSS */
    public final String buildCss()
    {
        StringBuilder buffer = new StringBuilder();
        Theme theme = null;

        // isWeb is tested before the HTML and EPUB comparisons; an export type matching none of
        // them leaves theme null, so the output starts with the book CSS.
        if (exportType.isWeb())
        {
            theme = book.getWebTheme();
        }
        else if (exportType == ExportType.HTML)
        {
            theme = book.getHtmlTheme();
        }
        else if (exportType == ExportType.EPUB)
        {
            theme = book.getEpubTheme();
        }

        if (theme != null)
        {
            buffer.append(theme.export(book.isIndentAfterHeading()));
        }

        WebPage css = book.getCss();

        if (css != null)
        {
            buffer.append(css.getCss());
        }

        WebPage bannerCss = WebPage.getBannerCss();

        if (bannerCss != null)
        {
            buffer.append(bannerCss.getCss());
        }

        // Appended last, so under normal CSS cascading its rules win over earlier ones of equal
        // specificity.
        buffer.append(new CssTheme(book.getLocale()).buildStylesheet());

        return buffer.toString();
    }

}
