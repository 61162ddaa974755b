/*
 * Exercises the pages through which comments, feedback, change and review requests, tasks,
 * notices, notifications and banners are handled. One book with one chapter and element is created
 * before all tests, and its ids are held in static fields that every test uses. Outcomes are
 * checked in the database through the query helper, and redirects through location, which strips
 * scheme and host. Tests share that database, so lookups go by descriptions unique to each test.
 * Several tests check that a state change sent as GET is answered with 400 and only a POST changes
 * it, and that a writer without rights gets 401.
 */
package com.zensario.book.controller;

import static com.zensario.WebAppFixture.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.book.BookTestData;
import com.zensario.drive.DriveApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: what readers and reviewers leave on a book (comments, feedback, change and
 * review requests, tasks and notices) and what the owner and the administrator do with it.
 */
class BookReviewJobsTest
{
    /**
     * Ids from bookWithText, in its order: book, chapter, element.
     */
    private static String bookId;
    private static String chapterId;
    private static String elementId;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
        String[] ids = BookTestData.bookWithText("Reviewed", "Some text");
        bookId = ids[0];
        chapterId = ids[1];
        elementId = ids[2];
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    private static String location(String path) throws Exception
    {
        HttpResponse<String> response = WebAppFixture.get(path);
        assertEquals(302, response.statusCode(), path + ": " + response.body());
        return response.headers().firstValue("Location").orElseThrow().replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Returns the id of the task with exactly this description, or null; tasks made from feedback
     * or a proofreading note carry the id of that feedback or note as their description, which is
     * how the tests find them.
     */
    private static String todo(String description) throws Exception
    {
        return WebAppFixture.query("SELECT R_ID FROM R_TODO WHERE R_DESCRIPTION = ?", description);
    }

    /**
     * Null once the task row is gone, which the removal checks rely on.
     */
    private static String todoStatus(String id) throws Exception
    {
        return WebAppFixture.query("SELECT R_STATUS FROM R_TODO WHERE R_ID = ?", id);
    }

    @Test
    void aCommentIsListedMarkedAsSpamApprovedOpenedAndRemoved() throws Exception
    {
        // The save path names the chapter, the book and the BOOK type; the new comment's id comes
        // back in the "id" header.
        HttpResponse<String> saved = WebAppFixture.post("/r/comment/save/" + chapterId + "/" + bookId + "/BOOK", "body", "Nice chapter");
        String id = saved.headers().firstValue("id").orElseThrow();
        String state = "SELECT R_STATE FROM R_COMMENT WHERE R_ID = ?";

        assertTrue(ok(WebAppFixture.get("/r/book_comment/list")).contains("Nice chapter"));
        ok(WebAppFixture.get("/r/book_comment/page/1"));
        assertTrue(ok(WebAppFixture.get("/r/book_comment/view_all/" + id)).contains("Nice chapter"));

        // Spam and approve take the book id in the path as well as the comment's; a later test
        // shows that another book's id gets a 404.
        ok(WebAppFixture.post("/r/book_comment/spam/" + bookId + "/" + id));
        assertEquals("SPAM", WebAppFixture.query(state, id));
        ok(WebAppFixture.post("/r/book_comment/approve/" + bookId + "/" + id));
        assertEquals("NORMAL", WebAppFixture.query(state, id));

        // Opening redirects to the viewer with the chapter id as anchor and "-comment-" plus the
        // comment id after it.
        assertEquals("/r/viewer/book/" + bookId + "#" + chapterId + "-comment-" + id, location("/r/book_comment/open/" + id));
        // an article has no chapter anchor
        assertEquals("/r/viewer/book/" + bookId + "-comment-" + id,
                location("/r/book_comment/view/" + bookId + "/" + chapterId + "/" + id + "/ARTICLE"));

        // After removal the row is gone and opening the comment is answered with 404.
        ok(WebAppFixture.post("/r/book_comment/remove/" + bookId + "/" + id));
        assertNull(WebAppFixture.query(state, id));
        assertEquals(404, WebAppFixture.get("/r/book_comment/open/" + id).statusCode());
    }

    @Test
    void feedbackIsCountedInTheStatisticsUntilTheOwnerResetsThem() throws Exception
    {
        // the reasons' checkboxes of the feedback panel on the viewer's page, around the chapter it loads
        Matcher reason = Pattern.compile("name=\"([^\"]*feedback_reason)\"").matcher(ok(WebAppFixture.get("/r/viewer/main/" + bookId)));
        // The checkbox's name is read from the viewer page rather than written here, since the
        // send below must use it.
        assertTrue(reason.find());
        // Rates the chapter VERY_HELPFUL with one checked reason and a comment.
        ok(WebAppFixture.post("/r/feedback/send/" + chapterId + "/VERY_HELPFUL", reason.group(1), "TOO_MUCH_INFORMATION",
                "comment", "Helpful"));
        // the checked reason is stored as its flag
        assertEquals("8", WebAppFixture.query("SELECT R_REASONS FROM R_FEEDBACK WHERE R_SUBJECT = ?", chapterId));
        // the one rating is all of the chapter's "very helpful", named by the message bundle
        String statistics = ok(WebAppFixture.get("/r/feedback/get_statistics/" + chapterId));
        // With one rating of one, the very-helpful bar is 100% wide.
        assertTrue(statistics.contains("<th>Very helpful</th>") && statistics.contains("very_helpful\" style=\"width: 100%;\">"), statistics);
        ok(WebAppFixture.get("/r/feedback/get_statistics/" + bookId));
        ok(WebAppFixture.get("/r/feedback/get_book_statistics/" + bookId));
        ok(WebAppFixture.get("/r/feedback_statistics"));

        // a change request from a reader becomes an open task of the book
        ok(WebAppFixture.post("/r/feedback/send_report/" + chapterId, "element", "e1", "comment", "Typo here"));
        // The change request is found by its type; its task is looked up by the feedback id.
        String feedback = WebAppFixture.query("SELECT R_ID FROM R_FEEDBACK WHERE R_TYPE = ?", "CHANGE_REQUEST");
        assertEquals("OPENED", todoStatus(todo(feedback)));

        // A GET to reset answers with an empty body; only after the POST are the chapter's
        // feedback rows checked to be gone.
        assertTrue(ok(WebAppFixture.get("/r/feedback/reset/" + bookId)).isEmpty());
        ok(WebAppFixture.post("/r/feedback/reset/" + bookId));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_FEEDBACK WHERE R_SUBJECT = ?", chapterId));
    }

    @Test
    void changeAndReviewRequestsAreCreatedUpdatedAndAnswered() throws Exception
    {
        ok(WebAppFixture.get("/r/change_request/create/" + bookId));
        // Creates a change request as a task described "Please change" and checks that it opens as
        // OPENED.
        ok(WebAppFixture.post("/r/change_request/create/" + bookId, "change_request[description]", "Please change"));
        String change = todo("Please change");
        assertEquals("OPENED", todoStatus(change));
        ok(WebAppFixture.get("/r/change_request/update/" + change));
        // The update form's field is named review_request[description] even for a change request;
        // the same task id then carries the new description.
        ok(WebAppFixture.post("/r/change_request/update/" + change, "review_request[description]", "Please change more"));
        assertEquals(change, todo("Please change more"));
        // A book id that does not exist is answered with 404.
        assertEquals(404, WebAppFixture.get("/r/change_request/create/unknown").statusCode());

        ok(WebAppFixture.get("/r/reply_to_change_request/load/" + change));
        ok(WebAppFixture.post("/r/reply_to_change_request/send/" + change, "content", "Done"));
        // The reply sent on the line before must show when the request is loaded again.
        assertTrue(ok(WebAppFixture.get("/r/reply_to_change_request/load/" + change)).contains("Done"));

        ok(WebAppFixture.get("/r/review_request/create/" + bookId));
        // The administrator's row id, looked up by the fixture's user id, is what the reviewer
        // grid sends.
        String admin = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID);
        // The reviewer is chosen through the book_user_grid_selected field.
        ok(WebAppFixture.post("/r/review_request/create/" + bookId, "review_request[description]", "Please review",
                "book_user_grid_selected", admin));
        String review = todo("Please review");
        // the chosen reviewer is named on the task in the book's progress
        String progress = ok(WebAppFixture.get("/r/document_progress/load/" + bookId));
        // The reviewer appears as a span carrying the row id as data-id and the user id as title.
        assertTrue(progress.contains("<span data-id=\"" + admin + "\" title=\"" + WebAppFixture.USERID + "\">"), progress);
        ok(WebAppFixture.post("/r/review_request/update/" + review, "review_request[description]", "Please review again"));
        assertEquals(review, todo("Please review again"));
        // only a change request is answered
        assertEquals(400, WebAppFixture.get("/r/reply_to_change_request/load/" + review).statusCode());
    }

