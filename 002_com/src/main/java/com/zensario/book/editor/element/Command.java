/*
 * Base for editor undo/redo commands: each subclass implements undo and redo, and each returns an
 * ActionResponse for the client. It holds the ids of the elements around the affected range.
 * createAction writes these ids into a response, using "top" or "bottom" when an id is null.
 * Subclasses also get shared store lookups and the conflict reply from here.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

/**
 * base class for all editor action commands.
 *
 */
public abstract class Command {

    private String previousId;
    private String nextId;

    Command() {
        super();
    }

    Command(String previousId, String nextId) {
        this.previousId = previousId;
        this.nextId = nextId;
    }

    public final String getPreviousId() {
        return previousId;
    }

    public final void setPreviousId(String previousId) {
        this.previousId = previousId;
    }

    private String previousOrTop() {
        if (previousId == null) {
            return "top";
        } else {
            return previousId;
        }
    }

    public final String getNextId() {
        return nextId;
    }

    public final void setNextId(String nextId) {
        this.nextId = nextId;
    }

    private String nextOrBottom() {
        if (nextId == null) {
            return "bottom";
        } else {
            return nextId;
        }
    }

    public abstract ActionResponse undo();

    public abstract ActionResponse redo();

    /**
     * True only while the store still holds an element with this id, which lets subclasses detect
     * elements deleted since the command was recorded.
     */
    protected static boolean exists(ChapterElement element) {
        return (ModelDao.findById(ChapterElement.class, element.getId()) != null);
    }

    protected final ActionResponse createAction(String type) {
        ActionResponse result = new ActionResponse(type);
        result.put("previous", previousOrTop());
        result.put("next", nextOrBottom());
        return result;
    }

    protected static ActionResponse conflict() {
        return new ActionResponse("conflict_happened");
    }

    /**
     * Copies the version number of the stored element onto the given element.
     */
    protected static ChapterElement refreshVersion(ChapterElement element) {
        // Only the version is taken from the stored copy, so the caller's other field values are
        // kept and can be saved over the current version.
        ChapterElement latest = ModelDao.findById(ChapterElement.class, element.getId());
        element.setVersion(latest.getVersion());
        return element;
    }

}
