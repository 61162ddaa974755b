/*
 * Renders a file-browser style list of the direct child chapters of one directory in a book. The
 * directory id comes either from the caller or from the forwarded request URI, and the book id
 * stands for the top level. Non-root directories get a ".." entry pointing to their parent. Each
 * entry's data-path carries the id to navigate to.
 */
package com.zensario.topic.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.Admonition;
import com.zensario.html.Html;
import com.zensario.html.component.UILabelPanel;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class TopicExplorerPanel extends Html {

    private Book book;
    private String directoryId;

    public TopicExplorerPanel(Book book, HttpServletRequest request) {
        this(book, getTopicId(book, request));
    }

    public TopicExplorerPanel(Book book, String directoryId) {
        this.book = book;
        this.directoryId = directoryId;
    }

    /**
     * Splitting "/a/b/c/d/x" on "/" gives "", "a", "b", "c", "d", "x", so index 5 is "x". A
     * shorter path yields the book id, which selects the top level.
     */
    private static String getTopicId(Book book, HttpServletRequest request) {
        String url = request.getAttribute("javax.servlet.forward.request_uri").toString();
        String[] pieces = url.split("/");
        return (pieces.length > 5) ? pieces[5] : book.getId();
    }

    @Override
    public final void render(HtmlBuilder html) {

        // Direct children only, selected by parent id within this book.
        List<Chapter> chapters = ModelDao.findAllWhere(Chapter.class, condition -> {
            condition.addEqual("PARENT_ID", directoryId);
            condition.addEqual("BOOK_ID", book.getId());
        });

        // Only an empty top level shows the notice. An empty subdirectory still lists its ".."
        // entry.
        if (isRoot() && chapters.isEmpty()) {
            new Admonition("label.empty_row").render(html);
        }

        html.openTag("ul", "data-current-directory", getCurrentDirectory());
        // A null directory id renders an empty list.
        if (directoryId != null) {

            if (!isRoot()) {
                renderEntry(html, null);
            }

            for (Chapter chapter : chapters) {
                renderEntry(html, chapter);
            }
        }
        html.openTag("/ul");

    }


    /**
     * The book id doubles as the parent id of top-level chapters, so it identifies the root
     * directory.
     */
    private boolean isRoot() {
        return directoryId.equals(book.getId());
    }

    private String getCurrentDirectory() {
        return directoryId;
    }

    /**
     * A null chapter denotes the ".." parent entry. Every chapter type other than DIRECTORY is
     * shown as a file.
     */
    private void renderEntry(HtmlBuilder html, Chapter chapter) {
        String entryType = (chapter == null) ? "to_parent"
                : (chapter.getType() == ChapterType.DIRECTORY) ? "directory" : "file";
        String entryName = (chapter == null) ? ".." : chapter.getTitle();

        html.openTag("li", "class", entryType);

        html.openTag("span", "class", "file_name");
        boolean isTopic = ((chapter != null) && chapter.getType() == ChapterType.TOPIC);
        // data-path is the chapter's own id, or for ".." the current directory's parent id.
        html.openTag("a", "href", "#", "data-path", resolveParentId(chapter), "data-edit-disabled", (chapter != null && chapter.isEditDisabled()) ? "true" : null);
        html.appendEscapedHtml(entryName);
        html.openTag("/a");
        // Labels and the update time are shown only for TOPIC chapters, not for directories or
        // "..".
        if (isTopic) {
            html.appendText(new UILabelPanel(chapter).toHtml());
        }
        // The ".." entry gets no menu marker.
        if (chapter != null) {
            html.openTag("span", "class", "more_vertical").openTag("/span");
        }
        html.openTag("/span");
        if (isTopic) {
            html.openTag("span", "class", "recent_update_time").appendText(AppUtils.formatDateTime(chapter.getUpdateTimeInMillis())).openTag("/span");
        }
        html.openTag("/li");
    }

    /**
     * For a top-level directory the stored parent id is the book id, so ".." leads back to the
     * root listing.
     */
    private String resolveParentId(Chapter chapter) {
        if (chapter == null) {
            Chapter current = Chapter.findChapter(directoryId);
            return (String) current.getAttribute("PARENT_ID");
        } else {
            return chapter.getId();
        }
    }

}
