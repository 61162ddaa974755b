package com.zensario.book.editor.undo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>EditHistoryRegistry</code> maintains the edit histories for all
 * editors and allows undoing/redoing
 * 
 */
public final class EditHistoryRegistry {


    private static EditHistoryRegistry instance = new EditHistoryRegistry();


    /**
     * Gets the singleton of the <code>EditHistoryRegistry</code>
     * @return The registry
     */
    public static EditHistoryRegistry getInstance() {
        return instance;
    }


    /**
     * The history map
     */
    private Map<String, EditHistory> histories = new HashMap<String, EditHistory>();


    /**
     * Records an editor, relates this editor with all edits
     * @param edit The edit performed
     * @param request The caller request
     */
    public final synchronized void record(Edit edit, HttpServletRequest request) {
        String editor = request.getHeader("editor");
        EditHistory history = histories.get(editor);
        if (history == null) {
            history = new EditHistory();
            histories.put(editor, history);
        }
        history.push(edit);
    }


    /**
     * Undoes for certain editor
     * @param editor The id of the editor
     * @return The result
     */
    public final void push(Edit edit, HttpServletRequest request) {
        record(edit, request);
    }

    public final synchronized JsonResponse undo(String editor) {
        EditHistory history = histories.get(editor);
        if (history == null) {
            return null;
        }
        JsonResponse response = history.undo();
        return response;
    }


    /**
     * Redoes for certain editor
     * @param editor The id of the editor
     * @return The result
     */
    public final synchronized JsonResponse redo(String editor) {
        EditHistory history = histories.get(editor);
        if (history == null) {
            return null;
        }
        JsonResponse response = history.redo();
        return response;
    }


    /**
     * Clears the history of the editor issuing the caller request, call this
     * method after all changes are saved
     * @param request The caller request
     */
    public final synchronized void clear(HttpServletRequest request) {
        EditHistory history = histories.get(request.getHeader("editor"));
        if (history != null) {
            history.clear();
        }
    }


    /**
     * Discards the history of a certain editor, call this method after the
     * editor is closed in the UI
     * @param editor The id of the editor
     */
    public final synchronized void discard(String editor) {
        histories.remove(editor);
    }
}
