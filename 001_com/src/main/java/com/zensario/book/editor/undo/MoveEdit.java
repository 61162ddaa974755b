package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;
import com.zensario.model.ModelDao;

/**
 * <code>MoveEdit</code> records the move of an element
 * 
 */
public final class MoveEdit extends Edit {
    
    
    /**
     * First element to move
     */
    private ChapterElement first;
    
    
    /**
     * Last element to move
     */
    private ChapterElement last;
    
    
    /**
     * the previous id for undo
     */
    private String undoPrevious;
    
    
    /**
     * The next id for undo
     */
    private String undoNext;
    
    
    /**
     * The previous id for redo
     */
    private String redoPrevious;
    
    
    /**
     * The next id for redo
     */
    private String redoNext;


    /**
     * Creates a new instance of <code>MoveEdit</code>
     * @param first The first element to move
     * @param last The last element to move
     * @param undoPrevious The id of the previous id for undoing
     * @param undoNext The id of the next element for undoing
     * @param redoPrevious The id of the previous element for redoing
     * @param redoNext The id of the next element for redoing
     */
    public MoveEdit(ChapterElement first, ChapterElement last, String undoPrevious, String undoNext, String redoPrevious, String redoNext) {
        this.first = first;
        this.last = last;
        this.undoPrevious = undoPrevious;
        this.undoNext = undoNext;
        this.redoPrevious = redoPrevious;
        this.redoNext = redoNext;
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (exists(first) && exists(last)) {
            return move("undo_move", undoPrevious, undoNext);
        }
        // If at least one affected element has been deleted,
        // it is a conflict
        return conflict();
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (exists(first) && exists(last)) {
            return move("redo_move", redoPrevious, redoNext);
        }
        // If at least one affected element has been deleted,
        // it is a conflict
        return conflict();
    }


    /**
     * Moves certain element to a new position
     * @param type <code>undo_move</code> or <code>redo_move</code>
     * @param previous The id of the previous element
     * @param next The id of the next element
     * @return the result of the move, or a conflict
     */
    private JsonResponse move(String type, String previous, String next) {
        ChapterOrder order = new ChapterOrder(first.getChapter());
        if (!order.isAdjacent(previous, next)) {
            return conflict();
        }
        ModelDao.moveLinked(ChapterElement.class, first.getId(), last.getId(), previous, next);
        JsonResponse response = new JsonResponse(type);
        response.put("first", first.getId());
        response.put("last", last.getId());
        response.put("previous", previous == null? "top" : previous);
        return response;
    }
}
