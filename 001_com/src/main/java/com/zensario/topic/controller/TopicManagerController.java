/*
 * Edits the chapter tree of a topic document, where chapters are topics or directories. Parent
 * links live in the PARENT_ID attribute, with the book id itself standing for the root, and order
 * among siblings lives in SORT. Most actions load the book from path segment 2 and use belongsTo
 * to reject chapters of another book with IllegalStateException. create and update serve a form
 * and save chapters, paste moves a chapter under a new parent, remove deletes a topic or an empty
 * directory, changeDirectory renders the explorer for one directory, and up, down and changeOrder
 * swap the SORT values of two chapters.
 */
package com.zensario.topic.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterType;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.book.BookRepository;
import com.zensario.topic.TopicUtils;
import com.zensario.topic.html.TopicExplorerPanel;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/topic_manager")
public class TopicManagerController extends RequestController {
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    @LicensedMethod("book")
    public void create() {
        Book book = ModelDao.findById(Book.class, getPathSegment(2));
        request.setAttribute("book", book);
        
        if (isPost()) {
            // On POST, segment 3 optionally names a base chapter; when one is found it must belong
            // to this book or IllegalStateException is thrown.
            String baseId = getPathSegment(3);
            Chapter base = StringUtils.isBlank(baseId) ? null : Chapter.findChapter(baseId);
            if (base != null && !base.getAttribute("BOOK_ID").equals(book.getId())) {
                throw new IllegalStateException();
            }
            
            Chapter chapter = bindBean(Chapter.class, "chapter");
            chapter.setAttribute("PARENT_ID", getParameter("chapter[parent]"));
            // SORT comes from TopicUtils.nextSortOrder for the posted parent, and the chapter is
            // then handed to ChapterBuilder.prepare rather than saved directly here.
            int sortOrder = TopicUtils.nextSortOrder((String) chapter.getAttribute("PARENT_ID"));
            chapter.setAttribute("SORT", sortOrder);
            applyEditDisabled(chapter);
            
            new ChapterBuilder(book).prepare(chapter);
            
            // The client is sent to the book view opened at the new chapter's parent directory.
            addSendToHeader("/r/book/view/" + book.getId() + "/" + chapter.getAttribute("PARENT_ID"));
            return;
        }
        
        Chapter chapter = new Chapter();
        // GET path: segment 3 must be the exact name of a ChapterType constant (valueOf throws
        // IllegalArgumentException otherwise), and segment 4 is the parent id.
        chapter.setType(ChapterType.valueOf(getPathSegment(3)));
        chapter.setAttribute("PARENT_ID", getPathSegment(4));
        request.setAttribute("chapter", chapter);
        
        forward("/topic/topic_form.jsp");
    }
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    @LicensedMethod("book")
    public void update() {
        
        Book book = ModelDao.findById(Book.class, getPathSegment(2));
        request.setAttribute("book", book);
        
        Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
        // belongsTo is also false for a missing chapter, so an unknown id ends in
        // IllegalStateException rather than 404.
        if (!belongsTo(chapter, book)) {
            throw new IllegalStateException();
        }
        if (isPost()) {
            // Only title, subtitle, author and the edit flag change; parent and SORT are left as
            // they are.
            chapter.setTitle(getParameter("chapter[title]"));
            chapter.setSubtitle(getParameter("chapter[subtitle]"));
            chapter.setAuthor(getParameter("chapter[author]"));
            applyEditDisabled(chapter);
            chapter.save();
            
            addSendToHeader("/r/book/view/" + book.getId() + "/" + chapter.getAttribute("PARENT_ID"));
            return;
        }
        
        request.setAttribute("chapter", chapter);
        
        forward("/topic/topic_form.jsp");
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    @LicensedMethod("book")
    public void paste() {
        Book book = ModelDao.findById(Book.class, getPathSegment(2));
        request.setAttribute("book", book);
        
        // "current" is the target parent: either the book id (the root) or the id of a chapter in
        // this book.
        String current = getParameter("current");
        
        Chapter source = Chapter.findChapter(getParameter("topic"));
        if (!belongsTo(source, book)) {
            throw new IllegalStateException();
        }
        // The root target is accepted without lookup; any other target must be a chapter of this
        // book.
        if (!book.getId().equals(current) && !belongsTo(Chapter.findChapter(current), book)) {
            throw new IllegalStateException();
        }
        if (source.getType() == ChapterType.DIRECTORY) {
            // a directory may not be pasted into itself or one of its descendants
            Chapter ancestor;
            // Walks up from the target through PARENT_ID until it reaches the book id; meeting the
            // source on the way means the target is the source or lies below it. E.g. source D,
            // target E with parent D: pId E, then D, which matches, so a JSON message is returned
            // and nothing is saved.
            String pId = current;
            while (!book.getId().equals(pId)) {
                if (pId.equals(source.getId())) {
                    response.setContentType("application/json; charset=UTF-8");
                    String content = new JsonObject("message", I18n.translateCurrent("label.cannot_paste_into_subdirectory")).toJson();
                    writeText(content); return;
                }
                
                ancestor = Chapter.findChapter(pId);
                pId = (String) ancestor.getAttribute("PARENT_ID");
            }
        }
        
        // Moving changes only PARENT_ID; the chapter keeps its old SORT value.
        source.setAttribute("PARENT_ID", current);
        source.save();
        
        // Answers with the explorer HTML of the target directory so the client can refresh it.
        TopicExplorerPanel e = new TopicExplorerPanel(book, current);
        writeText(e.toHtml());
    }
    
    /**
     * This action has no access annotation; after loading the chapter it checks "owner" access on
     * the chapter's book itself. A non-POST request or an unknown id returns with an empty
     * response.
     */
    @NoTransaction
    public void remove() {
        if (!isPost()) return;

        Chapter chapter = Chapter.findChapter(getPathSegment(2));
        if (chapter == null) return;
        if (!new BookAccessChecker(chapter.getBook(), "owner").accessible()) {
            sendUnauthorized(); return;
        }
        
        // Anything other than a topic, such as a directory, is deleted only when
        // TopicUtils.hasChildren reports none; otherwise a JSON message is written.
        if (chapter.getType() != ChapterType.TOPIC) {
            boolean hasChildren = TopicUtils.hasChildren(chapter);
            if (hasChildren) {
                response.setContentType("application/json; charset=UTF-8");
                String content = new JsonObject("message", I18n.translateCurrent("label.only_empty_directory_can_be_removed")).toJson();
                writeText(content); return;
            }
        }
        
        chapter.delete();
        // BOOK_ID is read from the in-memory chapter after delete(), and the Book entry with that
        // id is then purged from ModelDao.
        String bookId = (String) chapter.getAttribute("BOOK_ID");
        ModelDao.purgeById(Book.class, bookId);
    }
    
    /**
     * Null-safe: false when either argument is null or the chapter's BOOK_ID differs from the
     * book's id.
     */
    private boolean belongsTo(Chapter chapter, Book book) {
        return chapter != null && book != null && book.getId().equals(chapter.getAttribute("BOOK_ID"));
    }
    
    /**
     * The flag is stored as "true" only for the exact parameter "true"; any other value, including
     * an unchecked box, sets the key to null.
     */
    private void applyEditDisabled(Chapter chapter) {
        if ("true".equals(getParameter("chapter[edit_disabled]"))) {
            chapter.setConfig("edit_disabled", "true");
        } else {
            chapter.setConfig("edit_disabled", null);
        }
    }
    
    @AccessControl2(roles = { Role.WRITER, Role.READER }, handler = BookAccessHandler.class, tags = {"owner", "reviewer"})
    public void changeDirectory() {

        // Also open to readers with the "reviewer" tag; segment 3 names the directory whose
        // explorer is rendered.
        Book book = BookRepository.findBook(getPathSegment(2));
        TopicExplorerPanel e = new TopicExplorerPanel(book, getPathSegment(3));
        writeText(e.toHtml());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    public void up() {
        // up and down both delegate to changeOrder, so the direction comes only from which chapter
        // the client puts in segment 4.
        changeOrder();
    }
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    public void down() {
        changeOrder();
    }
    
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    public void changeOrder() {

        Book book = BookRepository.findBook(getPathSegment(2));
        
        Chapter source = Chapter.findChapter(getPathSegment(3));
        Chapter target = Chapter.findChapter(getPathSegment(4));
        if (!belongsTo(source, book) || !belongsTo(target, book)) {
            throw new IllegalStateException();
        }
        
        // The source's SORT is kept before it is overwritten, so the two values are swapped:
        // source 3 and target 5 become source 5 and target 3.
        int sortOrder = source.getIntAttribute("SORT");
        
        source.setAttribute("SORT", target.getIntAttribute("SORT"));
        source.save();
        
        target.setAttribute("SORT", sortOrder);
        target.save();
        
        String bookId = book.getId();
        // After the swap the Book entry for this book is purged from ModelDao.
        ModelDao.purgeById(Book.class, bookId);
    }
}
