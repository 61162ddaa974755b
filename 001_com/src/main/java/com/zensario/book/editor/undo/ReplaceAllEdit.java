package com.zensario.book.editor.undo;

import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ReplaceAllEdit</code> records the replacement of all elements
 * 
 */
public final class ReplaceAllEdit extends Edit {
    
    /**
     * List of elements
     */
    private List<ChapterElement> elements = new ArrayList<ChapterElement>();
    
    
    /**
     * List of undo content
     */
    private List<String> undoContents = new ArrayList<String>();
    
    
    /**
     * List of redo content
     */
    private List<String> redoContents = new ArrayList<String>();
    
    
    /**
     * Creates a new instance of <code>ReplaceAllEdit</code>
     */
    public ReplaceAllEdit() {
    }


    /**
     * Adds an element and the old content to this history item
     * @param element The element changed
     * @param content Old content
     */
    public final void addElement(ChapterElement element, String content) {
        elements.add(element);
        undoContents.add(content);
        if (element.isImage()) {
            redoContents.add(element.getConfigText("caption"));
        } else {
            redoContents.add(element.getContent());
        }
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse undo() {
        if (elements.isEmpty()) {
            return null;
        }
        for (int i = 0; i < elements.size(); i++) {
            applyContent(elements.get(i), undoContents.get(i));
        }
        return buildReplaceAllResult("undo");
    }


    /** @inheritDoc */
    @Override
    public final JsonResponse redo() {
        if (elements.isEmpty()) {
            return null;
        }
        for (int i = 0; i < elements.size(); i++) {
            applyContent(elements.get(i), redoContents.get(i));
        }
        return buildReplaceAllResult("redo");
    }


    /**
     * Writes the content (or the caption of an image) and saves the element,
     * if it still exists
     */
    private void applyContent(ChapterElement element, String content) {
        if (exists(element)) {
            if (element.isImage()) {
                element.setConfig(new Object[]{"caption", content});
            } else {
                element.setContent(content);
            }
            element.save();
        }
    }

    /**
     * Builds a result holding every element of the chapter
     */
    private JsonResponse buildReplaceAllResult(String prefix) {
        JsonResponse response = new JsonResponse(prefix + "_replace_all");
        for (ChapterElement element : elements.get(0).getChapter().getElements()) {
            response.add(element.applyPreSaveAnnotation());
        }
        return response;
    }
}
