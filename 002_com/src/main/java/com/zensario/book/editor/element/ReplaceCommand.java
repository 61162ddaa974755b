/*
 * Undoes and redoes a content replacement in one element. It stores the old value given by the
 * caller and the current value read at construction, using the caption config value for images.
 * Both operations give a conflict once the element is no longer stored.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterElement;

/**
 * undo/redo support class for any single replace content editor action.
 */
public final class ReplaceCommand extends Command {

    private ChapterElement element;
    private String oldContent;
    private String newContent;

    /**
     * Build this only after the new content is set on the element, because newContent is read from
     * it here.
     */
    public ReplaceCommand(ChapterElement element, String oldContent) {
        super();
        this.element = element;
        this.oldContent = oldContent;
        if (element.isImage()) {
            this.newContent = element.getConfigValue("caption");
        } else {
            this.newContent = element.getContent();
        }
    }

    public final ActionResponse undo() {
        if (!exists(element)) {
            return conflict();
        }

        applyContent(oldContent);
        return createResult("undo_replace");
    }

    public final ActionResponse redo() {
        if (!exists(element)) {
            return conflict();
        }

        applyContent(newContent);
        return createResult("redo_replace");
    }

    /**
     * Images keep their text in the caption setting and other elements in their content, matching
     * how the constructor read it.
     */
    private void applyContent(String content) {
        if (element.isImage()) {
            element.setConfigValues(new Object[]{"caption", content});
        } else {
            element.setContent(content);
        }
        element.save();
    }

    private ActionResponse createResult(String type) {
        ActionResponse result = new ActionResponse(type);
        result.put("id", element.getId());
        result.add(element.applyInsertHook());

        return result;
    }

}
