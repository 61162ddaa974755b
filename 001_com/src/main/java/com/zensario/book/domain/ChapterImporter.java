/*
 * Copies chapters chosen by id into a book, slots each copy into the book's chapter list by
 * section, and then writes revision records for that list. All copies are made first with one
 * shared ReferenceResolver, so chapter and list references are rewritten only once every copy
 * exists.
 */
package com.zensario.book.domain;

import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;

public final class ChapterImporter {

    private Book book;
    private List<Chapter> chapters;
    private ReferenceResolver importer;

    public ChapterImporter(final Book b) {
        this.book = b;
        // `insertChapter` edits this list, and the same list is then handed to
        // `toRevisionRecords`.
        this.chapters = b.getChapters();
        this.importer = new ReferenceResolver();
    }

    public final void importChapters(final String[] chapterIds, final boolean keepId) {
        // A null array does nothing, and ids that find no chapter are skipped.
        if (chapterIds == null) {
            return;
        }

        List<Chapter> imports = new ArrayList<Chapter>();
        for (final String cid : chapterIds) {
            final Chapter chapter = ModelDao.findById(Chapter.class, cid);
            if (chapter != null) {
                imports.add(chapter.copyToBook(this.book, keepId, this.importer));
            }
        }

        for (final Chapter chapter : imports) {
            // Chapters whose references are already resolved skip the element rewrite, but every
            // chapter is still inserted.
            if (!chapter.hasResolvedReferences()) {
                this.importer.rewriteChapterElements(chapter);
            }
            this.insertChapter(chapter);
        }
        this.importer.rewriteLists();

        this.book.toRevisionRecords(this.chapters);
    }

    private void insertChapter(final Chapter chapter) {
        final int size = this.chapters.size();
        // A front-matter copy goes before the first main or back-matter chapter, and a main copy
        // before the first back matter. An appendix goes before the first non-appendix back
        // matter, e.g. ahead of a glossary. Anything else, or no match, is appended at the end.
        for (int i = 0; i < size; i++) {
            final Chapter p = this.chapters.get(i);
            if (chapter.isFrontMatter() && (p.isMain() || p.isBackMatter())) {
                this.chapters.add(i, chapter);
                return;
            } else if (chapter.isMain() && p.isBackMatter()) {
                this.chapters.add(i, chapter);
                return;
            } else if (chapter.isAppendix() && p.isBackMatter() && !p.isAppendix()) {
                this.chapters.add(i, chapter);
                return;
            }
        }
        this.chapters.add(chapter);
    }
}
