package com.zensario.book.editor.element;

import com.zensario.base.RequestContext;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * manages a simple undo/redo command stack.
 *
 */
public final class CommandStack {

    private List undoStack;
    private List redoStack;

    public CommandStack() {
        super();
        undoStack = new ArrayList();
        redoStack = new ArrayList();
    }

    public final void push(Command command) {
        trimStack(undoStack);

        // all new actions clear the redo stack.
        undoStack.add(command);
        redoStack.clear();
    }

    public final ActionResponse undo() {
        if (undoStack.isEmpty()) {
            return null;
        } else {
            Command command = (Command) undoStack.remove(undoStack.size() - 1);
            trimStack(redoStack);
            redoStack.add(command);
            return markStatus(command.undo());
        }
    }

    public final ActionResponse redo() {
        if (redoStack.isEmpty()) {
            return null;
        } else {
            Command command = (Command) redoStack.remove(redoStack.size() - 1);
            trimStack(undoStack);
            undoStack.add(command);
            return markStatus(command.redo());
        }
    }

    private ActionResponse markStatus(ActionResponse response) {
        if (!undoStack.isEmpty()) {
            // simple way of telling the client there is more to be undone.
            response.put("undoable", "true");
        }
        if (!redoStack.isEmpty()) {
            // simple way of telling the client there is more to be redone.
            response.put("redoable", "true");
        }
        return response;
    }

    /*
     * drops the oldest entry for non-admin users in service mode once the stack holds more than four.
     */
    private static void trimStack(List stack) {
        if (AppUtils.isServiceMode() && !RequestContext.getUser().isAdmin() && (stack.size() > 4)) {
            stack.remove(0);
        }
    }

    public final void clear() {
        undoStack.clear();
        redoStack.clear();
    }

}