    @Test
    void aTaskIsClosedReopenedAndRemovedByPostOnly() throws Exception
    {
        // Loads the book's task panel and create form, creates "Write the summary" and checks that
        // it opens as OPENED.
        ok(WebAppFixture.get("/r/todo/load/" + bookId));
        ok(WebAppFixture.get("/r/todo/create/" + bookId));
        ok(WebAppFixture.post("/r/todo/create/" + bookId, "todo[description]", "Write the summary"));
        String id = todo("Write the summary");
        assertEquals("OPENED", todoStatus(id));
        ok(WebAppFixture.post("/r/todo/update/" + bookId + "/" + id, "todo[description]", "Write the summary now"));
        assertEquals(id, todo("Write the summary now"));
        // The task's own page must contain its id.
        assertTrue(ok(WebAppFixture.get("/r/todo/view/" + id)).contains(id));

        // Close, reopen and remove change the status only by POST; the GET is answered with 400.
        assertEquals(400, WebAppFixture.get("/r/todo/close/" + bookId + "/" + id).statusCode());
        ok(WebAppFixture.post("/r/todo/close/" + bookId + "/" + id));
        assertEquals("CLOSED", todoStatus(id));
        ok(WebAppFixture.post("/r/todo/reopen/" + bookId + "/" + id));
        assertEquals("OPENED", todoStatus(id));
        // Closing an unknown task id is answered with 404.
        assertEquals(404, WebAppFixture.post("/r/todo/close/" + bookId + "/unknown").statusCode());

        assertEquals(400, WebAppFixture.get("/r/todo/remove/" + bookId + "/" + id).statusCode());
        ok(WebAppFixture.post("/r/todo/remove/" + bookId + "/" + id));
        // After removal no status is found, because the row is gone.
        assertNull(todoStatus(id));
    }

