/*
 * Saves one chapter element: save() holds a per-chapter lock from EditorLocks, then either creates
 * new elements between two neighbours or updates an existing one, and finally saves and notifies
 * the chapter. Subclasses supply the content work through insertElements and applyUpdate. This
 * class handles locking, lookup, access checks, version checks and recording each change in
 * EditHistoryRegistry for undo. The numbering context is released when save() ends, whatever the
 * outcome.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.editor.undo.CreateEdit;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;

import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;

public abstract class EditorBaseController extends RequestController {

	@AccessControl2(roles = Role.WRITER, 
			handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})	
	@NoTransaction
	public void save() {

		// Stays null when creation is refused or the element is gone; the error has then already
		// been written to the response.
		ChapterElement element = null;
		
		try {
			String id = getParameter("id");
			String chapterId = getParameter("chapter_id");
					
			// The lock is taken per chapter id, so saves that use it for the same chapter run one
			// after another.
			Lock lock = EditorLocks.getLock(chapterId);

			lock.lock();
			try {
				// A blank id or one prefixed "unknown" (for example "unknown_3") marks an element
				// the client has not stored yet, so it takes the create path.
				if (StringUtils.isBlank(id) || id.startsWith("unknown")) {
					element = parseJsonBody();
				} else {
					element = updateElement(id);
				}			
				
				// This runs while the lock is still held, so the chapter is saved after this
				// element change and before another locked edit of the same chapter begins.
				Chapter chapter = Chapter.findChapter(chapterId);
				if (chapter != null) chapter.saveAndNotify();	
			} finally {
				lock.unlock();
			}
			
			if (element != null) {
				// The element's rendered output is built after the lock is released.
				String response = element.applyPreSaveAnnotation();
				
				writeText(response);
			}
			
		} finally {
			// This sits in the outer finally, so it also runs when taking the lock, parsing or
			// updating throws.
			NumberingContext.release();
		}
	}

	protected final ChapterElement parseJsonBody() {
		ChapterElement element = null;

		String chapterId = getParameter("chapter_id");
		String previousId = getParameter("previous_id");	
		String nextId = getParameter("next_id");
		
	    ChapterOrder order = new ChapterOrder(chapterId);
	    
	    // Elements are created only if previousId and nextId are still neighbours in the stored
	    // order. Otherwise the client's view is stale, the unlinked response is sent and null is
	    // returned.
	    if (order.isAdjacent(previousId, nextId)) {
	    	CreateEdit edit = new CreateEdit(previousId, nextId);
	    	element = insertElements(edit, chapterId, previousId, nextId);		
			// History is recorded after insertion, so the edit already holds the created elements.
			EditHistoryRegistry.getInstance().record(edit, request);
	    } else {
	    	AppHelper.sendElementUnlinked(response);
	    }
	    
	    return element;
	}
	
	protected final ChapterElement updateElement(String id) {
		
		// Null means the element was deleted since the client loaded it.
		ChapterElement updatedElement = ModelDao.findById(ChapterElement.class, id);
		if (updatedElement == null) {
			AppHelper.sendElementRemoved(response);
			return null;
		}
		new EditorAccessHandler().requireElementAccess(updatedElement);
		
		if (isVersionConflict(updatedElement)) {
			AppHelper.sendElementVersion(response, updatedElement);
		}
	
		UpdateEdit edit = new UpdateEdit();
		
		// Record the undo content first.
		
		edit.addUndoElement(updatedElement);
		
		// Now, get the new copy and apply the change.
		
		updatedElement = ModelDao.findById(ChapterElement.class, id);		
		ChapterElement updated = applyUpdate(edit, updatedElement);
		
		EditHistoryRegistry.getInstance().record(edit, request);
		
		return updated;
	}
	
	protected abstract ChapterElement insertElements(CreateEdit edit, String chapterId, String previousId, String nextId);

	protected abstract ChapterElement applyUpdate(UpdateEdit edit, ChapterElement element);
	
	protected final boolean isVersionConflict(ChapterElement element) {
		// Without a version parameter the default is -1, which counts as a conflict unless the
		// stored version is also -1.
		int version = getInt("version", -1);
		if (version != element.getVersion()) {
			return true;
		} else {
			return false;
		}
	}	
	
}
