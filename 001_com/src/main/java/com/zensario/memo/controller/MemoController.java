/*
 * Serves the /memo endpoints that read, create, edit and delete a book's memos, and that browse
 * and restore their revision history. Every action carries the same WRITER access annotation, with
 * BookAccessHandler and the owner tag. Ids come from numbered path segments: segment 2 holds a
 * book id and segment 3 a memo id, and segments 4 and 5 hold timestamps. Single-memo replies go
 * through renderMemo as JSON. The create, remove and restore actions, and update when it saves,
 * finish by calling ModelDao.purgeById on the owning book.
 */
package com.zensario.memo.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.WebUtils;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.util.AppUtils;
import com.zensario.json.JsonObject;
import com.zensario.memo.model.Memo;
import com.zensario.memo.render.MemoPageBuilder;
import com.zensario.model.RevisionType;
import com.zensario.model.ModelDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/memo")
public class MemoController extends RequestController {

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    public void get() {
        // Segment 3 is the memo id here, while create and edit read a book id from segment 2.
        String memoId = this.getPathSegment(3);
        Memo memo = ModelDao.findById(Memo.class, memoId);
        renderMemo(memo);
    }

    private void renderMemo(Memo memo) {
        // The reply is a UTF-8 JSON object. Content passes through getContentFor with the browser
        // reported by WebUtils, so the stored markup is adjusted only on output and the stored
        // value is left as it is.
        response.setContentType("application/json; charset=UTF-8");
        JsonObject json =
            new JsonObject(
                "id", memo.getId(),
                "time", AppUtils.formatDateTime(memo.getUpdateTimeInMillis()),
                "title", memo.getTitle(),
                "content", memo.getContentFor(
                    WebUtils.getBrowser(request)
                )
            );
        writeText(json.toJson());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    @NoTransaction
    public void create() {
        String bookId = this.getPathSegment(2);
        // The new memo gets only its BOOK_ID link, with no title or content. It is saved before
        // rendering, so the JSON reflects the stored record.
        Memo memo = new Memo();
        memo.setAttribute("BOOK_ID", bookId);
        memo.save();
        renderMemo(memo);
        // The purge runs after the memo is stored and the reply is written, as in the other
        // actions that change data.
        ModelDao.purgeById(Book.class, bookId);
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    @NoTransaction
    public void update() {
        String memoId = this.getPathSegment(3);
        Memo memo = Memo.findById(memoId);
        // Old values are read before the setters run. setContent normalizes its input, so an edit
        // that differs only in discarded markup counts as unchanged and is not saved. For example,
        // "a&nbsp;b" against a stored "<p>a b</p>" is unchanged.
        String oldTitle = memo.getTitle();
        String oldContent = memo.getContent();
        // A missing title or content parameter falls back to an empty string, so leaving a field
        // out clears it instead of keeping the old value.
        memo.setTitle(this.getParameter("title", ""));
        memo.setContent(this.getParameter("content", ""));
        // getContent reports blank content as null, so StringUtils.equals counts a memo cleared to
        // blank as unchanged when it was already blank.
        if (!memo.getTitle().equals(oldTitle)
            || !StringUtils.equals(memo.getContent(), oldContent)) {
            memo.save();
            // The save and the book purge happen only when the title or the normalized content
            // really differs.
            String bookId = (String) memo.getAttribute("BOOK_ID");
            ModelDao.purgeById(Book.class, bookId);
        }
        // The memo is rendered whether or not it was saved.
        renderMemo(memo);
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    @NoTransaction
    public void remove() {
        String memoId = this.getPathSegment(3);
        Memo memo = Memo.findById(memoId);
        // The book id is captured before deletion, so the purge that follows still knows which
        // book to drop.
        String bookId = (String) memo.getAttribute("BOOK_ID");
        memo.delete();
        ModelDao.purgeById(Book.class, bookId);
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    public void edit() {
        // Unlike the other actions this one writes a full HTML page rather than JSON, and its
        // segment 2 is a book id.
        Book book = BookRepository.findBook(this.getPathSegment(2));
        writeText(new MemoPageBuilder(book, WebUtils.getBrowser(request))
            .render().toHtml());
    }

    //
    // Revision
    //

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    public void getRevision() {
        String memoId = this.getPathSegment(3);
        String timestamp = this.getPathSegment(4);
        Memo memo = Memo.findById(memoId);
        // A blank segment 4 renders the current memo. Otherwise Long.valueOf parses it, which
        // throws on non-numeric text, and the revision with that create time is rendered instead.
        if (StringUtils.isNotBlank(timestamp)) {
            memo = (Memo) memo.getRevisionByCreateTime(Long.valueOf(timestamp));
        }
        renderMemo(memo);
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    public void getRevisions() {
        String memoId = this.getPathSegment(3);
        Memo memo = Memo.findById(memoId);
        // Revision activity is summarized as a timeline section and shown by
        // RevisionCountListPanel next to the memo's creation time.
        TimelineSection intervalResultOfRevision =
            memo.getIntervalResultOfRevision();
        RevisionCountListPanel view = new RevisionCountListPanel(
            intervalResultOfRevision, memo.getCreateTimeInMillis());
        writeText(view.getText());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    public void getRevisionDetails() {
        String memoId = this.getPathSegment(3);
        Memo memo = Memo.findById(memoId);
        Long startTimeInMillis = Long.valueOf(this.getPathSegment(4));
        String endTimeText = this.getPathSegment(5);
        Long endTimeInMillis = null;
        boolean isFuture = false;
        // Segment 5 may be the literal current_time, which takes the server clock as the end and
        // sets isFuture. For example, segments 1000 and current_time list revisions from 1000 up
        // to now.
        if ("current_time".equals(endTimeText)) {
            endTimeInMillis = System.currentTimeMillis();
            isFuture = true;
        } else {
            endTimeInMillis = Long.valueOf(endTimeText);
        }
        List revisions = memo.getRevisionRecordsBetween(
            startTimeInMillis, endTimeInMillis);
        RevisionDetailListPanel view = new RevisionDetailListPanel(revisions, isFuture);
        writeText(view.getText());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
        tags = "owner")
    @NoTransaction
    public void restore() {
        // The revision type is set to RESTORE before anything in this request is saved.
        RequestContext.setRevisionType(RevisionType.RESTORE);

        String memoId = this.getPathSegment(3);
        String timestamp = this.getPathSegment(4);
        Memo target = Memo.findById(memoId);
        Memo source =
            (Memo) target.getRevisionByCreateTime(Long.valueOf(timestamp));
        // Only content is taken from the old revision and the title keeps its current value.
        // setContent normalizes the revision's markup again before the save.
        target.setContent(source.getContent());
        target.save();
        ModelDao.purgeById(Book.class, (String) target.getAttribute("BOOK_ID"));
    }
}