    @Test
    void aChangeRequestTaskOpensItsElementInTheViewerAndTheEditor() throws Exception
    {
        // The report's element is the real element id, so the task can point at it.
        ok(WebAppFixture.post("/r/feedback/send_report/" + chapterId, "element", elementId, "comment", "Opened here"));
        // The stored comment is the element id, a space and the text, e.g. "<elementId> Opened
        // here".
        String feedback = WebAppFixture.query("SELECT R_ID FROM R_FEEDBACK WHERE R_COMMENT = ?", elementId + " Opened here");
        // The task's subject opens in the viewer at the element's anchor and in the editor of its
        // chapter at the same anchor.
        assertEquals("/r/viewer/book/" + bookId + "#" + elementId, location("/r/todo/open_subject/" + todo(feedback)));
        assertEquals("/r/editor/edit/" + chapterId + "#" + elementId, location("/r/todo/edit_subject/" + todo(feedback)));
    }

    @Test
    void aProofreadingNoteIsATaskThatOpensItsElementInTheEditor() throws Exception
    {
        // Saving with type proofreading after the existing element adds a note element and a task
        // described by the note's id.
        ok(WebAppFixture.post("/r/editor/save", "chapter_id", chapterId, "previous_id", elementId, "type", "proofreading",
                "content", "Check this"));
        // The content is cast to VARCHAR(4000) so that it can be compared with the string
        // parameter.
        String note = WebAppFixture.query("SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE CAST(R_CONTENT AS VARCHAR(4000)) = ?", "Check this");
        String id = todo(note);
        assertEquals("PROOFREADING", WebAppFixture.query("SELECT R_TYPE FROM R_TODO WHERE R_ID = ?", id));
        // The note's task opens the editor of its chapter at the note's anchor.
        assertEquals("/r/editor/edit/" + chapterId + "#" + note, location("/r/todo/edit_subject/" + id));
        assertTrue(ok(WebAppFixture.get("/r/todo/load/" + bookId)).contains("Check this"));

        // once the note is an ordinary paragraph, its task in the book's progress is struck through
        ok(WebAppFixture.post("/r/editor/save", "id", note, "chapter_id", chapterId, "type", "normal", "content", "Checked",
                "version", WebAppFixture.query("SELECT R_VERSION FROM R_CHAPTER_ELEMENT WHERE R_ID = ?", note)));
        // The note was saved again as normal with its current version, so its task in the progress
        // panel is struck through.
        String panel = ok(WebAppFixture.get("/r/document_progress/load/" + bookId));
        assertTrue(panel.contains("<del>Checked</del>"), panel);
    }

    @Test
    void aNoticeIsKeptToItsBook() throws Exception
    {
        ok(WebAppFixture.get("/r/notice/create/" + bookId));
        // Creates a notice on the book; its id is found by the description.
        ok(WebAppFixture.post("/r/notice/create/" + bookId, "notice[description]", "Closed on Sunday"));
        String id = WebAppFixture.query("SELECT R_ID FROM R_NOTICE WHERE R_DESCRIPTION = ?", "Closed on Sunday");
        ok(WebAppFixture.post("/r/notice/update/" + bookId + "/" + id, "notice[description]", "Closed on Monday"));
        assertEquals(id, WebAppFixture.query("SELECT R_ID FROM R_NOTICE WHERE R_DESCRIPTION = ?", "Closed on Monday"));

        // Removing a notice by GET is answered with 400; only the POST deletes the row.
        assertEquals(400, WebAppFixture.get("/r/notice/remove/" + bookId + "/" + id).statusCode());
        ok(WebAppFixture.post("/r/notice/remove/" + bookId + "/" + id));
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_NOTICE WHERE R_ID = ?", id));
    }

