/*
 * Queues source books with new titles and optional target locales, then copies them under progress
 * tracking. Each new book is saved and granted to the current user as owner before its content is
 * copied. The content is visual pages, memos or chapters, depending on the book's kind. One shared
 * ReferenceResolver collects book and chapter mappings across all items. At the end it processes
 * the books and rewrites references in a final transaction. The copy type on that resolver must be
 * set before makeCopies or copyFromPublishing runs.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.memo.model.Memo;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class BookCopier extends ProgressTask {
    /**
     * Items are added by addCopy or addCopyTranslated and read in insertion order by makeCopies.
     */
    private List<CopyItem> copyItems;
    /**
     * Shared across every item so that mappings registered for one copy are available when
     * references are rewritten at the end.
     */
    private ReferenceResolver copier;

    public BookCopier() {
        // Starts with no queued items; callers must add them with addCopy.
        this(null);
    }

    public BookCopier(Book book) {
        this.copyItems = new ArrayList<>();
        this.copier = new ReferenceResolver();
        this.copier.setCopyType(BookCopyType.BOOK_2_BOOK);
        if (book != null) {
            // For example, a book titled "Guide" is queued as "Copy of Guide".
            addCopy(book, "Copy of " + book.getPlainTitle());
        }
    }

    /**
     * Switches the shared resolver to TAG_2_BOOK. This takes effect only if it is called before
     * makeCopies.
     */
    public final void copyTags() {
        this.copier.setCopyType(BookCopyType.TAG_2_BOOK);
    }

    public final void addCopy(Book book, String title) {
        addCopyTranslated(book, title, null);
    }

    /**
     * A null targetLocale means a plain copy. A non-null one switches the resolver to
     * BOOK_2_TRANSLATE when that item is copied.
     */
    public final void addCopyTranslated(Book book, String title, Locale targetLocale) {
        CopyItem copyItem = new CopyItem();
        copyItem.book = book;
        copyItem.title = title;
        copyItem.locale = targetLocale;
        this.copyItems.add(copyItem);
    }

    public final List<Book> makeCopies() {
        List<Book> copiedBooks = new ArrayList<>();
        // Progress starts at 10. Roughly 80 more is spread across the items in integer steps. For
        // example, 2 items of 3 chapters each add 80/2/3 = 13 per chapter, 78 in total.
        runTracked(() -> {
            addRate(10);
            copyItems.forEach(copyItem -> {
                final Book book = copyItem.book;
                Locale locale = copyItem.locale;
                final Book copiedBook = book.createCopy(copyItem.title, locale);
                copiedBooks.add(copiedBook);
                if (locale != null) {
                    copier.setCopyType(BookCopyType.BOOK_2_TRANSLATE);
                }
                // The copy must be saved before the owner grant, because BookAccessor is built on
                // the saved book.
                TransactionManager.runInTransaction(() -> {
                    copiedBook.save();
                    BookAccessor bookAccessor = new BookAccessor(copiedBook);
                    bookAccessor.grant(AccessControlType.BOOK_OWNER, RequestContext.getCurrentUser());
                });
                copier.addBook(copiedBook);
                // Mapping source to copy lets later reference rewriting point links at the new
                // book.
                copier.registerMapping(book, copiedBook);
                if (book.isVisual()) {
                    List<VisualPage> visualPages = VisualPage.findByBook(book);
                    final int visualPageCount = visualPages.size();
                    // The page count divides the progress step only inside the loop, so an empty
                    // page list never divides by zero.
                    TransactionManager.runInTransaction(() -> {
                        for (VisualPage visualPage : visualPages) {
                            visualPage.copyTo(copiedBook, copier);
                            addRate(80 / copyItems.size() / visualPageCount);
                        }
                        // Runs in the same transaction as the page copies, after every page has
                        // been registered with the copier.
                        copier.rewriteVisualBooks();
                    });
                    // A return inside the forEach lambda skips to the next item, so visual books
                    // never reach copyChapters.
                    return;
                }
                if (book.isMemo()) {
                    List<Memo> memos = Memo.findByBook(book);
                    final int memoCount = memos.size();
                    TransactionManager.runInTransaction(() -> {
                        for (Memo memo : memos) {
                            memo.copy(copiedBook, copier);
                            addRate(80 / copyItems.size() / memoCount);
                        }
                    });
                    return;
                }
                // Static and video books get only the saved book record, with no content copied.
                if (book.isStatic() || book.isVideo()) {
                    return;
                }
                copyChapters(copiedBook, book, locale, null);
            });
            // Runs once after the loop, so every mapping registered above is known when references
            // are rewritten.
            TransactionManager.runInTransaction(() -> {
                copier.processBooks();
                copier.rewriteReferences();
            });
        });
        return copiedBooks;
    }

    /**
     * Reads copyItems.get(0), so at least one item must be queued first; an empty list throws
     * IndexOutOfBoundsException. Chapters are referenced into the publishing rather than copied
     * into a new book, so chapterOwner is null.
     */
    public final void copyFromPublishing(Publishing publishing) {
        copier.setCopyType(BookCopyType.BOOK_2_TAG);
        runTracked(() -> {
            addRate(10);
            TransactionManager.runInTransaction(() -> publishing.prepare());
            copyChapters(null, copyItems.get(0).book, null, publishing);
        });
    }

    /**
     * @param chapterOwner Target parent book.
     * @param targetBook Source book to copy from.
     * @param targetLocale Target locale, or null if no translation.
     * @param publishing Publishing for reference, or null if it's copying to book.
     */
    private void copyChapters(Book chapterOwner, Book targetBook, Locale targetLocale, Publishing publishing) {
        List<Chapter> chapters = targetBook.getChapters();
        final int chapterCount = chapters.size();
        for (Chapter chapter : chapters) {
            // Each chapter gets its own runInTransaction call.
            TransactionManager.runInTransaction(() -> {
                if (publishing != null) {
                    // When a publishing is given, chapterOwner and targetLocale are not used.
                    chapter.createReferenceInBook(publishing.getId(), copier);
                } else {
                    Chapter copied = chapter.copyToBookWithLocale(chapterOwner, true, copier, -1L, targetLocale);
                    if (targetBook.isTopicDocument()) {
                        // Topic documents record each chapter mapping and keep the source
                        // PARENT_ID as NA_PARENT_ID. This lets the copier rebuild the parent links
                        // among the copied chapters.
                        copier.registerMapping(chapter, copied);
                        copied.setAttribute("NA_PARENT_ID", chapter.getAttribute("PARENT_ID"));
                        copier.addParentChapter(copied);
                    }
                }
            });
            // Uses the item count even when called from copyFromPublishing, so with one item each
            // chapter adds 80/chapterCount.
            addRate(80 / copyItems.size() / chapterCount);
        }
    }

    public final List<Book> getCopiedBooks() {
        return copyItems.stream().map(copyItem -> copyItem.book).collect(Collectors.toList());
    }
}
