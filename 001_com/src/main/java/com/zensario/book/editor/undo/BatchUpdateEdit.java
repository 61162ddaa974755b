package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>BatchUpdateEdit</code> records the change of a list of elements
 * 
 */
public final class BatchUpdateEdit extends Edit {
    
    
    /**
     * The list of elements before changes
     */
    private List<ChapterElement> undoElements = new ArrayList<ChapterElement>();
    
    
    /**
     * The list of elements after changes
     */
    private List<ChapterElement> redoElements = new ArrayList<ChapterElement>();


    /**
     * Adds an element to the undo list
     * @param element Element before change
     */
    public final void addUndoElement(ChapterElement element) {
        undoElements.add(element);
    }


    /**
     * Adds an element to the redo list
     * @param element Element after change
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
        return buildResult("undo_update", undoElements);
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (undoElements.isEmpty() || redoElements.isEmpty()) {
            return null;
        }
        return buildResult("redo_update", redoElements);
    }


    /**
     * Builds the result
     * @param type <code>undo_update</code> or <code>redo_update</code>
     * @param elements The list of elements to save
     * @return the result of the update
     */
    private static JsonResponse buildResult(String type, List<ChapterElement> elements) {
        JsonResponse response = null;
        StringBuilder joiner = new StringBuilder();
        for (ChapterElement element : elements) {
            ChapterElement stored = ModelDao.findById(ChapterElement.class, element.getId());
            if (stored == null) {
                continue;
            }
            if (response == null) {
                response = new JsonResponse(type);
                response.put("id", stored.getId());
            } else {
                if (joiner.length() > 0) {
                    joiner.append("|");
                }
                joiner.append(element.getId());
            }
            stored.setAttribute("CONFIG", element.getAttribute("CONFIG"));
            stored.save();
            response.add(stored.applyPreSaveAnnotation());
        }
        if (response == null) {
            return null;
        }
        response.put("remove", joiner);
        return response;
    }
}
