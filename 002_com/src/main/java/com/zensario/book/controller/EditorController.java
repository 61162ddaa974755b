/*
 * Serves the chapter editor's element operations: opening a chapter, rendering one or several
 * elements for editing, and refreshing, removing, moving, copying, retyping, undoing and redoing
 * elements. It also holds the insert and update logic that the inherited save calls. Operations
 * that change elements take the per-chapter lock from EditorLocks and bump the chapter version,
 * and most of them record a command in HistoryRegistry under the current request so it can be
 * undone. Conflicts such as deleted elements, stale versions or changed neighbours are reported
 * through HtmlDiffer response headers, and element HTML is written with writeText.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.PageKind;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.TransactionContext;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.json.Attributes;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.domain.TextBlock;
import com.zensario.book.editor.element.ActionResponse;
import com.zensario.book.editor.element.CreateCommand;
import com.zensario.book.editor.element.HistoryRegistry;
import com.zensario.book.editor.element.MoveCommand;
import com.zensario.book.editor.element.MultiUpdateCommand;
import com.zensario.book.editor.element.RemoveCommand;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NumberingContext;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor")
public class EditorController extends EditorBaseController {
   private static Logger logger = Logger.getLogger(EditorController.class.getName());

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   @LicensedMethod("book")
   @QueryTimeout(timeout = 1)
   public void edit() throws IOException {
      try {
         // Path segment 2 is the chapter id; an unknown chapter answers 404 and ends the request.
         Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, this.getPathSegment(2));
         if (chapter == null) {
            this.response.sendError(404);
            return;
         }

         // Referenced chapters cannot be opened for editing.
         if (chapter.isReferenced()) {
            throw new IllegalStateException("cannot_edit_referenced_chapter");
         }

         // Opening is recorded as an OPENED favourite for this chapter in its own transaction. Any
         // failure rolls back and is rethrown wrapped in a RuntimeException, and the transaction
         // is released either way before the editor page is forwarded.
         TransactionContext trans = RequestContext.getTransaction();

         try {
            trans.begin();
            Favorite favorite = new Favorite();
            favorite.setType(PageKind.OPENED);
            favorite.setSubject(chapter.getId());
            favorite.save();
            trans.commit();
         } catch (Exception e) {
            trans.rollback();
            throw new RuntimeException(e);
         } finally {
            trans.release();
         }

         this.request.setAttribute("chapter", chapter);
         this.forward("/book/editor.jsp");
      } finally {
         // Reached even on the 404 return or an exception.
         NumberingContext.release();
      }

   }

   public void editElement() {
      ChapterElement element = null;
      String elementId;
      // Ids with the unknown prefix get a fresh in-memory element of type normal carrying that id.
      // Such an element has no lookup, version check or access check.
      if ((elementId = this.getPathSegment(2)).startsWith("unknown")) {
         element = new ChapterElement();
         element.setId(elementId);
         element.setType("normal");
      } else {
         element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementId);
         if (element == null) {
            HtmlDiffer.writeElementRemovedHeader(this.response);
            return;
         }

         // Unlike save, a version conflict here stops the request after the header, so no content
         // is sent.
         if (this.hasVersionConflict(element)) {
            HtmlDiffer.writeVersionHeader(this.response, element);
            return;
         }

         (new EditorAccessHandler()).checkElementsAccess(new ChapterElement[]{element});
      }

      this.writeText(BookUtils.renderElementContent(element));
   }

   public void mergeElements() {
      EditorAccessHandler accessHandler = new EditorAccessHandler();
      StringBuilder sb = new StringBuilder();
      String[] elementIds;
      // The id parameter holds ids joined by "|", which must be escaped because split takes a
      // regular expression. For example, "a|b" renders a, then <br><br>, then b.
      int length = (elementIds = this.getParameter("id").split("\\|")).length;

      for(int i = 0; i < length; ++i) {
         String elementId = elementIds[i];
         if (sb.length() > 0) {
            sb.append("<br><br>");
         }

         ChapterElement element;
         // One missing element aborts the merge with the removed header, and none of the text
         // gathered so far is written.
         if ((element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementId)) == null) {
            HtmlDiffer.writeElementRemovedHeader(this.response);
            return;
         }

         accessHandler.checkElementsAccess(new ChapterElement[]{element});
         sb.append(BookUtils.renderElementContent(element));
      }

      this.writeText(sb.toString());
   }

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   public void refresh() {
      // The undo history for this request's editor is cleared first. Then the HTML of every
      // chapter element is written in the order getElements returns.
      HistoryRegistry.getInstance().clear(this.request);
      Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, this.getPathSegment(2));
      if (chapter == null) {
         return;
      }

      for (ChapterElement element : (List<ChapterElement>) chapter.getElements()) {
         this.writeText(element.applyInsertHook());
      }

   }

   @Override
   protected final ChapterElement insertElements(CreateCommand command, String chapterId, String previousId, String nextId) {
      ChapterElement element = null;
      // Without a type parameter, the content is treated as normal text and split into blocks; any
      // other type builds one formatted element.
      String elementType = this.getParameterOrDefault("type", "normal");
      String elementContent = this.getParameter("content");
      if (elementType.equals("normal")) {
         // Each block becomes its own element. Tables and images are chosen by kind, images also
         // getting CONFIG mode url, and other blocks with content take their style as type. Blocks
         // matching none of these leave element null and are skipped.
         for (TextBlock block : (List<TextBlock>) BookUtils.parseBlocks(elementContent)) {
            if (block.isTable()) {
               element = new ChapterElement();
               elementType = "table";
            } else if (block.isImage()) {
               element = new ChapterElement();
               elementType = "image";
               element.setAttribute("CONFIG", (new Attributes("mode", "url")).toQuotedString());
            } else if (block.hasContent()) {
               element = new ChapterElement();
               if ((elementType = block.getStyle()).equals("ordered_list")) {
                  markRenumbered(element);
               }
            }

            if (element != null) {
               element.setAttribute("CHAPTER_ID", chapterId);
               element.setType(elementType);
               element.setContent(block.toHtml());
               // Each new element is linked after the previous one and becomes the next
               // previousId. So blocks A and B inserted between P and N end up in the order P, A,
               // B, N.
               element.link(previousId, nextId);
               previousId = element.getId();
               this.writeText(element.applyInsertHook());
               command.addElement(element);
               // Reset so the next block's null test works. The normal path therefore always
               // returns null, having written each element here, and save writes nothing more.
               element = null;
            }
         }
      } else {
         // A non-normal type makes a single element with content formatted by formatList for that
         // type. It is returned unwritten, so save writes it.
         element = new ChapterElement();
         element.setAttribute("CHAPTER_ID", chapterId);
         element.setType(elementType);
         element.setContent(BookUtils.formatList(elementContent, elementType));
         if (elementType.equals("ordered_list")) {
            markRenumbered(element);
         }

         element.link(previousId, nextId);
         command.addElement(element);
      }

      return element;
   }

   @Override
   protected final ChapterElement updateElement(MultiUpdateCommand command, ChapterElement element) {
      String mergeIds;
      // merge holds ids joined by "|", and the first id is skipped. Each later id that still
      // exists is access-checked, kept for undo and deleted; for example, "7|8|9" deletes 8 and 9.
      if (StringUtils.isNotEmpty(mergeIds = this.getParameter("merge"))) {
         String[] ids = mergeIds.split("\\|");
         for(int i = 1; i < ids.length; ++i) {
            ChapterElement mergedElement;
            if ((mergedElement = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, ids[i])) != null) {
               (new EditorAccessHandler()).checkElementsAccess(new ChapterElement[]{mergedElement});
               command.addUndoElement(mergedElement);
               mergedElement.delete();
            }
         }
      }

      String newType = this.getParameterOrDefault("type", "normal");
      String content = this.getParameter("content");
      String currentType = element.getType();
      // Leaving a list type rewrites the markers in the content: they are stripped for a non-list
      // target and swapped for the other list type. For example, ordered_list to unordered_list
      // calls swapListMarkers with false.
      if (!newType.equals(currentType) && ("ordered_list".equals(currentType) || "unordered_list".equals(currentType))) {
         if (!"ordered_list".equals(newType) && !"unordered_list".equals(newType)) {
            content = BookUtils.stripListMarker(content, "ordered_list".equals(currentType));
         } else {
            content = BookUtils.swapListMarkers(content, "ordered_list".equals(newType));
         }
      }

      String previousId = this.getParameter("previous_id");
      String nextId = this.getParameter("next_id");
      // The neighbour ids go onto the command before any new element is linked.
      command.setPreviousId(previousId);
      command.setNextId(nextId);
      if (newType.equals("normal")) {
         String chapterId = this.getParameter("chapter_id");
         boolean first = true;

         // The first block with content overwrites the edited element and saves it with save2.
         // Each later block becomes a new element chained after the previous one, as in
         // insertElements.
         for (TextBlock block : (List<TextBlock>) BookUtils.parseBlocks(content)) {
            if (block.hasContent()) {
               boolean makeRenumbered = block.getStyle().equals("ordered_list");
               if (first) {
                  element.setType(block.getStyle());
                  element.setContent(block.toHtml());
                  if (makeRenumbered) {
                     markRenumbered(element);
                  }

                  element.save2();
                  first = false;
               } else {
                  element = new ChapterElement();
                  element.setType(block.getStyle());
                  element.setContent(block.toHtml());
                  element.setAttribute("CHAPTER_ID", chapterId);
                  if (makeRenumbered) {
                     markRenumbered(element);
                  }

                  element.link(previousId, nextId);
               }

               previousId = element.getId();
               this.writeText(element.applyInsertHook());
               command.addRedoElement(element);
               // Reset after writing, so if any block had content the method returns null. If no
               // block has content, the edited element is returned unchanged and save writes it.
               element = null;
            }
         }
      } else {
         // Only a switch into ordered_list from another type sets the renumbered config, so an
         // element that stays an ordered_list keeps its CONFIG.
         if (newType.equals("ordered_list") && !"ordered_list".equals(currentType)) {
            markRenumbered(element);
         }

         element.setType(newType);
         element.setContent(BookUtils.formatList(content, newType));
         element.save2();
         command.addRedoElement(element);
      }

      return element;
   }

   private static void markRenumbered(ChapterElement element) {
      // CONFIG holds key/value pairs without outer braces; parseImageConfig adds the braces when
      // reading.
      element.setAttribute("CONFIG", "\"renumbered\": \"true\"");
   }

   @NoTransaction
   public void remove() {
      String[] elementIds;
      // id may be given several times; with no value, nothing happens.
      if (!ArrayUtils.isEmpty(elementIds = this.request.getParameterValues("id"))) {
         ChapterElement firstElement = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementIds[0]);
         ChapterElement lastElement;
         if (elementIds.length == 1) {
            lastElement = firstElement;
         } else {
            lastElement = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementIds[elementIds.length - 1]);
         }

         (new EditorAccessHandler()).checkRangeAccess(firstElement, lastElement);
         Lock lock = EditorLocks.lockFor(firstElement);
         lock.lock();

         try {
            RemoveCommand command = new RemoveCommand(this.getParameter("previous_id"), this.getParameter("next_id"));

            // Ids that no longer resolve are skipped. Each element found is access-checked, kept
            // in the command for undo, then deleted.
            for(int i = 0; i < elementIds.length; ++i) {
               ChapterElement element;
               if ((element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementIds[i])) != null) {
                  (new EditorAccessHandler()).checkElementsAccess(new ChapterElement[]{element});
                  command.addElement(element);
                  element.delete();
               }
            }

            (firstElement.getChapter()).incrementVersion();
            HistoryRegistry.getInstance().push(command, this.request);
         } finally {
            lock.unlock();
         }

      }
   }

   @NoTransaction
   public void move() {
      ChapterElement firstElement;
      // Either end of the range being gone ends the request with the removed header.
      if ((firstElement = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, this.getParameter("first"))) == null) {
         HtmlDiffer.writeElementRemovedHeader(this.response);
      } else {
         ChapterElement lastElement;
         if ((lastElement = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, this.getParameter("last"))) == null) {
            HtmlDiffer.writeElementRemovedHeader(this.response);
         } else {
            (new EditorAccessHandler()).checkRangeAccess(firstElement, lastElement);
            Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, (String)firstElement.getAttribute("CHAPTER_ID"));
            Lock lock = EditorLocks.lockFor(chapter);
            lock.lock();

            try {
               ChapterOrder order = new ChapterOrder(chapter);
               // If first no longer precedes last, the client gets an X-JSON header with code
               // element_order_changed, and nothing moves.
               if (!order.isBefore(firstElement, lastElement)) {
                  this.response.addHeader("X-JSON", (new Attributes("code", "element_order_changed")).toString());
                  return;
               }

               String previousId = this.getParameter("previous_id");
               String nextId = this.getParameter("next_id");
               // When the range and the given neighbours agree with the stored order, the links
               // are swapped. A MoveCommand holding both the before_* and the new neighbours is
               // then recorded, and the version is bumped.
               if (order.isAdjacentWithNeighbors(firstElement, lastElement, previousId, nextId)) {
                  EntityDao.swapLinks(ChapterElement.class, firstElement.getId(), lastElement.getId(), previousId, nextId);
                  String beforePrevious = this.getParameter("before_previous_id");
                  String beforeNext = this.getParameter("before_next_id");
                  HistoryRegistry.getInstance().push(new MoveCommand(firstElement, lastElement, beforePrevious, beforeNext, previousId, nextId), this.request);
                  firstElement.getChapter().incrementVersion();
                  return;
               }

               // When isNeighborsMatched holds, the request ends with no header and no change;
               // otherwise the unlinked header is sent.
               if (order.isNeighborsMatched()) {
                  return;
               }

               HtmlDiffer.writeUnlinkedHeader(this.response);
            } finally {
               lock.unlock();
            }

         }
      }
   }

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   @NoTransaction
   public void copyElement() {
      String idsParam;
      if (StringUtils.isEmpty(idsParam = this.getParameter("id"))) {
         return;
      }

      String[] elementIds;
      // A value made only of separators, such as "|", splits into an empty array because split
      // drops trailing empty strings, so nothing is copied.
      if (ArrayUtils.isEmpty(elementIds = idsParam.split("\\|"))) {
         return;
      }

      Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, this.getParameter("chapter_id"));
      Lock lock = EditorLocks.lockFor(chapter);
      lock.lock();

      try {
         String previousId = this.getParameter("previous_id");
         String nextId = this.getParameter("next_id");
         ChapterOrder order = new ChapterOrder(chapter);
         // Adjacency is checked before any lookup, so stale neighbours end the request with the
         // unlinked header.
         if (!order.isAdjacent(previousId, nextId)) {
            HtmlDiffer.writeUnlinkedHeader(this.response);
            return;
         }

         CreateCommand command = new CreateCommand(previousId, nextId);

         ChapterElement[] elements = new ChapterElement[elementIds.length];
         // All source elements must resolve before any copy is made. One missing id ends the
         // request with the removed header and nothing copied.
         for (int i = 0; i < elementIds.length; ++i) {
            if ((elements[i] = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementIds[i])) == null) {
               HtmlDiffer.writeElementRemovedHeader(this.response);
               return;
            }
         }

         (new EditorAccessHandler()).checkElementsAccess(elements);

         // Copies are chained after previous_id in the order the ids were given, and each one is
         // written as soon as it is linked.
         for (ChapterElement element : elements) {
            ChapterElement copy = element.copyFor(chapter);
            copy.link(previousId, nextId);
            this.writeText(copy.applyInsertHook());
            previousId = copy.getId();
            command.addElement(copy);
         }

         chapter.incrementVersion();
         HistoryRegistry.getInstance().push(command, this.request);
      } finally {
         lock.unlock();
      }

   }

   @NoTransaction
   public void changeType() {
      EditorAccessHandler accessHandler = new EditorAccessHandler();
      // id and type are parallel arrays: the i-th type is applied to the i-th id, so type needs at
      // least as many values as id. Ids that no longer resolve are skipped.
      String[] elementIds = this.request.getParameterValues("id");
      String[] types = this.request.getParameterValues("type");
      String chapterId = this.getParameter("chapter_id");
      Lock lock = EditorLocks.lockFor(chapterId);
      lock.lock();

      try {
         for(int i = 0; i < elementIds.length; ++i) {
            ChapterElement element;
            if ((element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementIds[i])) != null) {
               accessHandler.checkElementsAccess(new ChapterElement[]{element});
               element.setType(types[i]);
               element.save2();
            }
         }

         Chapter.findById(chapterId).incrementVersion();
      } finally {
         lock.unlock();
      }
   }

   @NoTransaction
   public void undo() {
      String chapterId;
      // Path segment 2 is the chapter id used for the lock and the version bump; the editor header
      // selects which history is undone.
      Lock lock = EditorLocks.lockFor(chapterId = this.getPathSegment(2));
      lock.lock();

      try {
         ActionResponse action;
         // A null result writes nothing, but the chapter version is still bumped below.
         if ((action = HistoryRegistry.getInstance().undo(this.request.getHeader("editor"))) != null) {
            HtmlDiffer.writeEditorMessage(this.response, action);
            this.writeText(action.getMessage());
         }

         Chapter chapter = Chapter.findById(chapterId);
         if (chapter != null) {
            chapter.incrementVersion();
         }
      } finally {
         lock.unlock();
      }

   }

   @NoTransaction
   public void redo() {
      String chapterId;
      Lock lock = EditorLocks.lockFor(chapterId = this.getPathSegment(2));
      lock.lock();

      try {
         ActionResponse action;
         // Mirrors undo, replaying the next command from the same editor's history.
         if ((action = HistoryRegistry.getInstance().redo(this.request.getHeader("editor"))) != null) {
            HtmlDiffer.writeEditorMessage(this.response, action);
            this.writeText(action.getMessage());
         }

         Chapter chapter = Chapter.findById(chapterId);
         if (chapter != null) {
            chapter.incrementVersion();
         }
      } finally {
         lock.unlock();
      }

   }

   public void closeEditor() {
      String editorId;
      // Logs the editor id and user, then drops that editor's whole undo history.
      logger.info(new StringBuilder("close_editor_").append(editorId = this.request.getHeader("editor")).append("_by_").append(this.getUser().getUserid()).toString());
      HistoryRegistry.getInstance().remove(editorId);
   }
}
