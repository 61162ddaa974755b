/*
 * Turns the posted table content into table HTML for both creating and updating table chapter
 * elements. Both paths also store the omit_table_caption request parameter as the omit_caption
 * config entry.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.InlineImageRewriter;
import com.zensario.book.editor.MarkdownCodeFormatter;
import com.zensario.book.editor.table.TableHtmlWriter;
import com.zensario.book.editor.undo.CreateEdit;
import com.zensario.book.editor.undo.UpdateEdit;

@Route(path = "/editor_table")
public class EditorTableController extends EditorBaseController {

    @Override
    protected final ChapterElement insertElements(CreateEdit parent, String chapterId, String nextId, String nextDomId) {
        ChapterElement table = new ChapterElement();
        table.setType("table");
        table.setContent(ensureWriter());
        table.setAttribute("CHAPTER_ID", chapterId);
        table.setAttribute("CONFIG", new AttributeMap("omit_caption", request.getParameter("omit_table_caption")).joinAttributes());
        // The new table is saved through saveRevision with the neighbour ids before it is added to
        // the create edit, so the edit holds a persisted element.
        table.saveRevision(nextId, nextDomId, false);
        parent.addElement(table);
        return table;
    }

    @Override
    protected final ChapterElement applyUpdate(UpdateEdit edit, ChapterElement element) {
        element.setContent(ensureWriter());
        element.setConfig("omit_caption", request.getParameter("omit_table_caption"));
        element.save();
        edit.addRedoElement(element);
        return element;
    }

    /**
     * Converts the content parameter in four steps: inline images are rewritten, empty rows are
     * dropped, backticks are converted, and the result is rendered as table HTML. Null content
     * skips only the row removal.
     */
    private String ensureWriter() {
        String content = new InlineImageRewriter().rewriteImages(getParameter("content"));
        if (content != null)
            content = content.replaceAll("<tr></tr>", "");

        return new TableHtmlWriter().toHtml(new MarkdownCodeFormatter(content).convertBackticks());
    }
}
