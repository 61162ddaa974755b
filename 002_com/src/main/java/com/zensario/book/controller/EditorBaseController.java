/*
 * Handles the editor's save request for one chapter element. Under a lock keyed by the chapter id,
 * it either inserts a new element between two neighbours or updates a stored one, then bumps the
 * chapter version. The actual element building is left to the subclass methods insertElements and
 * updateElement, and each change is pushed onto the undo history for the current request. After
 * the lock is released, the resulting element's HTML is written, and the numbering context is
 * released at the end whether the save succeeds or throws.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterOrder;
import com.zensario.book.editor.element.CreateCommand;
import com.zensario.book.editor.element.HistoryRegistry;
import com.zensario.book.editor.element.MultiUpdateCommand;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NumberingContext;

import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;

public abstract class EditorBaseController extends BaseController {
   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   @NoTransaction
   public void save() {
      try {
         String elementId = getParameter("id");
         ChapterElement element;
         String chapterId;
         // Saves to the same chapter run one at a time, and the lock is released before the
         // response is written.
         Lock lock = EditorLocks.lockFor(chapterId = getParameter("chapter_id"));
         lock.lock();

         try {
            // ids starting with "unknown" belong to elements that are not stored yet
            element = !StringUtils.isEmpty(elementId) && !elementId.startsWith("unknown") 
                  ? updateExistingElement(elementId) 
                  : this.insertNewElement();
            Chapter chapter = Chapter.findById(chapterId);
            if (chapter != null) {
               chapter.incrementVersion();
            }
         } finally {
            lock.unlock();
         }

         // A null element, from a refused insert or a deleted element, writes no body; the header
         // written earlier carries the outcome.
         if (element != null) {
            this.writeText(element.applyInsertHook());
         }
      } finally {
         NumberingContext.release();
      }

   }

   protected final ChapterElement insertNewElement() {
      ChapterElement element = null;
      String chapterId = getParameter("chapter_id");
      String previousId = getParameter("previous_id");
      String nextId = getParameter("next_id");
      ChapterOrder order = new ChapterOrder(chapterId);
      // Insertion only happens when previous_id and next_id are still neighbours in the chapter
      // order. Otherwise the client gets the unlinked header and null comes back, so nothing is
      // created or recorded.
      if (order.isAdjacent(previousId, nextId)) {
         CreateCommand command = new CreateCommand(previousId, nextId);
         element = this.insertElements(command, chapterId, previousId, nextId);
         HistoryRegistry.getInstance().push(command, this.request);
      } else {
         HtmlDiffer.writeUnlinkedHeader(this.response);
      }

      return element;
   }

   protected final ChapterElement updateExistingElement(String elementId) {
      ChapterElement element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementId);
      // A deleted element yields the removed header and null instead of an update.
      if (element == null) {
         HtmlDiffer.writeElementRemovedHeader(this.response);
         return null;
      } else {
         (new EditorAccessHandler()).checkElementsAccess(new ChapterElement[]{element});
         // A stale version only adds the version header; the update below still goes ahead.
         if (this.hasVersionConflict(element)) {
            HtmlDiffer.writeVersionHeader(this.response, element);
         }

         MultiUpdateCommand command = new MultiUpdateCommand();
         // The undo entry is given the element as first loaded, before updateElement changes
         // anything.
         command.addUndoElement(element);
         element = this.updateElement(command, (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementId));
         HistoryRegistry.getInstance().push(command, this.request);
         return element;
      }
   }

   protected abstract ChapterElement insertElements(CreateCommand command, String chapterId, String previousId, String nextId);

   protected abstract ChapterElement updateElement(MultiUpdateCommand command, ChapterElement element);

   protected final boolean hasVersionConflict(ChapterElement element) {
      String version;
      // A missing or empty version parameter means no conflict. Otherwise it is compared as a
      // number, so "3" against a stored version of 4 is a conflict, and a non-numeric value throws
      // NumberFormatException.
      return StringUtils.isNotEmpty(version = this.getParameter("version")) && Integer.parseInt(version) != element.getVersion();
   }
}
