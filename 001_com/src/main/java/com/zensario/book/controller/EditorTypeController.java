/*
 * Restyles one or more selected chapter elements and records the change for undo. update checks
 * every posted id and collects undo elements. Under a lock on the first element, it either merges
 * all elements into one, for line-breakable styles, or styles each element, splitting multi-line
 * ones into one element per line. The editor field is created per call and shared with the
 * helpers, which add redo elements and write each saved element's annotated output to the
 * response. The chapter is then saved and notified and the edit is recorded in history.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Todo;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_type")
public class EditorTypeController extends RequestController {

    /**
     * Set at the start of update; the helpers add to it, so they only work when called from
     * update.
     */
    private UpdateEdit editor;

    @NoTransaction
    @SneakyThrows
    public void update() {
        editor = new UpdateEdit();
        String previousId = getParameter("previous_id");
        String nextId = getParameter("next_id");
        editor.setPrevious(previousId);
        editor.setNext(nextId);

        // Ensure valid elements
        List<ChapterElement> elementList = new ArrayList<ChapterElement>();
        EditorAccessHandler handler = new EditorAccessHandler();
        // A missing element stops the request with an element_removed code in the X-JSON header
        // before anything is locked or changed. An element the handler refuses raises
        // IllegalAccessException, which SneakyThrows lets through without a throws clause.
        for (String elementId : request.getParameterValues("id")) {
            ChapterElement element = ModelDao.findById(ChapterElement.class, elementId);
            if (element == null) {
                response.addHeader("X-JSON", new AttributeMap("code", "element_removed").toString());
                return;
            } else if (handler.canEditElement(element)) {
                elementList.add(element);
                editor.addUndoElement(ModelDao.findById(ChapterElement.class, elementId));
            } else
                throw new IllegalAccessException();
        }

        // Only the first element's lock is taken. The finally block releases it even when
        // restyling throws.
        Lock lock = EditorLocks.lockForElement(elementList.get(0));
        lock.lock();
        try {
            String name = getPathSegment(2);
            // Path segment 2 names the style, and for USER_STYLE the same segment becomes the
            // element type.
            StyleType styleType = StyleType.get(name);

            if (styleType.lineBreakable())
                mergeElements(elementList, styleType);

            else
                applyStyleLines(elementList, styleType);

            elementList.get(0).getChapter().saveAndNotify();
            EditHistoryRegistry.getInstance().record(editor, request);

        } finally {
            lock.unlock();
        }
    }

    /**
     * Keeps the first element as the target, appends each later element's converted content on a
     * new line, and deletes those later elements. For example, elements "a", "b" and "c" merged
     * into ORDERED_LIST pass "a\nb\nc" to toOrderedList.
     */
    private void mergeElements(List<ChapterElement> elementList, StyleType styleType) {
        ChapterElement target = null;
        StringBuilder content = new StringBuilder();
        for (ChapterElement element : elementList) {
            if (target == null) {
                target = element;
                content.append(contentForStyle(element, styleType));
            } else {
                content.append("\n").append(contentForStyle(element, styleType));
                element.delete();
            }
        }
        if (target != null) {
            if (styleType == StyleType.ORDERED_LIST)
                target.setContent(BookRepository.toOrderedList(content.toString()));
            else if (styleType == StyleType.UNORDERED_LIST)
                target.setContent(BookRepository.toUnorderedList(content.toString()));
            else
                target.setContent(content.toString());
            if (styleType == StyleType.PROOFREADING && target.getStyleType() != StyleType.PROOFREADING)
                Todo.addProofreading(target);

            target.setStyleType(styleType);
            target.save();
            writeText(target.applyPreSaveAnnotation());
            editor.addRedoElement(target);
        }
    }

    /**
     * Adapts list content to the new style. Content already in the target list kind is kept,
     * content from the other list kind has its markers swapped, and a non-list style strips the
     * markers. Elements that are not lists are returned unchanged.
     */
    private static String contentForStyle(ChapterElement element, StyleType styleType) {
        String text = element.getContent();
        if (element.isOrderedList()) {
            if (styleType == StyleType.ORDERED_LIST)
                return text;
            if (styleType == StyleType.UNORDERED_LIST)
                return BookRepository.swapListMarkers(text, false);
            return BookRepository.stripAllListMarkers(text, true);

        } else if (element.isUnorderedList()) {
            if (styleType == StyleType.ORDERED_LIST)
                return BookRepository.swapListMarkers(text, true);
            if (styleType == StyleType.UNORDERED_LIST)
                return text;
            return BookRepository.stripAllListMarkers(text, false);

        } else
            return element.getContent();
    }

    /**
     * Restyles an element whole when it has one line, or when its current style is not
     * line-breakable. Otherwise its non-blank lines are split out: the first line stays in the
     * element, and each later line becomes a new element. Each new element is chained after the
     * one before through saveRevision.
     */
    private void applyStyleLines(List<ChapterElement> elementList, StyleType styleType) {
        for (int i = 0, size = elementList.size(); i < size; i++) {

            ChapterElement element = elementList.get(i);
            if (element.getContent().indexOf("\n") == -1 || !element.getStyleType().lineBreakable()) {
                if (styleType == StyleType.USER_STYLE)
                    element.setType(getPathSegment(2));
                else
                    element.setStyleType(styleType);
                element.save();
                writeText(element.applyPreSaveAnnotation());
                editor.addRedoElement(element);

            } else {
                boolean ordered = element.isOrderedList();
                boolean unordered = element.isUnorderedList();
                String revisionId = null;

                // New rows are placed before the next selected element, or before the posted
                // next_id for the last element.
                String domId = i < size - 1 ? elementList.get(i + 1).getId() : request.getParameter("next_id");

                for (String text : element.getContent().split("\n")) {

                    // Blank lines are skipped, so "x\n\ny" gives two elements, not three.
                    if (StringUtils.isBlank(text))
                        continue;

                    else if (ordered)
                        text = BookRepository.stripListMarker(text, true);

                    else if (unordered)
                        text = BookRepository.stripListMarker(text, false);

                    if (revisionId == null) {
                        if (styleType == StyleType.USER_STYLE)
                            element.setType(getPathSegment(2));
                        else
                            element.setStyleType(styleType);

                        element.setContent(text);
                        element.save();
                        writeText(element.applyPreSaveAnnotation());
                        revisionId = element.getId();
                        editor.addRedoElement(element);

                    } else {
                        ChapterElement newRow = new ChapterElement();
                        // The new row copies the chapter id so it belongs to the same chapter as
                        // the split element.
                        newRow.setAttribute("CHAPTER_ID", element.getAttribute("CHAPTER_ID"));

                        if (styleType == StyleType.USER_STYLE)
                            newRow.setType(getPathSegment(2));
                        else
                            newRow.setStyleType(styleType);

                        newRow.setContent(text);
                        newRow.saveRevision(revisionId, domId, false);
                        // Advancing revisionId chains the rows in order. For example, three lines
                        // give the element, then row 2 after it, then row 3 after row 2.
                        revisionId = newRow.getId();
                        writeText(newRow.applyPreSaveAnnotation());
                        editor.addRedoElement(newRow);
                    }
                }
            }
        }
    }
}
