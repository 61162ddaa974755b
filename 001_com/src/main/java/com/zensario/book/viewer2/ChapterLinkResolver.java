package com.zensario.book.viewer2;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Link resolver for chapters and chapter elements.
 * <p>
 * It takes a reference (publishing ID, chapter ID or chapter element ID) and resolves it
 * to the location in the published blog, topic document or book viewer.
 */
public final class ChapterLinkResolver {

    private String reference;

    public ChapterLinkResolver(String reference) {
        this.reference = reference;
    }

    /**
     * Tries the reference as a publishing first. With a book license, it then tries a chapter,
     * then a chapter element. Returns null when nothing resolves.
     */
    public final String resolveLink() {
        StringBuilder url = new StringBuilder();

        String publishedLink;
        if ((publishedLink = resolvePublishedLink(reference, reference)) != null) {
            // the reference resolves to a publishing
            url.append(publishedLink);

        } else if (AppUtils.hasBookLicense()) {
            // A reference containing "_" is looked up by its first 16 characters; any other
            // reference is used whole.
            String id = reference.indexOf("_") == -1 ? reference : reference.substring(0, 16);
            Chapter chapter;
            if ((chapter = AppHelper.getCachedChapter(id)) != null) {
                String bookId;
                // A public publishing of the chapter's book takes priority over the internal links
                // below.
                if ((publishedLink = resolvePublishedLink(bookId = chapter.getBook().getId(), chapter.getContextId())) != null) {
                    url.append(publishedLink);
                } else {
                    Publishing alternative = AppHelper.getPublishing(reference);
                    Book book = AppHelper.getBookOrDefault(bookId, alternative);
                    // Blogs link by the chapter context id, topic documents by book and chapter
                    // id. Anything else opens the book viewer at the chapter anchor.
                    if (book != null && book.isBlog()) {
                        url.append("/r/blog/").append(chapter.getContextId());
                    } else if (book != null && book.isTopicDocument()) {
                        url.append(String.format("/r/topic/load/%s/%s", book.getId(), chapter.getId()));
                    } else {
                        url.append("/r/viewer/book/");
                        // A time-tagged publishing for the reference replaces the book id in the
                        // viewer path.
                        if (alternative != null && alternative.isTimeTag()) {
                            url.append(alternative.getId());
                        } else {
                            url.append(bookId);
                        }
                        url.append("#").append(chapter.getContextId());
                    }
                }
            } else {
                Publishing alternative = AppHelper.getPublishing(reference);

                ChapterElement element;
                if ((element = AppHelper.getCachedChapterElement(id)) != null) {
                    String bookId;
                    if ((publishedLink = resolvePublishedLink(bookId = element.getChapter().getBook().getId(), element.getContextId())) != null) {
                        url.append(publishedLink);
                    } else {
                        url.append("/r/viewer/book/");
                        if (alternative != null && alternative.isTimeTag()) {
                            url.append(alternative.getId());
                        } else {
                            url.append(bookId);
                        }
                        url.append("#").append(element.getContextId());
                    }
                }
            }
        }

        String link;
        return StringUtils.isBlank(link = url.toString()) ? null : link;
    }

    /**
     * Returns "/" plus the link of a publicly accessible publishing, found by id or by
     * findAlwaysPresentPublishing.
     */
    private static String resolvePublishedLink(String publishingId, String id) {
        String url = null;
        // first attempt to load the publishing by its id
        Publishing publishing;
        if ((publishing = AppHelper.getPublishing(publishingId)) == null) {
            publishing = AppHelper.findAlwaysPresentPublishing(publishingId);
        }
        if (publishing != null && publishing.isPublicAccessible()) {
            String link;
            if (StringUtils.isNotBlank(link = publishing.getLink())) {
                url = '/' + publishing.getLink();
            }
            Book book;
            // Adds an anchor to a link when the publishing found is not the one named, unless publishingId
            // is a cached book whose id equals id. The anchor is the chapter context id when id is
            // a cached chapter, otherwise the id itself.
            if (url != null && !StringUtils.equals(publishing.getId(), publishingId) && ((book = AppHelper.getCachedBook(publishingId)) == null ||
                    !StringUtils.equals(book.getId(), id))) {
                Chapter chapter;
                if ((chapter = AppHelper.getCachedChapter(id)) != null) {
                    url += ("#" + chapter.getContextId());
                } else {
                    url += ("#" + id);
                }
            }
        }
        return url;
    }

}
