/*
 * Undoes and redoes a replace across many elements by keeping, for each element, the content
 * before and after the change. For images this content is the caption config value; for other
 * elements it is the element content. Undo and redo write the chosen value onto each element that
 * is still stored. They then return every element of the first element's chapter.
 */
package com.zensario.book.editor.element;

import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * undo/redo support class for any advanced "replace all" editor actions.
 */
public final class ReplaceAllCommand extends Command {

    private List elements;
    /**
     * Runs parallel to elements: index i of each list belongs to the same element, which
     * addElement keeps true by appending to all three lists at once.
     */
    private List oldContents;
    private List newContents;

    public ReplaceAllCommand() {
        elements = new ArrayList();
        oldContents = new ArrayList();
        newContents = new ArrayList();
    }

    /**
     * The new content is read from the element as it is now, so call this after the replacement
     * has been applied to it.
     */
    public final void addElement(ChapterElement element, String oldContent) {
        elements.add(element);
        oldContents.add(oldContent);

        if (element.isImage()) {
            newContents.add(element.getConfigValue("caption"));
        } else {
            newContents.add(element.getContent());
        }
    }

    public final ActionResponse undo() {
        if (elements.isEmpty()) {
            return null;
        }

        for (int i = 0; i < elements.size(); i++) {
            ChapterElement element = (ChapterElement) elements.get(i);
            String content = (String) oldContents.get(i);
            restoreContent(element, content);
        }

        return createResult("undo");
    }

    public final ActionResponse redo() {
        if (elements.isEmpty()) {
            return null;
        }

        for (int i = 0; i < elements.size(); i++) {
            restoreContent((ChapterElement) elements.get(i), (String) newContents.get(i));
        }

        return createResult("redo");
    }

    private void restoreContent(ChapterElement element, String content) {
        // Elements that are no longer stored are skipped silently.
        if (exists(element)) {
            // restore the contents
            if (element.isImage()) {
                element.setConfigValues(new Object[]{"caption", content});
            } else {
                element.setContent(content);
            }
            element.save();
        }
    }

    private ActionResponse createResult(String prefix) {
        ActionResponse response = new ActionResponse(prefix + "_replace_all");
        for (Iterator iter = ((ChapterElement) elements.get(0)).getChapter().getElements().iterator(); iter.hasNext();) {
            ChapterElement element = (ChapterElement) iter.next();
            response.add(element.applyInsertHook());
        }
        return response;
    }

}
