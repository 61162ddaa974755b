package com.zensario.book.editor.undo;

import com.zensario.base.RequestContext;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>EditHistory</code> manages the actions done to elements so that further
 * changes can be undone and redone, there is one history for each editor
 * 
 */
public final class EditHistory {
    
    
    /**
     * The stack for undoing
     */
    private List<Edit> undoStack = new ArrayList<Edit>();
    
    
    /**
     * The stack for redoing
     */
    private List<Edit> redoStack = new ArrayList<Edit>();


    /**
     * Pushes a history item to the stack
     * @param edit The history item to be pushed to the undo stack
     */
    public final void push(Edit edit) {
        trimStack(undoStack);
        undoStack.add(edit);
        redoStack.clear();
    }


    /**
     * Undoes the last changes
     * @return the result of undoing
     */
    public final JsonResponse undo() {
        if (undoStack.isEmpty()) {
            return null;
        }
        Edit edit = undoStack.remove(undoStack.size() - 1);
        trimStack(redoStack);
        redoStack.add(edit);
        return addFlags(edit.undo());
    }


    /**
     * Redoes the undone changes
     * @return the result of redoing
     */
    public final JsonResponse redo() {
        if (redoStack.isEmpty()) {
            return null;
        }
        Edit edit = redoStack.remove(redoStack.size() - 1);
        trimStack(undoStack);
        undoStack.add(edit);
        return addFlags(edit.redo());
    }


    /**
     * Adds indication flags to the response for showing buttons etc
     * @param response The response to add into
     * @return the same response
     */
    private JsonResponse addFlags(JsonResponse response) {
        if (response == null) {
            return null;
        }
        if (!undoStack.isEmpty()) {
            response.put("undoable", "true");
        }
        if (!redoStack.isEmpty()) {
            response.put("redoable", "true");
        }
        return response;
    }


    /**
     * In service mode, drops the oldest item for non-admin users once the
     * stack holds more than 4 items
     * @param stack The stack to be operated on
     */
    private static void trimStack(List<Edit> stack) {
        if (AppUtils.isServiceMode() && !RequestContext.getCurrentUser().isAdmin() && stack.size() > 4) {
            stack.remove(0);
        }
    }
    
    
    /**
     * Clears the history
     */
    public final void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
