package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;

/**
 * <code>ReplaceEdit</code> records the history that a string is replaced by
 * another string in an element
 * 
 */
public final class ReplaceEdit extends Edit {
    
    
    /**
     * The element changed
     */
    private ChapterElement element;
    
    
    /**
     * The old run
     */
    private String oldContent;
    
    
    /**
     * The new run
     */
    private String newContent;
    
    
    /**
     * Creates a new instance of <code>ReplaceEdit</code> with an element and
     * the old content of it
     * @param element The element to be modified
     * @param content The old content of the element prior to changes
     */
    public ReplaceEdit(ChapterElement element, String content) {
        this.element = element;
        oldContent = content;
        if (element.isImage()) {
            newContent = element.getConfigText("caption");
        } else {
            newContent = element.getContent();
        }
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (!exists(element)) {
            return conflict();
        }
        applyContent(oldContent);
        return buildResult("undo_replace");
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (!exists(element)) {
            return conflict();
        }
        applyContent(newContent);
        return buildResult("redo_replace");
    }


    /**
     * Writes the content (or the caption of an image) and saves the element
     */
    private void applyContent(String new_content) {
        if (element.isImage()) {
            element.setConfig(new Object[]{"caption", new_content});
        } else {
            element.setContent(new_content);
        }
        element.save();
    }

    private JsonResponse buildResult(String type) {
        JsonResponse response = new JsonResponse(type);
        response.put("id", element.getId());
        response.add(element.applyPreSaveAnnotation());
        return response;
    }
}
