/*
 * Undoes and redoes a configuration change by writing the recorded CONFIG attribute of each
 * element onto the stored element with the same id. Elements added with addUndoElement are applied
 * on undo, and those added with addRedoElement are applied on redo. Both operations return null
 * unless both lists are non-empty.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * undo/redo support class for the update element configuration action.
 */
public final class ConfigCommand extends Command {

    private List undoElements;
    private List redoElements;

    public ConfigCommand() {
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
            return buildResult("undo_update", undoElements);
        }
    }

    public final ActionResponse redo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        } else {
            return buildResult("redo_update", redoElements);
        }
    }

    /**
     * Skips elements that are no longer stored, and returns null when none are stored. The first
     * stored element becomes the response id. Every later element is also saved and added, but its
     * id goes into the pipe-separated remove list; for example, stored ids a, b, c give id a and
     * remove "b|c".
     */
    private static ActionResponse buildResult(String type, List elements) {
        ActionResponse result = null;
        StringBuilder builder = new StringBuilder();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ChapterElement element = (ChapterElement) iter.next();
            ChapterElement updated = ModelDao.findById(ChapterElement.class, element.getId());

            if (updated != null) {
                // the first one is our primary element
                if (result == null) {
                    result = new ActionResponse(type);
                    result.put("id", updated.getId());
                } else {
                    if (builder.length() > 0) {
                        builder.append("|");
                    }
                    builder.append(element.getId());
                }

                // Only the CONFIG attribute is copied from the recorded element; the other fields
                // keep their stored values.
                updated.setAttribute("CONFIG", element.getAttribute("CONFIG"));
                updated.save();
                result.add(updated.applyInsertHook());
            }
        }

        if (result == null) {
            return null;
        }

        // all the others get removed.
        result.put("remove", builder);
        return result;
    }

}
