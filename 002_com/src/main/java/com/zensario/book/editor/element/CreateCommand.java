/*
 * Records the elements created in one action, together with the ids that bound where they were
 * inserted. Undo deletes each element that is still stored and returns all their ids. Redo links
 * the elements back between the recorded neighbours in list order, but only while those neighbours
 * are adjacent in the chapter; otherwise it reports a conflict.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * undo/redo support class for the element creation action.
 */
public final class CreateCommand extends Command {

    private List elements;

    public CreateCommand(String previousId, String nextId) {
        super(previousId, nextId);

        elements = new ArrayList();
    }

    /**
     * Null elements are dropped, so the list only holds real elements to delete or relink.
     */
    public final void addElement(ChapterElement element) {
        if (element != null) {
            elements.add(element);
        }
    }

    public final ActionResponse undo() {
        if (elements.isEmpty()) {
            // this shouldn't even happen!
            return null;
        }

        ActionResponse response = new ActionResponse("undo_create");
        StringBuilder builder = new StringBuilder();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ChapterElement element = (ChapterElement) iter.next();
            if (exists(element)) {
                element.delete();
            }

            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(element.getId());
        }
        // Holds the ids of all recorded elements, pipe-separated as in "a|b", including ones
        // already gone from the store.
        response.put("id", builder.toString());

        return response;
    }

    public final ActionResponse redo() {
        if (elements.isEmpty()) {
            // this shouldn't even happen!
            return null;
        }

        String previous = getPreviousId();
        String next = getNextId();
        ChapterOrder order = new ChapterOrder(((ChapterElement) elements.get(0)).getChapter());
        // Relinks only when the chapter order reports the recorded neighbours as adjacent;
        // otherwise the client gets a conflict.
        if (order.isAdjacent(previous, next)) {
            ActionResponse response = createAction("redo_create");
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                ChapterElement element = (ChapterElement) iter.next();
                element.link(previous, next, true);
                response.add(element.applyInsertHook());
                // Each element is linked after the one before it, so elements a, b placed between
                // p and n end up as p, a, b, n.
                previous = element.getId();
            }
            return response;
        } else {
            return conflict();
        }
    }

}
