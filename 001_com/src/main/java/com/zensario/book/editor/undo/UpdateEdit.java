package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>UpdateEdit</code> records the modification of an element
 * 
 */
public final class UpdateEdit extends Edit {
    
    
    /**
     * The list of elements before change, first one is to be restored,
     * all the others are those that have to be removed
     */
    private List<ChapterElement> undoElements = new ArrayList<ChapterElement>();
    
    
    /**
     * List of elements after changes, first one is to be applied,
     * all the others are newly created elements
     */
    private List<ChapterElement> redoElements = new ArrayList<ChapterElement>();


    /**
     * Adds an element to the undo list
     * @param element The original element in the chapter
     */
    public final void addUndoElement(ChapterElement element) {
        undoElements.add(element);
    }


    /**
     * Adds an element to the redo list
     * @param element The element to be used to modify original
     */
    public final void addRedoElement(ChapterElement element) {
        redoElements.add(element);
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        }
        ChapterElement element = undoElements.get(0);
        if (!exists(element)) {
            return conflict();
        }
        element = syncVersion(element);
        element.save();
        JsonResponse response = new JsonResponse("undo_update");
        response.put("id", element.getId());
        response.add(element.applyPreSaveAnnotation());
        if (redoElements.size() > 1) {
            // auto deleted
            StringBuilder joiner = new StringBuilder();
            for (int i = 1; i < redoElements.size(); i++) {
                ChapterElement redo = redoElements.get(i);
                if (exists(redo)) {
                    redo.delete();
                }
                if (joiner.length() > 0) {
                    joiner.append("|");
                }
                joiner.append(redo.getId());
            }
            response.put("remove", joiner);
        }
        if (undoElements.size() > 1) {
            // auto restored
            String previous = element.getId();
            String next = getNext();
            
            ChapterOrder order = new ChapterOrder(undoElements.get(0).getChapter());
            if (!order.isAdjacent(previous, next)) {
                return conflict();
            }
            for (int i = 1; i < undoElements.size(); i++) {
                ChapterElement extra = undoElements.get(i);
                extra.saveRevision(previous, next, true);
                response.add(extra.applyPreSaveAnnotation());
                previous = extra.getId();
            }
        }
        return response;
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        }
        ChapterElement element = redoElements.get(0);
        if (!exists(element)) {
            return conflict();
        }
        element = syncVersion(element);
        element.save();
        JsonResponse response = new JsonResponse("redo_update");
        response.put("id", element.getId());
        response.add(element.applyPreSaveAnnotation());
        if (undoElements.size() > 1) {
            // auto deleted
            StringBuilder joiner = new StringBuilder();
            for (int i = 1; i < undoElements.size(); i++) {
                ChapterElement undo = undoElements.get(i);
                if (exists(undo)) {
                    undo.delete();
                }
                if (joiner.length() > 0) {
                    joiner.append("|");
                }
                joiner.append(undo.getId());
            }
            response.put("remove", joiner.toString());
        }
        if (redoElements.size() > 1) {
            // auto restored
            String previous = element.getId();
            String next = getNext();
            
            ChapterOrder order = new ChapterOrder(undoElements.get(0).getChapter());
            if (!order.isAdjacent(previous, next)) {
                return conflict();
            }
            for (int i = 1; i < redoElements.size(); i++) {
                ChapterElement extra = redoElements.get(i);
                extra.saveRevision(previous, next, true);
                response.add(extra.applyPreSaveAnnotation());
                previous = extra.getId();
            }
        }
        return response;
    }
}
