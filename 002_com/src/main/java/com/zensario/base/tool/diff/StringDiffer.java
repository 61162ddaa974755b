/*
 * Produces an inline diff between two texts, and offers static lookups that cache a Chapter,
 * Publishing, Book or ChapterElement in RequestContext. The name field holds the old text and
 * description holds the new text. computeDiff fills a DiffResult from InlineDiffs, and isSimilar
 * compares the same two fields. All the loaders share one rule: the RequestContext slot is keyed
 * by class, not by id.
 */
package com.zensario.base.tool.diff;

import com.zensario.base.RequestContext;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public class StringDiffer implements Differ {

    /**
     * Old side of the diff; it may be null until computeDiff replaces null or empty text with "".
     */
    private String name;

    private String description;

    public StringDiffer(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public final DiffResult computeDiff() {
        final DiffResult result = new DiffResult();
        // Normalizing writes back into the fields, so a later isSimilar call sees "" rather than
        // null for missing text.
        this.name = !StringUtils.isEmpty(this.name) ? this.name : "";
        this.description = !StringUtils.isEmpty(this.description) ? this.description : "";
        DiffPair pair = InlineDiffs.diffEscaped(this.name, this.description);
        result.appendOld(pair.getOldSide());
        result.appendNew(pair.getNewSide());
        return result;
    }

    public StringDiffer() {
    }

    /**
     * Whether the changed characters stay within 100 - threshold percent of both texts.
     */
    public final boolean isSimilar(int threshold) {
        // Reads the fields as they stand, so its input depends on whether computeDiff has already
        // normalized them.
        return InlineDiffs.isSimilar(this.name, this.description, threshold);
    }

    // Each loader reuses the instance stored in RequestContext and loads it on first use
    public static Chapter loadChapter(String id) {
        Chapter chapter = (Chapter) RequestContext.getRepository(Chapter.class);
        // The slot is keyed by Chapter.class alone, so once filled it is returned for any id. A
        // null lookup result is stored as null, and the next call looks it up again.
        if (chapter == null) {
            chapter = Chapter.findChapter(id);
            RequestContext.putRepository(Chapter.class, chapter);
        }
        return chapter;
    }

    public static Publishing loadPublishing(String id) {
        Publishing publishing = (Publishing) RequestContext.getRepository(Publishing.class);
        if (publishing == null) {
            publishing = ModelDao.findById(Publishing.class, id);
            RequestContext.putRepository(Publishing.class, publishing);
        }
        return publishing;
    }

    public static Book loadBook(String id) {
        Book book = (Book) RequestContext.getRepository(Book.class);
        if (book == null) {
            book = BookUtils.findBook(id);
            RequestContext.putRepository(Book.class, book);
        }
        return book;
    }

    /**
     * A non-null publishing wins: its book id is used and the id argument is ignored. Both paths
     * go through loadBook's single cached slot.
     */
    public static Book findBook(String id, Publishing publishing) {
        if (publishing == null) {
            return loadBook(id);
        } else {
            return loadBook(publishing.getBookId());
        }
    }

    public static ChapterElement loadChapterElement(String id) {
        ChapterElement chapterElement = (ChapterElement) RequestContext.getRepository(ChapterElement.class);
        if (chapterElement == null) {
            chapterElement = ModelDao.findById(ChapterElement.class, id);
            RequestContext.putRepository(ChapterElement.class, chapterElement);
        }
        return chapterElement;
    }

}
