package com.zensario.book.editor.element;

import com.zensario.book.editor.undo.JsonResponse;

/**
 * The name the element commands use for an undo or redo result (see JsonResponse).
 */
public class ActionResponse extends JsonResponse {

    public ActionResponse(String type) {
        super(type);
    }

    public final String getMessage() {
        return getContent();
    }
}
