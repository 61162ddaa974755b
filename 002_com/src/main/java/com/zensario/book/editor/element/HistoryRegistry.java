/*
 * Keeps one CommandStack per editor name in a process-wide singleton, keyed by the "editor"
 * request header. push creates the stack on first use, while undo and redo return null for an
 * unknown name. All stack operations are synchronized on the registry, so they run one at a time
 * across all editors.
 */
package com.zensario.book.editor.element;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * manages the various command stacks that can be active for a user.
 *
 */
public final class HistoryRegistry {

    private static HistoryRegistry instance = new HistoryRegistry();

    public static HistoryRegistry getInstance() {
        return instance;
    }

    private Map stacks;

    public HistoryRegistry() {
        stacks = new HashMap();
    }

    public final synchronized void push(Command command, HttpServletRequest request) {
        // The header value is the only key, so requests that send the same value share one
        // history.
        String editorName = request.getHeader("editor");
        CommandStack stack = (CommandStack) stacks.get(editorName);
        if (stack == null) {
            stack = new CommandStack();
            stacks.put(editorName, stack);
        }
        stack.push(command);
    }

    public final synchronized ActionResponse undo(String editorName) {
        CommandStack stack = (CommandStack) stacks.get(editorName);
        if (stack == null) {
            return null;
        } else {
            return stack.undo();
        }
    }

    public final synchronized ActionResponse redo(String editorName) {
        CommandStack stack = (CommandStack) stacks.get(editorName);
        if (stack == null) {
            return null;
        } else {
            return stack.redo();
        }
    }

    public final synchronized void clear(HttpServletRequest request) {
        CommandStack stack = (CommandStack) stacks.get(request.getHeader("editor"));
        if (stack != null) {
            stack.clear();
        }
    }

    /**
     * Drops the stack entirely, whereas clear empties it but keeps it registered.
     */
    public final synchronized void remove(String editorName) {
        stacks.remove(editorName);
    }

}
