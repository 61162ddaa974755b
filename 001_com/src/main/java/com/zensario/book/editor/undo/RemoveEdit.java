package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>RemoveEdit</code> records the removal of a list of elements
 * 
 */
public final class RemoveEdit extends Edit {
    
    /**
     * List of elements removed
     */
    private List<ChapterElement> elements = new ArrayList<ChapterElement>();
    
    
    /**
     * Creates a new instance of <code>RemoveEdit</code> with previous and next
     * element id
     * @param previous The id of the element before the removed ones
     * @param next The id of the element after the removed ones
     */
    public RemoveEdit(String previous, String next) {
        super(previous, next);
    }


    /**
     * Adds an element to this history item
     * @param element The removed element
     */
    public final void addElement(ChapterElement element) {
        elements.add(element);
    }

    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (elements.isEmpty()) {
            return null;
        }
        String previous = getPrevious();
        String next = getNext();
        
        ChapterOrder order = new ChapterOrder(elements.get(0).getChapter());
        if (!order.isAdjacent(previous, next)) {
            return conflict();
        }
        JsonResponse response = newResult("undo_remove");
        for (ChapterElement element : elements) {
            element.saveRevision(previous, next, true);
            response.add(element.applyPreSaveAnnotation());
            previous = element.getId();
        }
        return response;
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (elements.isEmpty()) {
            return null;
        }
        StringBuilder joiner = new StringBuilder();
        for (ChapterElement element : elements) {
            if (exists(element)) {
                element.delete();
            }
            if (joiner.length() > 0) {
                joiner.append("|");
            }
            joiner.append(element.getId());
        }
        JsonResponse response = new JsonResponse("redo_remove");
        response.put("id", joiner.toString());
        return response;
    }
}
