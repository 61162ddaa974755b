/*
 * Records removed elements together with the ids of their former neighbours. Redo deletes each
 * element that is still stored and returns all their ids, pipe-separated. Undo relinks the
 * elements in list order between the recorded neighbours, but only when the chapter order still
 * shows those neighbours as adjacent; otherwise it reports a conflict.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * undo/redo support class for any remove element actions.
 */
public final class RemoveCommand extends Command {

    private List elements;

    public RemoveCommand(String previousId, String nextId) {
        super(previousId, nextId);
        elements = new ArrayList();
    }

    /**
     * Order matters, because undo relinks each element after the one added before it.
     */
    public final void addElement(ChapterElement element) {
        elements.add(element);
    }

    public final ActionResponse undo() {
        if (elements.isEmpty()) {
            return null;
        }

        String previous = getPreviousId();
        String next = getNextId();
        ChapterOrder order = new ChapterOrder(((ChapterElement) elements.get(0)).getChapter());
        if (order.isAdjacent(previous, next)) {
            // The response carries the neighbours, with "top" or "bottom" for null ids, alongside
            // each restored element's insert-hook output.
            ActionResponse response = createAction("undo_remove");

            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                ChapterElement element = (ChapterElement) iter.next();
                element.link(previous, next, true);
                response.add(element.applyInsertHook());
                previous = element.getId();
            }

            return response;
        } else {
            // conflict occurred!
            return conflict();
        }
    }

    public final ActionResponse redo() {
        if (elements.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ChapterElement element = (ChapterElement) iter.next();
            // Elements already gone are not deleted again, but their ids are still reported.
            if (exists(element)) {
                element.delete();
            }

            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(element.getId());
        }

        ActionResponse response = new ActionResponse("redo_remove");
        response.put("id", builder.toString());
        return response;
    }

}
