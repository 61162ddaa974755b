/*
 * Drives translation between a source book and its target copy, which are linked by the Translate
 * record that AppHelper.findTranslate returns. load shows the source panel or the target view,
 * depending on the book's role, and only when translation support is enabled. The other actions
 * change chapters of the target and then set the Translate state to PROGRESS or COMPLETED.
 * Chapters that still need work carry the translate_needed config, which is set when a source
 * chapter is copied in or a chapter is reset. Each action ends by rendering the target view or its
 * content fragment.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.BookTranslatePanelForSource;
import com.zensario.book.html.BookTranslateTargetHelper;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.book.translate.ChapterTranslator;
import com.zensario.book.translate.Translate;
import com.zensario.book.translate.TranslateState;
import com.zensario.model.ModelDao;

import java.sql.Timestamp;
import java.util.List;

@Route(path = "/book_translate")
public class BookTranslateController extends RequestController {

    @Override
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void load() {
        if (SystemSettings.supportTranslation.isFalse()) {
            sendNotFound();
            return;
        }

        Book book = BookRepository.findBook(getPathSegment(2));
        // A translation source gets the source panel; any other book is shown through the target
        // view.
        if (book.isTranslateSource()) {
            request.setAttribute("translate_panel", new BookTranslatePanelForSource(book));
            forward("/book/translate_for_source.jsp");
        } else {
            showTargetTranslation(book);
        }
    }

    private void showTargetTranslation(Book book) {
        request.setAttribute("helper", new BookTranslateTargetHelper(book));
        forward("/book/translate_for_target.jsp");
    }

    /**
     * Copies one chapter of the source book, named by the third segment, into this target book and
     * inserts it into the target's order. If the chapter is unknown or belongs to a book other
     * than the recorded source, nothing is copied, but the Translate record is still stamped and
     * the view is rendered again.
     */
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    @NoTransaction
    public void createChapterTranslation() {
        Book book = BookRepository.findBook(getPathSegment(2));
        String chapterId = getPathSegment(3);
        // The list is fetched before the copy is saved, for the reordering loop below.
        List<Chapter> chapters = book.getChapters();
        Chapter newChapter = null;
        Chapter modifiedChapter;
        if ((modifiedChapter = ModelDao.findById(Chapter.class, chapterId)) != null && modifiedChapter.getBook().getId().equals(AppHelper.findTranslate(book).getSourceId())) {
            ReferenceResolver referenceResolver = new ReferenceResolver();
            referenceResolver.addBook(book);
            newChapter = modifiedChapter.copyToBook(book, true, referenceResolver);
            // References inside the copy are rewritten for this book only when
            // applyPreSaveAnnotation returns false.
            if (!newChapter.applyPreSaveAnnotation()) {
                referenceResolver.rewriteChapterElements(newChapter);
            }
            newChapter.setConfig("translate_needed", "true");
            newChapter.save();

            // shift the chapters at or after the new chapter's position
            for (Chapter chapter : chapters) {
                int sort;
                // E.g. a new chapter at SORT 3 moves existing chapters at 3 and 4 to 4 and 5,
                // leaving 1 and 2 in place.
                if ((sort = (Integer) chapter.getAttribute("SORT")) >= (Integer) newChapter.getAttribute("SORT")) {
                    chapter.setAttribute("SORT", sort + 1);
                    chapter.save();
                }
            }

            Translate translate = AppHelper.findTranslate(book);
            translate.setState(TranslateState.PROGRESS);
            translate.save();
        }

        Translate translate;
        ModelDao.stampModel(translate = AppHelper.findTranslate(book));
        // The book is looked up again instead of reusing the local object, so the view is built
        // after the changes above.
        showTargetTranslation(BookRepository.findBook(getPathSegment(2)));
    }

    /**
     * Applies the pending translations of the chapter named by the second segment, then scans
     * every chapter of its book. Any chapter still needing translation keeps the state at
     * PROGRESS; otherwise the state becomes COMPLETED. Only the content fragment is rendered
     * again.
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void completeChapterTranslate() {
        String chapterId = getPathSegment(2);
        Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
        ChapterTranslator chapterTranslator = new ChapterTranslator(chapter);
        chapterTranslator.applyTranslations();

        Book book = chapter.getBook();
        boolean bookTranslateCompleted = true;
        for (Chapter chapter1 : book.getChapters()) {
            if (chapter1.isTranslateNeeded()) {
                bookTranslateCompleted = false;
                break;
            }
        }

        Translate translate;
        if (bookTranslateCompleted) {
            translate = AppHelper.findTranslate(book);
            translate.setState(TranslateState.COMPLETED);
        } else {
            translate = AppHelper.findTranslate(book);
            translate.setState(TranslateState.PROGRESS);
        }
        translate.save();
        request.setAttribute("helper", new BookTranslateTargetHelper(book));
        forward("/book/book_translate_content.jsp");
    }

    /**
     * Applies translations to every chapter still marked as needing them, then marks the whole
     * translation COMPLETED without checking the chapters again.
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void completeBookTranslate() {
        Book book = BookRepository.findBook(getPathSegment(2));
        for (Chapter chapter : book.getChapters()) {
            if (chapter.isTranslateNeeded()) {
                ChapterTranslator chapterTranslator = new ChapterTranslator(chapter);
                chapterTranslator.applyTranslations();
            }
        }

        Translate translate = AppHelper.findTranslate(book);
        translate.setState(TranslateState.COMPLETED);
        translate.save();
        showTargetTranslation(book);
    }

    /**
     * Records the request's start time as the translation's completed time and leaves its state
     * unchanged.
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void setTranslateTime() {
        Book book = BookRepository.findBook(getPathSegment(2));
        Translate translate = AppHelper.findTranslate(book);
        translate.setCompletedTime(new Timestamp(RequestContext.getStartTime()));
        translate.save();
        showTargetTranslation(book);
    }

    /**
     * Calls restore with the chapter's creation time, marks the chapter as needing translation
     * again and puts the book's translation back to PROGRESS.
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void reChapterTranslate() {
        String chapterId = getPathSegment(2);
        Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
        chapter.restore(chapter.getCreateTimeInMillis());
        chapter.setConfig("translate_needed", "true");
        chapter.save();

        Book book = chapter.getBook();
        Translate translate = AppHelper.findTranslate(book);
        translate.setState(TranslateState.PROGRESS);
        translate.save();
        request.setAttribute("helper", new BookTranslateTargetHelper(book));
        forward("/book/book_translate_content.jsp");
    }

}
