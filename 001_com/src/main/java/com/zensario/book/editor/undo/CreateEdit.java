package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>CreateEdit</code> records the history of elements created
 * 
 */
public final class CreateEdit extends Edit {
    
    
    /**
     * List of elements
     */
    private List<ChapterElement> elements = new ArrayList<ChapterElement>();
    
    
    /**
     * Creates a new instance of <code>CreateEdit</code> with the previous and
     * next element id
     * @param previous The id of the element before the created ones
     * @param next The id of the element after the created ones
     */
    public CreateEdit(String previous, String next) {
        super(previous, next);
    }
    
    
    /**
     * Adds an element to this history item, <code>null</code> is ignored
     * @param element The created element
     */
    public final void addElement(ChapterElement element) {
        if(element != null) {
            elements.add(element);
        }
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (elements.isEmpty()) {
            return null;
        }
        JsonResponse response = new JsonResponse("undo_create");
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
        response.put("id", joiner.toString());
        return response;
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (elements.isEmpty()) {
            return null;
        }
        String previous = getPrevious();
        String next = getNext();

        ChapterOrder order = new ChapterOrder(elements.get(0).getChapter());
        if (!order.isAdjacent(previous, next)) {
            return conflict();
        }
        JsonResponse response = newResult("redo_create");
        for (ChapterElement element : elements) {
            element.saveRevision(previous, next, true);
            response.add(element.applyPreSaveAnnotation());
            previous = element.getId();
        }
        return response;
    }
}
