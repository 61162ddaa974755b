/*
 * Moves a linked run of elements, from first to last, between two positions. Undo puts the run
 * back between the original neighbours, and redo puts it between the new ones. Both ends must
 * still be stored and the target neighbours must be adjacent in the chapter; otherwise the client
 * gets a conflict.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

/**
 * undo/redo support class for the swap element action.
 */
public final class MoveCommand extends Command {

    /**
     * These are the ends of the moved run, used only by id for the move and the response.
     */
    private ChapterElement first;
    private ChapterElement last;
    private String originalPrevious;
    private String originalNext;
    private String newPrevious;
    private String newNext;

    public MoveCommand(ChapterElement first, ChapterElement last, String originalPrevious, String originalNext,
                       String newPrevious, String newNext) {
        super();

        this.first = first;
        this.last = last;
        this.originalPrevious = originalPrevious;
        this.originalNext = originalNext;
        this.newPrevious = newPrevious;
        this.newNext = newNext;
    }

    public final ActionResponse undo() {
        if (exists(first) && exists(last)) {
            return move("undo_move", originalPrevious, originalNext);
        } else {
            return conflict();
        }
    }

    public final ActionResponse redo() {
        if (exists(first) && exists(last)) {
            return move("redo_move", newPrevious, newNext);
        } else {
            return conflict();
        }
    }

    private ActionResponse move(String type, String previous, String next) {
        ChapterOrder order = new ChapterOrder(first.getChapter());
        // The check is repeated at move time because other edits may have placed an element
        // between the target neighbours.
        if (order.isAdjacent(previous, next)) {
            ModelDao.moveLinked(ChapterElement.class, first.getId(), last.getId(), previous, next);
            ActionResponse response = new ActionResponse(type);
            response.put("first", first.getId());
            response.put("last", last.getId());
            // Only the preceding neighbour is reported, and a null neighbour is sent as "top".
            response.put("previous", previous == null ? "top" : previous);
            return response;
        } else {
            return conflict();
        }
    }

}
