package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

/**
 * <code>Edit</code> encapsulates an operation that can be undone and redone
 * 
 */
public abstract class Edit {

    /**
     * The id of the element before the first one changed
     */
    private String previous;


    /**
     * The id of the element after the last one changed
     */
    private String next;


    /**
     * Creates a new instance of <code>Edit</code>
     */
    Edit() {
    }


    /**
     * Creates a new instance of <code>Edit</code> with previous and next
     * element ids
     * @param previous The id of the element before the first one changed
     * @param next The id of the element after the last one changed
     */
    Edit(String previous, String next) {
        this.previous = previous;
        this.next = next;
    }


    /**
     * Undoes the changes
     */
    public abstract JsonResponse undo();


    /**
     * Redoes the changes
     */
    public abstract JsonResponse redo();


    /**
     * Gets the id of the element before the first one changed
     */
    public final String getPrevious() {
        return previous;
    }


    /**
     * Sets the id of the element before the first one changed
     * @param previous The element id before the first one changed
     */
    public final void setPrevious(String previous) {
        this.previous = previous;
    }


    private String previousOrTop() {
        if (previous == null) {
            return "top";
        }
        return previous;
    }


    /**
     * Gets the id of the element after the last one changed
     */
    public final String getNext() {
        return next;
    }


    /**
     * Sets the id of the element after the last one changed
     * @param next The element id after the last one changed
     */
    public final void setNext(String next) {
        this.next = next;
    }


    private String nextOrBottom() {
        if (next == null) {
            return "bottom";
        }
        return next;
    }

    /**
     * Checks whether an element exists
     * @param element The element to be checked
     * @return <code>true</code> if the element exists and
     * otherwise <code>false</code>
     */
    protected static boolean exists(ChapterElement element) {
        element = ModelDao.findById(ChapterElement.class, element.getId());
        if (element != null) {
            return true;
        }
        return false;
    }


    /**
     * Creates a result object with the given type and previous/next element ids
     * @param type The action type of the result
     * @return the JSON result object
     */
    protected final JsonResponse newResult(String type) {
        JsonResponse response = new JsonResponse(type);
        response.put("previous", previousOrTop());
        response.put("next", nextOrBottom());
        return response;
    }


    /**
     * Creates a conflict error
     * @return the conflict error
     */
    protected static JsonResponse conflict() {
        return new JsonResponse("conflict_happened");
    }


    /**
     * Sets the version of the element to that in the database
     * @param element The element to be updated
     * @return the element with the latest version
     */
    protected static ChapterElement syncVersion(ChapterElement element) {
        element.setVersion(ModelDao.findById(ChapterElement.class, element.getId()).getVersion());
        return element;
    }
}
