/*
 * Resolves an id to link text and a url by trying, in order, a chapter, a chapter element, a web
 * page and a library, and using the first kind whose lookup finds an object. Chapter and element
 * urls come from a book export fetched through LayoutOptions.getBook. Pages and libraries use
 * their publishing link, or a fixed route on the id when they have none.
 */
package com.zensario.wp;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.wp.export.LayoutOptions;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves an id to the text and url of a link.
 */
public final class LinkResolver {

    /**
     * Find the link target for a chapter, chapter element, web page or library.
     *
     * @param bookCache LayoutOptions
     * @param str String
     * @return LinkTarget, or null if nothing was found
     */
    public final LinkTarget resolve(LayoutOptions bookCache, String str) {
        Chapter chapter = Chapter.findChapter(str);
        // A found chapter ends the search. If its book export or chapter url is missing, the
        // method falls through to null without trying the other kinds.
        if (chapter != null) {
            BookExport bookExport = bookCache.getBook(chapter.getColumnValue("R_BOOK_ID"));
            String url = bookExport == null ? null : bookExport.getChapterUrl(chapter);
            if (url != null) {
                return new LinkTarget(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD), url);
            }
        }
        else {
            ChapterElement ce = ModelDao.findById(ChapterElement.class, str);
            if (ce != null) {
                Chapter c = ce.getChapter();
                if (c != null) {
                    String bookId = c.getColumnValue("R_BOOK_ID");
                    BookExport exp = bookCache.getBook(bookId);
                    String bookUrl = exp == null ? null : exp.getFilePath();
                    if (bookUrl != null) {
                        String alias = ce.getAlias();
                        // The anchor prefers the alias over the id. For example, file path
                        // "book.html" with a blank alias and id "e1" gives "book.html#e1".
                        String url = bookUrl + "#" + (StringUtils.isBlank(alias) ? ce.getId() : alias);
                        return new LinkTarget(AppUtils.stripAllMarkup(ce.getContent()), url);
                    }
                }
            }
            else {
                WebPage p = WebPage.findPage(str);
                if (p != null) {
                    Publishing pub = p.getPublishing();
                    // Without publishing, the page is linked through the internal load route on
                    // its id; otherwise its publishing link gets a leading slash.
                    if (pub == null) {
                        return new LinkTarget(p.getName(), "/r/web_page/load/" + p.getId());
                    }
                    else {
                        return new LinkTarget(p.getName(), "/" + pub.getLink());
                    }
                }
                else {
                    Library library = Library.loadById(str);
                    if (library != null) {
                        Publishing pub = library.getPublishing();
                        // Libraries follow the same rule, with the library search route as the
                        // fallback.
                        if (pub == null) {
                            return new LinkTarget(library.getName(), "/r/library_search/" + library.getId());
                        }
                        else {
                            return new LinkTarget(library.getName(), "/" + pub.getLink());
                        }
                    }
                }
            }
        }
        return null;
    }

}
