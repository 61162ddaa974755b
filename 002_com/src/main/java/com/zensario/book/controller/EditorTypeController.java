/*
 * Changes the type of one or more elements, named by repeated "id" parameters, to the type in path
 * segment 2, and records undo and redo state in a MultiUpdateCommand. update first loads and
 * checks every element, then holds a lock tied to the first element while it rewrites them. A
 * multi-line target type merges the whole selection into the first element; any other type keeps
 * one element per line and splits multi-line elements apart. Each resulting element's insert-hook
 * output is written to the response, and the chapter version bump and history push happen before
 * the lock is released.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.Attributes;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.element.HistoryRegistry;
import com.zensario.book.editor.element.MultiUpdateCommand;
import com.zensario.model.EntityDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Changes the type of a single or multiple editor elements. Also handles UL/OL conversions for a single or multiple list.
 */
@Route(path = "/editor_type")
public class EditorTypeController extends BaseController {

    // -- Instance Variables --

    private MultiUpdateCommand editor;

    // -- Public/Protected Methods --

    @NoTransaction
    @SneakyThrows
    public void update() {
        // The command must exist before ensureWriter runs, because ensureWriter adds undo elements
        // to it.
        editor = new MultiUpdateCommand();
        String previousId = getParameter("previous_id");
        String nextId = getParameter("next_id");

        editor.setPreviousId(previousId);
        editor.setNextId(nextId);

        // A null list means some id no longer names an element. The element_removed header is
        // already set, and nothing is locked or changed.
        List<ChapterElement> current = ensureWriter();
        if (current == null) {
            return;
        }
        // Only the first element's lock is taken, so the selection needs at least one id. The
        // finally block releases the lock even when a conversion throws.
        Lock lock = EditorLocks.lockFor(current.get(0));
        lock.lock();

        try {
            String type = getPathSegment(2);
            boolean textarea = isMultiLineType(type);

            if (textarea) {
                applyType(current, type);
            } else {
                applyTypeToLines(current, type);
            }
            // The version bump and history push run after every element is rewritten, still inside
            // the lock.
            current.get(0).getChapter().incrementVersion();
            HistoryRegistry.getInstance().push(editor, request);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Loads the elements in request order. At the first missing id it writes an X-JSON header with
     * code element_removed and returns null; for an element the access check refuses it throws
     * IllegalAccessException. So no partial list is ever returned.
     */
    @SneakyThrows
    private List<ChapterElement> ensureWriter() {
        List<ChapterElement> result = new ArrayList<>();
        new EditorAccessHandler();

        for (String id : request.getParameterValues("id")) {
            ChapterElement current = EntityDao.findFirstById(ChapterElement.class, id);

            if (current == null) {
                response.addHeader("X-JSON", new Attributes("code", "element_removed").toString());
                return null;
            }
            if (!EditorAccessHandler.canAccessElement(current)) {
                throw new IllegalAccessException();
            }
            result.add(current);
            editor.addUndoElement(EntityDao.findFirstById(ChapterElement.class, id));
        }

        return result;
    }

    /**
     * Merges the selection into its first element. With elements A, B and C, the converted
     * contents are joined as "A\nB\nC" into A, and B and C are deleted. A list target then wraps
     * the joined text with the matching list builder. Only A is saved, written out and recorded
     * for redo.
     */
    private void applyType(List<ChapterElement> current, String type) {
        boolean orderedList = type.equals("ordered_list");
        boolean unorderedList = type.equals("unordered_list");
        ChapterElement first = null;
        StringBuilder sb = new StringBuilder();

        // convert content to the given type...
        for (ChapterElement element : current) {
            if (first == null) {
                first = element;
                sb.append(convertContent(first, orderedList, unorderedList));
            } else {
                sb.append("\n").append(convertContent(element, orderedList, unorderedList));
                // delete merged elements
                element.delete();
            }
        }

        // apply the content to the first element...
        if (first != null) {
            if (orderedList) {
                first.setContent(BookUtils.toOrderedList(sb.toString()));
            } else if (unorderedList) {
                first.setContent(BookUtils.toUnorderedList(sb.toString()));
            } else {
                first.setContent(sb.toString());
            }
            first.setType(type);
            first.save2();
            writeText(first.applyInsertHook());

            editor.addRedoElement(first);
        }
    }

    /**
     * Converts the content of an element to the target list type, or strips its list markers if the target is not a list.
     */
    private static String convertContent(ChapterElement e, boolean orderedList, boolean unorderedList) {
        String content = e.getContent();

        // Ordered content is kept as is for an ordered target, has its markers swapped with false
        // for an unordered target, or has its markers stripped per line with true otherwise. The
        // unordered branch mirrors this with the flags reversed.
        if (e.isOrderedList()) {
            if (orderedList) {
                return content;
            } else if (unorderedList) {
                return BookUtils.swapListMarkers(content, false);
            } else {
                return BookUtils.stripListMarkersPerLine(content, true);
            }
        } else if (e.isUnorderedList()) {
            if (orderedList) {
                return BookUtils.swapListMarkers(content, true);
            } else if (unorderedList) {
                return content;
            } else {
                return BookUtils.stripListMarkersPerLine(content, false);
            }
        } else {
            return e.getContent();
        }
    }

    /**
     * Used for single-line target types. An element that holds a newline and has a multi-line type
     * is split into one element per non-empty line; any other element only has its type replaced.
     */
    private void applyTypeToLines(List<ChapterElement> current, String type) {
        int size = current.size();

        // apply the type to the content in each element, splitting multi-line
        // content into one element per line if necessary
        for (int i = 0; i < size; i++) {
            ChapterElement e = current.get(i);

            if (needsLineSplit(e)) {
                // Read once before the loop, ahead of the setType call on the first line, so every
                // line is stripped by the element's original list kind.
                boolean orderedList = e.isOrderedList();
                boolean unorderedList = e.isUnorderedList();
                String linkId = null;
                // New lines are linked before the next selected element, or before the request's
                // next_id for the last element.
                String nextId = i < size - 1 ? current.get(i + 1).getId() : request.getParameter("next_id");

                // For an unordered list "- a\n\n- b" changed to a paragraph, the blank line is
                // skipped, the element itself becomes "a", and a new element "b" is linked after
                // it.
                for (String line : e.getContent().split("\n")) {
                    if (StringUtils.isEmpty(line)) {
                        continue;
                    }
                    if (orderedList) {
                        line = BookUtils.stripListMarker(line, true);
                    } else if (unorderedList) {
                        line = BookUtils.stripListMarker(line, false);
                    }
                    if (linkId == null) {
                        // first line reuses the existing element
                        e.setType(type);
                        e.setContent(line);
                        e.save2();
                        writeText(e.applyInsertHook());
                        linkId = e.getId();

                        editor.addRedoElement(e);
                    } else {
                        ChapterElement insertion = new ChapterElement();

                        insertion.setAttribute("CHAPTER_ID", e.getAttribute("CHAPTER_ID"));
                        insertion.setType(type);
                        insertion.setContent(line);
                        insertion.link(linkId, nextId);
                        // linkId moves to each inserted element, so the following line is linked
                        // after it and the lines keep their order.
                        linkId = insertion.getId();
                        writeText(insertion.applyInsertHook());

                        editor.addRedoElement(insertion);
                    }
                }
            } else {
                e.setType(type);
                e.save2();
                writeText(e.applyInsertHook());

                editor.addRedoElement(e);
            }
        }
    }

    /**
     * True only when the content contains a newline and the element's current type passes
     * isMultiLineType.
     */
    private boolean needsLineSplit(ChapterElement e) {
        String content = e.getContent();
        int i = content.indexOf("\n");

        if (i == -1) {
            return false;
        }
        return isMultiLineType(e.getType());
    }

    /**
     * Lists the types whose content may span lines. update checks the target type against it, and
     * needsLineSplit checks an element's current type.
     */
    private static boolean isMultiLineType(String type) {
        return "ordered_list".equals(type) ||
                "unordered_list".equals(type) ||
                "code".equals(type) ||
                "command".equals(type) ||
                "pre".equals(type) ||
                "blockquote".equals(type) ||
                "epigraph".equals(type) ||
                "definition_list".equals(type) ||
                "note".equals(type) || "tip".equals(type) || "caution".equals(type) ||
                "proofreading".equals(type);
    }
}
