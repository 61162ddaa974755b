/*
 * Turns a parsed Word document into a new book. The constructor takes the element indices to drop
 * and the chapter titles, each with the element index where it starts. importWord creates the
 * book, parses the uploaded file and assigns each kept element to the chapter in force at its
 * position, linking elements in order within each chapter. Headings are shifted so that each
 * chapter's first heading becomes level one, heading numbers can be stripped, and removed images
 * have their uploads deleted. The uploaded file is deleted when importWord ends.
 */
package com.zensario.word;

import com.zensario.base.controller.RateLimit;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.FrontMatterBuilder;
import com.zensario.book.imports.word.WordBookImporter;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class WordFileImporter {
    /**
     * Indices of parsed elements to leave out, counted over all elements from 0.
     */
    private Set removedIndices;
    private List pendingChapters;
    private HeadingNumberParser numberParser;

    /**
     * Strings that are not numbers throw NumberFormatException. Titles and positions are used only
     * when both are given with equal length; otherwise no chapter splits are recorded.
     */
    public WordFileImporter(String[] removed, String[] titles, String[] positions) {
        this.removedIndices = new HashSet();
        this.pendingChapters = new ArrayList();
        this.numberParser = new HeadingNumberParser();
        if (removed != null) {
            for (String str : removed) {
                this.removedIndices.add(Integer.parseInt(str));
            }
        }
        if (titles != null && positions != null && titles.length == positions.length) {
            for (int i = 0; i < titles.length; ++i) {
                pendingChapters.add(new PendingChapter(titles[i], Integer.parseInt(positions[i])));
            }
        }
    }

    /**
     * Resolves the name inside the import temp directory. It throws cannot_find_word_file for any
     * name whose canonical path is the directory itself or lies outside it, such as "../x.docx",
     * and for files that do not exist.
     */
    private static File findWordFile(String fileName) {
        File file = new File(SystemSettings.ioTempDir.getDirectory(), fileName);
        File baseDir = new File(SystemSettings.ioTempDir.getDirectory(), ".");
        try {
            File canonicalBase = baseDir.getCanonicalFile();
            File canonicalFile = file.getCanonicalFile();
            if (canonicalFile.equals(canonicalBase) || !canonicalFile.toPath().startsWith(canonicalBase.toPath())) {
                throw new RuntimeException("cannot_find_word_file");
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot_find_word_file");
        }
        if (!file.exists()) {
            throw new RuntimeException("cannot_find_word_file");
        }
        return file;
    }

    /**
     * type must be a DocumentType constant name, otherwise valueOf throws. The book is saved
     * first, then the current user is granted BOOK_OWNER on it.
     */
    private static Book createBook(String title, String type, String language) {
        Book book = new Book();
        book.setValue(title);
        book.setLocale(new Locale(language));
        book.setType(DocumentType.valueOf(type));
        book.save2();
        AccessControl accessControl = new AccessControl();
        accessControl.forCurrentUser(AccessControlType.BOOK_OWNER, book);
        accessControl.save2();
        return book;
    }

    /**
     * Only image elements are handled. Their content is an upload id, and both the stored file and
     * the upload record are deleted.
     */
    private static void discardImages(ChapterElement element) {
        if (!element.isImage()) {
            return;
        }
        Upload upload = ModelDao.findById(Upload.class, element.getContent());
        File file2 = upload.getFile();
        if (file2.exists()) {
            file2.delete();
        }
        upload.delete();
    }

    public final Book importWord(String fileName, String title, String type, String language, boolean tableLayoutAuto, boolean eraseNumberings) {
        File file = WordFileImporter.findWordFile(fileName);
        RateLimit rateLimit = RateLimit.create(fileName, 2);
        try {
            Book book = WordFileImporter.createBook(title, type, language);
            rateLimit.setValue(book.getId());
            FrontMatterBuilder frontMatterBuilder = new FrontMatterBuilder(book);
            // An article gets a single chapter, titled with the book title and starting at element
            // 0, which replaces any requested splits. A book gets title and table-of-contents
            // chapters, plus a preface at 0 when no chapter starts there. In both cases a chapter
            // exists before the first element is reached, so chapter is never null inside the
            // loop.
            if (book.isArticle()) {
                this.pendingChapters.clear();
                this.pendingChapters.add(new PendingChapter(book.getTitle(), 0));
            } else {
                frontMatterBuilder.createSpecialChapter("title");
                frontMatterBuilder.createSpecialChapter("toc");
                if (this.findSections(0).isEmpty()) {
                    this.pendingChapters.add(new PendingChapter(I18n.resolve(book.getLocale(), "label.preface"), 0));
                }
            }
            // The document is parsed against a throwaway book id; each element gets its real
            // chapter id in the loop.
            Book tempBook = new Book();
            tempBook.setId("TEMP_BOOK_IMPORT");
            WordBookImporter numberingResolver = new WordBookImporter();
            numberingResolver.importDocument(tempBook, file, "");
            List list = numberingResolver.getElements();
            // After the parse, the limit is set to the element count, and one more hit is recorded
            // for each element in the loop.
            rateLimit.recordHit();
            rateLimit.setLimit(list.size());
            Chapter chapter = null;
            ChapterElement prevElement = null;
            int index = 0;
            // shift that makes the first heading of a chapter a level-one heading
            int levelOffset = -1;
            for (ChapterElement element : (List<ChapterElement>) list) {
                rateLimit.recordHit();
                // chapters that start at this position begin before the element
                for (PendingChapter pendingChapter : (List<PendingChapter>) this.findSections(index)) {
                    // When several chapters start at the same index, each is created but only the
                    // last one receives the elements. Resetting prevElement and levelOffset keeps
                    // a chapter's first element from linking to the previous chapter and derives a
                    // fresh heading shift for it.
                    chapter = pendingChapter.toChapter();
                    frontMatterBuilder.prepareChapter(chapter, true);
                    prevElement = null;
                    levelOffset = -1;
                }
                // The index advances before the removal check, so removed elements still use up
                // their position.
                if (this.removedIndices.contains(index++)) {
                    WordFileImporter.discardImages(element);
                    continue;
                }
                if (element.isHeading()) {
                    int level = Integer.parseInt(element.getType().replaceAll("heading", ""));
                    // Example: if a chapter's first heading is heading3, the offset is 2. heading3
                    // then becomes heading1 and heading4 becomes heading2, while a later heading2
                    // is clamped to heading1. An offset of 0 leaves levels unchanged.
                    if (levelOffset == -1) {
                        levelOffset = level - 1;
                    }
                    if (levelOffset > 0) {
                        element.setType("heading" + Math.max(1, level - levelOffset));
                    }
                }
                element.setAttribute("CHAPTER_ID", chapter.getId());
                if (tableLayoutAuto && element.isTable()) {
                    element.setAttribute("CONFIG", new AttributeMap("table_layout", "auto").toQuotedString());
                }
                if (eraseNumberings && element.isHeading()) {
                    element.setContent(this.numberParser.stripNumbering(element.getContent()));
                }
                String prevId = null;
                if (prevElement != null) {
                    prevId = prevElement.getId();
                }
                // Removed elements are never linked. Each kept element points to the previous kept
                // element in the same chapter, and the first one in a chapter gets null.
                element.link(prevId, null);
                prevElement = element;
            }
            return book;
        }
        finally {
            // Runs on success and on failure, so the uploaded file is gone after any import
            // attempt.
            rateLimit.block();
            file.delete();
        }
    }

    /**
     * Returns the pending chapters whose stored position equals the given element index; the list
     * may be empty or hold several chapters.
     */
    private List findSections(int sectionLevel) {
        ArrayList<PendingChapter> arrayList = new ArrayList<PendingChapter>();
        for (PendingChapter child : (List<PendingChapter>) this.pendingChapters) {
            if (sectionLevel != child.level) continue;
            arrayList.add(child);
        }
        return arrayList;
    }
}
