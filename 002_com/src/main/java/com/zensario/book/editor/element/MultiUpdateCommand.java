/*
 * Index 0 of each list is the main element, which is saved back over the stored copy using the
 * current version. The remaining entries of the other list are deleted and reported in a
 * pipe-separated remove list. The remaining entries of the list being applied are relinked after
 * the main element. Both operations return null unless both lists are non-empty. They return a
 * conflict when the main element is gone or the recorded next id is no longer adjacent to it.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

/**
 * undo/redo support class for any action that removes and adds new elements.
 */
public final class MultiUpdateCommand extends Command {

    /**
     * Index 0 is the main element restored on undo; later entries are relinked after it on undo
     * and deleted on redo.
     */
    private List undoElements;
    /**
     * Index 0 is the main element restored on redo; later entries are relinked after it on redo
     * and deleted on undo.
     */
    private List redoElements;

    public MultiUpdateCommand() {
        undoElements = new ArrayList();
        redoElements = new ArrayList();
    }

    public final void addUndoElement(ChapterElement element) {
        undoElements.add(element);
    }

    public final void addRedoElement(ChapterElement element) {
        redoElements.add(element);
    }

    public final ActionResponse undo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        } else {
            ChapterElement element = (ChapterElement) undoElements.get(0);
            if (!exists(element)) {
                return conflict();
            } else {
                // The recorded copy takes the stored version before its own fields are written
                // back by save.
                element = refreshVersion(element);
                element.save();

                // only return the first one to be 'rebinded'
                ActionResponse response = new ActionResponse("undo_update");
                response.put("id", element.getId());
                response.add(element.applyInsertHook());

                // if undo has more than one element to remove them.
                if (redoElements.size() > 1) {
                    // skip first one in redo as that's our main element updated above.
                    StringBuilder builder = new StringBuilder();
                    // Index 0 is skipped; with a redo list m, x, y, only x and y are deleted and
                    // the remove value is "x|y".
                    for (int i = 1; i < redoElements.size(); i++) {
                        ChapterElement redoElement = (ChapterElement) redoElements.get(i);
                        if (exists(redoElement)) {
                            redoElement.delete();
                        }

                        if (builder.length() > 0) {
                            builder.append("|");
                        }
                        builder.append(redoElement.getId());
                    }
                    response.put("remove", builder);
                }

                if (undoElements.size() > 1) {
                    // when undoing we have a new main element for update, which we need to first re-link.
                    String previous = element.getId();
                    String next = getNextId();
                    ChapterOrder order = new ChapterOrder(((ChapterElement) undoElements.get(0)).getChapter());
                    if (order.isAdjacent(previous, next)) {
                        for (int i = 1; i < undoElements.size(); i++) {
                            ChapterElement undoElement = (ChapterElement) undoElements.get(i);
                            undoElement.link(previous, next, true);
                            response.add(undoElement.applyInsertHook());
                            previous = undoElement.getId();
                        }
                    } else {
                        // something bad happened!
                        return conflict();
                    }
                }

                return response;
            }
        }
    }

    public final ActionResponse redo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        } else {
            ChapterElement element = (ChapterElement) redoElements.get(0);
            if (!exists(element)) {
                return conflict();
            } else {
                // As on undo, the recorded copy takes the stored version before saving.
                element = refreshVersion(element);
                element.save();

                // only return the first one to be 'rebinded'
                ActionResponse response = new ActionResponse("redo_update");
                response.put("id", element.getId());
                response.add(element.applyInsertHook());

                // Mirrors undo: the extra undo elements are the ones deleted here and listed under
                // remove.
                if (undoElements.size() > 1) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 1; i < undoElements.size(); i++) {
                        ChapterElement undoElement = (ChapterElement) undoElements.get(i);
                        if (exists(undoElement)) {
                            undoElement.delete();
                        }

                        if (builder.length() > 0) {
                            builder.append("|");
                        }
                        builder.append(undoElement.getId());
                    }
                    response.put("remove", builder.toString());
                }

                // Extra redo elements are relinked after the main element, up to the recorded next
                // id, in list order.
                if (redoElements.size() > 1) {
                    String previous = element.getId();
                    String next = getNextId();
                    ChapterOrder order = new ChapterOrder(((ChapterElement) undoElements.get(0)).getChapter());
                    if (order.isAdjacent(previous, next)) {
                        for (int i = 1; i < redoElements.size(); i++) {
                            ChapterElement redoElement = (ChapterElement) redoElements.get(i);
                            redoElement.link(previous, next, true);
                            response.add(redoElement.applyInsertHook());
                            previous = redoElement.getId();
                        }
                    } else {
                        // something bad happened!
                        return conflict();
                    }
                }

                return response;
            }
        }
    }

}
