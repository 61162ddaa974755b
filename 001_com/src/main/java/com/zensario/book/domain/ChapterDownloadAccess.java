/*
 * Grants the book that owns a chapter access to every file linked from the chapter's HTML through
 * the download path. Each id found after that path yields a BOOK_FILE access record tying the file
 * to the book, created only if none exists yet. The book id is read from the chapter once, on the
 * first file found, and reused for later ones.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public final class ChapterDownloadAccess {
    // Members
    private ChapterElement chapterElement;
    private String bookId;

    // Constructors
    public ChapterDownloadAccess(final ChapterElement chapterElement) {
        this.chapterElement = chapterElement;
    }

    // Methods
    public final <M extends Model> void grantAccess() {
        final String html;
        // The cheap contains check skips the scan when the chapter has no download links.
        if (StringUtils.contains(html = chapterElement.getContent(), "/r/file/download/")) {
            grantLinkedFiles(chapterElement.getContent());
        }
    }

    private void grantLinkedFiles(final String html) {
        String s = html;
        for (;;) {
            final int i;
            // Each pass finds the next link in the remaining text; no further match ends the loop.
            if ((i = StringUtils.indexOf(s, "/r/file/download/")) == -1) {
                break;
            }
            // The file id is the 16 characters that follow the download path.
            final int start = i + "/r/file/download/".length();
            // The path is 17 characters, so a match at index 5 gives start 22 and end 38. If fewer
            // than 16 characters remain, StringUtils.substring clamps and the id comes out
            // shorter.
            final int end = start + 16;

            grantFileAccess(StringUtils.substring(s, start, end));
            // Continuing after the id means each link is seen once, while a repeated id is caught
            // by the count check.
            s = StringUtils.substring(s, end);
        }
    }

    private void grantFileAccess(final String fileId) {
        if (bookId == null) {
            bookId = (String)chapterElement.getChapter().getAttribute("BOOK_ID");
        }
        final Condition condition = new Condition();
        condition.addEqual("TYPE", AccessControlType.BOOK_FILE);
        condition.addEqual("SUBJECT", fileId);
        condition.addEqual("ACCESSOR", bookId);
        // The count check prevents duplicate records when a chapter is processed again or links
        // the same file twice.
        if (ModelDao.countWhere(AccessControl.class, condition) == 0) {
            final AccessControl ac;
            (ac = new AccessControl()).set(AccessControlType.BOOK_FILE, fileId, bookId);
            ac.save();
        }
    }
}
