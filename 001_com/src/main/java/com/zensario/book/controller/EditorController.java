/*
 * Serves the /editor routes: opening the editor page, rendering, merging, creating, updating,
 * copying, moving, removing, retyping and indenting elements, plus undo and redo. Element changes
 * take a per-chapter lock from EditorLocks and check access with EditorAccessHandler. Several of
 * them also record a create, update, move or remove edit in EditHistoryRegistry so that undo and
 * redo can replay it. New or updated content passes through prepareContent. Normal-style content
 * is split into paragraphs, and each paragraph becomes its own element, chained by moving
 * previousId to the last saved id.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.InlineImageRewriter;
import com.zensario.book.domain.MarkupLine;
import com.zensario.book.BookRepository;
import com.zensario.book.editor.MarkdownCodeFormatter;
import com.zensario.book.editor.undo.CreateEdit;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.book.editor.undo.JsonResponse;
import com.zensario.book.editor.undo.MoveEdit;
import com.zensario.book.editor.undo.RemoveEdit;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Todo;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/*
 * To show chapter pages for editing.
 */

@Route(path = "/editor")
public class EditorController extends EditorBaseController {
	
	private static Logger logger = Logger.getLogger(EditorController.class.getName());
	
	@AccessControl2(roles = Role.WRITER, 
			handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
	@LicensedMethod("book")	
	@QueryTimeout(timeout = 1)
	public void edit() {
		try {
			// Path segment 2 holds the chapter id.
			Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));		
			if (chapter == null) {
				sendNotFound();
				return;
			}
			
			// If this returns true for the chapter, opening the editor fails with
			// "cannot_edit_referenced_chapter".
			if (chapter.applyPreSaveAnnotation()) {
				throw new IllegalStateException("cannot_edit_referenced_chapter");			
			}		
			
			// If tagged, ask the user and redirect to the original one.
	
			String originalId = chapter.getConfigText("ORIGINAL_ID");
			// A chapter carrying ORIGINAL_ID gets only a confirm script that redirects to the
			// original's editor. No editor page is rendered for it.
			if (StringUtils.isNotBlank(originalId)) {
				String message = I18n.translateCurrent("label.tagged_chapter_edit_message");
				String script = String.format("if (confirm('%s')) window.location.href = '/r/editor/edit/%s';", 
						message, originalId);
				write(new UIScript(script));
				return;
			}
			
			// Directory type chapter shouldn't be edited directly.
			
			if (chapter.getType() == ChapterType.DIRECTORY) {
				sendUnauthorized();
				return;
			}
	
			// The OPENED favorite is inserted in its own transaction. A failure rolls back and is
			// rethrown wrapped, and end() always runs.
			TransactionManager manager = RequestContext.getTransaction();
			try {
				manager.begin();	
				Favorite favorite = new Favorite();
				favorite.setType(FavoriteType.OPENED);
				favorite.setSubject(chapter.getId());
				favorite.insert();
				manager.commit();						
			} catch (Exception e) {
				manager.rollback();
				throw new RuntimeException(e);
			} finally {
				manager.end();
			}
			
			request.setAttribute("chapter", chapter);
			forward("/book/editor.jsp");
		} finally {
			// Runs on every exit, including the not-found, redirect and directory returns.
			NumberingContext.release();
		}
	}	
	
	public void editElement() {
		String id = getPathSegment(2);
		
		ChapterElement element = null;
		// A placeholder id skips lookup, the version check and the access check. A fresh "normal"
		// element carrying that id is rendered instead.
		if (id.startsWith("unknown")) {
			element = new ChapterElement();
			element.setId(id);
			element.setType("normal");
		} else {
			element = ModelDao.findById(ChapterElement.class, id);
			if (element == null) {
				AppHelper.sendElementRemoved(response);
				return;
			}
		
			// On a version mismatch the current version is reported and nothing is rendered.
			if (isVersionConflict(element)) {
				AppHelper.sendElementVersion(response, element);
				return;
			}
			new EditorAccessHandler().requireElementAccess(element);
		}
		
		try {
			writeText(BookRepository.renderChapterElement(element));	
		} finally {
			NumberingContext.release();
		}
	}
	
	/**
	 * Takes pipe-separated ids: "a|b" renders a, then "<br><br>", then b. Output is written only
	 * at the end, so one missing element sends the removed response and nothing else.
	 */
	public void mergeElements() {
		EditorAccessHandler handler = new EditorAccessHandler();
		StringBuilder b = new StringBuilder();
		
		for (String id : getParameter("id").split("\\|")) {
			if (b.length() > 0) {
				b.append("<br><br>");
			}
			
			ChapterElement element = ModelDao.findById(ChapterElement.class, id);
			if (element == null) {
				AppHelper.sendElementRemoved(response);
				return;
			}
			
			handler.requireElementAccess(element);
			b.append(BookRepository.renderChapterElement(element));	
		}
		
		writeText(b.toString());
	}
	
	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
	public void refresh() {
		// Clears the request's edit history, then writes each element's rendered output in chapter
		// order.
		EditHistoryRegistry.getInstance().clear(request);
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		for (ChapterElement element : chapter.getElements()) {
			writeText(element.applyPreSaveAnnotation());
		}
	}

	@Override
	protected final ChapterElement insertElements(CreateEdit edit, String chapterId, String previousId, String nextId) {
		ChapterElement created = null;

		StyleType style = StyleType.get(getParameter("type"));	
		String content = prepareContent(style);
		
		if (style == StyleType.NORMAL) {
			for (MarkupLine line : BookRepository.parseParagraphs(content)) {
	
				if (line.isTable()) {
					created = new ChapterElement();
					style = StyleType.TABLE;
				} else if (line.isImage()) {
					created = new ChapterElement();
					style = StyleType.IMAGE;
					created.setAttribute("CONFIG", new AttributeMap("mode", "url").joinAttributes());
				} else if (line.hasContent()) {
					created = new ChapterElement();
	
					style = StyleType.valueOf(line.getBlockType().toUpperCase());
					if (style == StyleType.ORDERED_LIST) {
						markRenumbered(created);					
					}
				}
				
				// Lines that have no content leave created null and produce nothing.
				if (created != null) {
					String blockContent = line.render();
					
					created.setAttribute("CHAPTER_ID", chapterId);
					created.setStyleType(style);
					created.setContent(blockContent);
					created.saveRevision(previousId, nextId, false);		
					// The next line is inserted right after this one. Lines A and B posted between
					// P and N end up stored as P, A, B, N.
					previousId = created.getId();
					
					String response = created.applyPreSaveAnnotation();
	
					writeText(response);	
					edit.addElement(created);
					// Resetting created makes the NORMAL path return null. save() then writes
					// nothing more, because each element's HTML and the end marker were already
					// written here.
					created = null;
				}
			}
	
			writeText("<div id=\"end_of_mark\"></div>");
		} else {
			created = new ChapterElement();
			created.setAttribute("CHAPTER_ID", chapterId);
			
			// A plain ORDERED_LIST is flagged renumbered. The continuing variant is stored as
			// ORDERED_LIST without that flag.
			if (style == StyleType.ORDERED_LIST) {
				markRenumbered(created);
			} else if (style == StyleType.ORDERED_LIST_CONTINUING_NUMBERING) {
				style = StyleType.ORDERED_LIST;
			}
			
			// USER_STYLE stores the raw "type" parameter as the element type.
			if (style == StyleType.USER_STYLE) {
				created.setType(getParameter("type"));
			} else {
				created.setStyleType(style);
			}
			created.setContent(BookRepository.applyListStyle(content, style));
			created.saveRevision(previousId, nextId, false);
			
			edit.addElement(created);
		}
	
		return created;
	}

	private String prepareContent(StyleType type) {
		InlineImageRewriter rewriter = new InlineImageRewriter();
		String content = rewriter.rewriteImages(getParameter("content"));
		
		// Backtick conversion is skipped for CODE and COMMAND, so their content keeps its
		// backticks as typed.
		if (type != StyleType.CODE && type != StyleType.COMMAND) {
			MarkdownCodeFormatter format = new MarkdownCodeFormatter(content);
			content = format.convertBackticks();				
		}
		
		return content;
	}
	
	@Override
	protected final ChapterElement applyUpdate(UpdateEdit edit, ChapterElement element) {
		String content;
		String merge = getParameter("merge");
		if (StringUtils.isNotBlank(merge)) {
			// Index 0 is skipped. Each later id is access-checked, added to the undo side and
			// deleted, so "a|b|c" deletes b and c.
			String[] ids = merge.split("\\|");
			for (int i = 1; i < ids.length; i++) {
				ChapterElement e = ModelDao.findById(ChapterElement.class, ids[i]);
				if (e != null) {
					new EditorAccessHandler().requireElementAccess(e);
					edit.addUndoElement(e);
					e.delete();
				}				
			}
		}
		
		StyleType style = StyleType.get(getParameter("type"));	
		content = prepareContent(style);
		
		StyleType originalStyle = element.getStyleType();		
		// When a list element changes style, switching between ordered and unordered swaps the
		// markers, and switching to a non-list style strips them.
		if (style != originalStyle &&
			(originalStyle == StyleType.ORDERED_LIST || originalStyle == StyleType.UNORDERED_LIST)) {
			if (style == StyleType.ORDERED_LIST || style == StyleType.UNORDERED_LIST) {
				content = BookRepository.swapListMarkers(content, style == StyleType.ORDERED_LIST);
			} else {
				content = BookRepository.stripListMarker(content, originalStyle == StyleType.ORDERED_LIST);
			}
		}
	
		String previousId = getParameter("previous_id");	
		String nextId = getParameter("next_id");
	
		// The neighbours are stored on the edit for undo and redo placement.
		edit.setPrevious(previousId);
		edit.setNext(nextId);
		
		if (style == StyleType.NORMAL) {
			String chapterId = getParameter("chapter_id");
	
			boolean first = true;
	
			for (MarkupLine line : BookRepository.parseParagraphs(content)) {
				if (!line.hasContent()) {
					continue;
				}
				
				boolean renumbered = line.getBlockType().equals("ordered_list");
	
				String blockContent = line.render();
				
				// The first non-empty paragraph overwrites the existing element. Each later
				// paragraph becomes a new element placed after the one before it.
				if (first) {
					first = false;
					element.setType(line.getBlockType());
					element.setContent(blockContent);
					if (renumbered) markRenumbered(element);		
					element.save();
				} else {
					element = new ChapterElement();
					element.setType(line.getBlockType());
					element.setContent(blockContent);
					element.setAttribute("CHAPTER_ID", chapterId);
					if (renumbered) markRenumbered(element);	
					element.saveRevision(previousId, nextId, false);		
				}
				previousId = element.getId();
				
				String revisionHtml = element.applyPreSaveAnnotation();
	
				writeText(revisionHtml);
				
				edit.addRedoElement(element);
				// As in insertElements, the NORMAL path ends with element null, so null is
				// returned.
				element = null;
			}
	
			writeText("<div id=\"end_of_mark\"></div>");
		} else {
			
			// The flag is set only when the element becomes an ordered list. An element that was
			// already one keeps its config.
			if (style == StyleType.ORDERED_LIST && originalStyle != StyleType.ORDERED_LIST) {
				markRenumbered(element);
			}
			
			if (style == StyleType.PROOFREADING 
					&& element.getStyleType() != StyleType.PROOFREADING) {
				Todo.addProofreading(element);
			}
			
			if (style == StyleType.USER_STYLE) {
				element.setType(getParameter("type"));
			} else {
				element.setStyleType(style);
			}
			element.setContent(BookRepository.applyListStyle(content, style));
			element.save();
			
			edit.addRedoElement(element);		
		}
	
		return element;
	}	
	
	private static void markRenumbered(ChapterElement element) {
		// CONFIG is set to a JSON-style text fragment holding only the renumbered flag.
		element.setAttribute("CONFIG", "\"renumbered\": \"true\"");
	}
	
	@NoTransaction
	public void remove() {
		// Ids come as repeated parameters. The method returns silently when none are given or none
		// are found.
		String[] ids = request.getParameterValues("id");
		if (ArrayUtils.isEmpty(ids)) {
			return;
		}
		
		List<ChapterElement> elements = ModelDao.findByIds(ChapterElement.class, ids);
		if (elements.isEmpty()) {
			return;
		}
		
		ChapterElement first = elements.get(0);
		
		// Access to every element is checked before the lock is taken.
		new EditorAccessHandler().requireElementAccess(elements.toArray(new ChapterElement[0]));
		
		EditorLocks.runLocked(first, () -> {
			RemoveEdit edit = new RemoveEdit(getParameter("previous_id"), getParameter("next_id"));

			for (ChapterElement element : elements) {
				// Each element is added to the edit before it is deleted, so the remove edit holds
				// every deleted element.
				edit.addElement(element);
				element.delete();	
			}			
			first.getChapter().saveAndNotify();
			
			EditHistoryRegistry.getInstance().record(edit, request);			
		});

	}
	
	@NoTransaction
	public void move() {
		ChapterElement first = ModelDao.findById(ChapterElement.class, getParameter("first"));
		if (first == null) {
			AppHelper.sendElementRemoved(response);
			return;
		}
		
		ChapterElement last = ModelDao.findById(ChapterElement.class, getParameter("last"));
		if (last == null) {
			AppHelper.sendElementRemoved(response);
			return;
		}
		
		new EditorAccessHandler().requireElementAccess(first, last);
		// The chapter, and therefore the lock, is found from the first element's CHAPTER_ID.
		String chapterId = (String) first.getAttribute("CHAPTER_ID");		
		
		Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
		Lock lock = EditorLocks.lockForChapter(chapter);
		
		lock.lock();
		try {		
		    ChapterOrder order = new ChapterOrder(chapter);
		    
		    // If first no longer comes before last, the client's selection is stale. An
		    // element_order_changed code goes in the X-JSON header and nothing moves.
		    if (!order.isBefore(first, last)) {		    	
		    	response.addHeader("X-JSON", new AttributeMap("code", "element_order_changed").toString());
		    	return;
		    }
		
		    String previousId = getParameter("previous_id");
	        String nextId = getParameter("next_id");
	        
	        if (order.checkNeighbors(first, last, previousId, nextId)) {		        
		        ModelDao.moveLinked(ChapterElement.class, first.getId(), last.getId(), previousId, nextId);
		        
		        String beforePreviousId = getParameter("before_previous_id");
		        String beforeNextId = getParameter("before_next_id");
		        
		        // The before_* ids record where the range sat before the move, so the move edit
		        // has both the old and the new neighbours.
		        EditHistoryRegistry.getInstance().record(new MoveEdit(first, last, 
		        		beforePreviousId, beforeNextId, previousId, nextId), request);
		        
		        first.getChapter().saveAndNotify();
	        } else {
	        	// When isMatched() is true the method returns without sending the unlinked
	        	// response.
	        	if (order.isMatched()) return;

	    		AppHelper.sendElementUnlinked(response);
	        }
		} finally {
			lock.unlock();
		}
	}

	@AccessControl2(roles = Role.WRITER,
			handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
	@NoTransaction	
	public void copyElement() {
		String id = getParameter("id");
		if (StringUtils.isBlank(id)) {
			return;
		}
		
		// Ids are pipe-separated. Each copy is inserted after the previous copy, so the copies
		// keep their selection order.
		String[] ids = id.split("\\|");
		if (ArrayUtils.isEmpty(ids)) {
			return;
		}
	
		Chapter chapter = ModelDao.findById(Chapter.class, getParameter("chapter_id"));		
		Lock lock = EditorLocks.lockForChapter(chapter);
		
		lock.lock();
		try {
		
			String previousId = getParameter("previous_id");
			String nextId = getParameter("next_id");
			
		    ChapterOrder order = new ChapterOrder(chapter);
		    
		    if (order.isAdjacent(previousId, nextId)) {
		    	CreateEdit edit = new CreateEdit(previousId, nextId);
				for (String targetId : ids) {
			    	ChapterElement original = ModelDao.findById(ChapterElement.class, targetId);
			    	if (original == null) {
						// A missing original stops the loop. Copies made before it are still
						// saved, notified and recorded.
						AppHelper.sendElementRemoved(response);
						break;
					}
			    	new EditorAccessHandler().requireElementAccess(original);
			    	ChapterElement copied = original.copyToChapter(chapter);
		
			    	copied.saveRevision(previousId, nextId, false);
			    	
			    	String response = copied.applyPreSaveAnnotation();

					writeText(response);
			    	
			    	previousId = copied.getId();
			    	edit.addElement(copied);
				}
				
				chapter.saveAndNotify();
				EditHistoryRegistry.getInstance().record(edit, request);
		    } else {
		    	AppHelper.sendElementUnlinked(response);
		    }
		} finally {
			// The numbering context is released only if active, before the lock is freed.
			if (NumberingContext.isActive()) NumberingContext.release();
			lock.unlock();
		}
	}

	@NoTransaction
	public void changeType() {
		EditorAccessHandler handler = new EditorAccessHandler();
		
		String[] itemIds = request.getParameterValues("id");
		// The id and type arrays are parallel: id[i] gets type[i]. Missing elements are skipped,
		// and no history is recorded.
		String[] styleTypes = request.getParameterValues("type");
		
		String chapterId = getParameter("chapter_id");
		
		Lock lock = EditorLocks.getLock(chapterId);
		
		lock.lock();
		try {
			for (int i = 0; i < itemIds.length; i++) {
				ChapterElement element = ModelDao.findById(ChapterElement.class, itemIds[i]);
				if (element != null) {
					handler.requireElementAccess(element);
					element.setType(styleTypes[i]);
					element.save();
				}
			}
	
			Chapter chapter = Chapter.findChapter(chapterId);
			chapter.saveAndNotify();
		} finally {
			lock.unlock();
		}
	}

	@NoTransaction
	public void indent() {
		changeIndent(true);
	}
	
	@NoTransaction
	public void outdent() {
		changeIndent(false);
	}
	
	private void changeIndent(boolean indent) {
		EditorAccessHandler handler = new EditorAccessHandler();
		
		String[] itemIds = request.getParameterValues("id");
		
		String chapterId = getParameter("chapter_id");
		
		Lock lock = EditorLocks.getLock(chapterId);
		
		lock.lock();
		try {
	
			JsonArray versions = new JsonArray();
	
			for (int i = 0; i < itemIds.length; i++) {
				ChapterElement element = ModelDao.findById(ChapterElement.class, itemIds[i]);
				if (element != null) {
					handler.requireElementAccess(element);

					if (indent) {
						// An element is saved only when its indent flag actually changes, so an
						// unchanged element keeps its version.
						if (element.getConfigText("indent") == null) {
							element.setConfig("indent", "true");
							element.save();
						}
					} else if (element.getConfigText("indent") != null) {
						element.setConfig("indent", null);
						element.save();
					}
					
					versions.add(element.getVersion());
				} else {
					// The versions array lines up with the ids. Ids [a, gone] give [version of a,
					// -1].
					versions.add(-1);
				}
			}
	
			Chapter chapter = Chapter.findChapter(chapterId);
			chapter.saveAndNotify();		
			
			writeJsonObject(json -> json.put("versions", versions));
		} finally {
			lock.unlock();
		}
	}
	
	@NoTransaction	
	public void undo() {
		String chapterId = getPathSegment(2);
		
		Lock lock = EditorLocks.getLock(chapterId);
		
		lock.lock();
		try {	
			// History is looked up by the "editor" request header. The JSON response is sent
			// first, then its content is written as the body.
			JsonResponse jsonResponse = EditHistoryRegistry.getInstance().undo(request.getHeader("editor"));
			if (jsonResponse != null) {
				AppHelper.sendJsonResponse(response, jsonResponse);
				
				writeText(jsonResponse.getContent());
			}
			
			Chapter chapter = Chapter.findChapter(chapterId);
			if (chapter != null) chapter.saveAndNotify();
		} finally {
			lock.unlock();		
		}
	}
	
	@NoTransaction
	public void redo() {
		String chapterId = getPathSegment(2);
		
		Lock lock = EditorLocks.getLock(chapterId);
		
		lock.lock();
		try {
		
			// Mirrors undo() with the redo stack, under the same chapter lock.
			JsonResponse jsonResponse = EditHistoryRegistry.getInstance().redo(request.getHeader("editor"));
			if (jsonResponse != null) {
				AppHelper.sendJsonResponse(response, jsonResponse);
				
				writeText(jsonResponse.getContent());
			}
			
			Chapter chapter = Chapter.findChapter(chapterId);
			if (chapter != null) chapter.saveAndNotify();
		} finally {
			lock.unlock();		
		}
	}

	public void closeEditor() {
		String chapterId = getPathSegment(2);		
		logger.info("close_editor_" + chapterId + "_by_" + getUser().getUserid());
		// Drops all edit history kept for this chapter.
		EditHistoryRegistry.getInstance().discard(chapterId);
	}

}