    @Test
    void theAdministratorSendsANotificationAndKeepsBanners() throws Exception
    {
        ok(WebAppFixture.get("/r/notification_sender"));
        // The administrator's row id is the value the sender form's user field takes.
        String admin = WebAppFixture.query("SELECT R_ID FROM R_USER WHERE R_USERID = ?", WebAppFixture.USERID);
        // the "all users" marker alone selects no one
        assertTrue(ok(WebAppFixture.post("/r/notification_sender/send", "user", "ALL_USERS")).contains("Select user"));
        // Sending to the administrator alone reports completion.
        assertTrue(ok(WebAppFixture.post("/r/notification_sender/send", "user", admin, "notification[subject]", "Hello",
                "notification[content]", "Welcome")).contains("Notification send completed"));
        // the chosen user gets it once the queued events are written
        String event = null;
        // Runs the event monitor up to 50 times, 100 ms apart (about five seconds), until a
        // NOTIFICATION_SEND event for the administrator exists; its title must carry the subject.
        for (int i = 0; i < 50 && event == null; i++)
        {
            Thread.sleep(100);
            ok(WebAppFixture.post("/r/event_monitor/execute"));
            event = WebAppFixture.query("SELECT R_TITLE FROM R_EVENT WHERE R_TYPE = 'NOTIFICATION_SEND' AND R_ACCESSOR = ?", admin);
        }
        assertTrue(event != null && event.contains("Hello"), event);

        ok(WebAppFixture.get("/r/banner/create"));
        HttpResponse<String> created = WebAppFixture.post("/r/banner/create", "banner[name]", "Sale", "banner[locale]", "en",
                "banner[content]", "Half price", "banner[state]", "ACTIVE");
        // "send_to" holds the banner's view path; its last segment is the banner's id.
        String view = created.headers().firstValue("send_to").orElseThrow();
        String id = view.substring(view.lastIndexOf('/') + 1);
        assertTrue(ok(WebAppFixture.get(view)).contains("Sale"));
        assertTrue(ok(WebAppFixture.get("/r/banner/list")).contains("Sale"));
        // Renames the banner and sets it INACTIVE; the list sorted by name descending must then
        // show the new name.
        ok(WebAppFixture.post("/r/banner/update/" + id, "banner[name]", "Big sale", "banner[state]", "INACTIVE",
                "banner[locale]", "en", "banner[content]", "Half price"));
        ok(WebAppFixture.get("/r/banner/update/" + id));
        assertTrue(ok(WebAppFixture.post("/r/banner/sort", "sort_mode", "desc", "sort_column", "NAME")).contains("Big sale"));
        ok(WebAppFixture.post("/r/banner/remove/" + id));
        // After the POST removal the banner row is gone.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_BANNER WHERE R_ID = ?", id));
    }

    @Test
    void aCommentOfAnotherBookIsNotMarkedThroughThisBooksPath() throws Exception
    {
        // A second book whose comment must not be reachable through the first book's path.
        String[] other = BookTestData.bookWithText("Other reviewed", "Other text");
        String id = WebAppFixture.post("/r/comment/save/" + other[1] + "/" + other[0] + "/BOOK", "body", "Other comment")
                .headers().firstValue("id").orElseThrow();
        // Marking through the wrong book's path is answered with 404 and the comment stays NORMAL;
        // through its own book's path it becomes SPAM.
        assertEquals(404, WebAppFixture.post("/r/book_comment/spam/" + bookId + "/" + id).statusCode());
        assertEquals("NORMAL", WebAppFixture.query("SELECT R_STATE FROM R_COMMENT WHERE R_ID = ?", id));
        ok(WebAppFixture.post("/r/book_comment/spam/" + other[0] + "/" + id));
        assertEquals("SPAM", WebAppFixture.query("SELECT R_STATE FROM R_COMMENT WHERE R_ID = ?", id));
    }

    @Test
    void aWriterReadsNoCommentOfABookTheyCannotOpen() throws Exception
    {
        String id = WebAppFixture.post("/r/comment/save/" + chapterId + "/" + bookId + "/BOOK", "body", "Owner only")
                .headers().firstValue("id").orElseThrow();
        // A writer who cannot open the book gets 401 for the comment, while the owner still reads
        // it afterwards.
        WebAppFixture.asNewWriter("outsider1", "Outsider-pass-1", () -> {
            HttpResponse<String> read = WebAppFixture.get("/r/book_comment/view_all/" + id);
            assertEquals(401, read.statusCode(), read.body());
        });
        assertTrue(ok(WebAppFixture.get("/r/book_comment/view_all/" + id)).contains("Owner only"));
    }
}
