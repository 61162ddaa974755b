/*
 * Backs the editor's find-and-replace panel for a chapter. find highlights matches in every
 * element and writes them out, replace changes one match in one element, and replaceAll changes
 * every match in the chapter. Both replace paths save the new text, then write a highlighted copy
 * and push an undo command. Images are searched only in the caption inside their CONFIG, tables
 * and ordinary text in their content, and other special block types are written untouched.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.FindHighlighter;
import com.zensario.book.editor.element.HistoryRegistry;
import com.zensario.book.editor.element.ReplaceAllCommand;
import com.zensario.book.editor.element.ReplaceCommand;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NumberingContext;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_find")
public class EditorFindController extends BaseController {
   @Override
   public void load() {
      // Exposes the book of the chapter in path segment 2 to the find page.
      this.request.setAttribute("book", Chapter.findById(this.getPathSegment(2)).getBook());
      this.forward("/book/editor_task_find.jsp");
   }

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   public void find() {
      try {
         Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, this.getPathSegment(2));
         FindHighlighter highlighter = new FindHighlighter(this.getParameter("text"), this.isCaseSensitive());

         // Highlighting changes only the loaded elements before they are written; find calls no
         // save method.
         for (ChapterElement element : (List<ChapterElement>) chapter.getElements()) {
            if (element.isImage()) {
               Attributes config;
               if ((config = parseImageConfig(element)) != null) {
                  config.put("caption", highlighter.markMatches(config.get("caption")).toString());
                  element.setAttribute("CONFIG", config.toQuotedString());
               }
            } else if (element.isTable() || !BookUtils.isSpecialBlockType(element.getType())) {
               element.setContent(highlighter.markMatches(element.getContent()).toString());
            }

            this.writeText(element.applyInsertHook());
         }

         // refresh_undo_manager=true also clears this editor's undo history.
         if ("true".equals(this.getParameter("refresh_undo_manager"))) {
            HistoryRegistry.getInstance().clear(this.request);
         }
      } finally {
         NumberingContext.release();
      }

   }

   private static Attributes parseImageConfig(ChapterElement element) {
      String config;
      // CONFIG is stored without braces, so it is wrapped in { } before parsing; for example,
      // "caption": "x" becomes {"caption": "x"}. With no CONFIG or an empty caption, null is
      // returned and the image is passed over.
      if (StringUtils.isNotEmpty(config = (String)element.getAttribute("CONFIG")) && StringUtils.isNotEmpty(element.getConfigValue("caption"))) {
         return (new AttributesParser()).parse((new StringBuilder("{")).append(config).append("}").toString());
      } else {
         return null;
      }
   }

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   @NoTransaction
   public void replace() {
      String elementId = this.getPathSegment(2);
      String searchText = this.getParameter("text");
      String replacement = this.getParameter("replace_with");
      // index chooses which match inside the element replaceAt changes.
      int index = this.getIntParameter("index");
      ChapterElement element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, elementId);
      String elementContent = null;
      FindHighlighter highlighter = new FindHighlighter(searchText, this.isCaseSensitive());
      // The lock here is taken per element, not per chapter.
      Lock lock = EditorLocks.lockFor(element);
      lock.lock();

      try {
         Attributes config;
         if (element.isImage()) {
            if ((config = parseImageConfig(element)) != null) {
               String caption;
               // The caption before replacement is kept as the undo text.
               elementContent = caption = config.get("caption");
               caption = highlighter.replaceAt(caption, replacement, index).toString();
               config.put("caption", caption);
               element.setAttribute("CONFIG", config.toQuotedString());
               // Saved before highlighting, so the marks added next appear only in the written
               // copy, not in the stored caption.
               element.save2();
               caption = highlighter.markMatches(caption).toString();
               config.put("caption", caption);
               element.setAttribute("CONFIG", config.toQuotedString());
            }
         } else if (element.isTable() || !BookUtils.isSpecialBlockType(element.getType())) {
            String elementContent2;
            elementContent = elementContent2 = element.getContent();
            elementContent2 = highlighter.replaceAt(elementContent2, replacement, index).toString();
            element.setContent(elementContent2);
            // The same save-then-mark order keeps highlight markup out of the stored content.
            element.save2();
            element.setContent(highlighter.markMatches(elementContent2).toString());
         }

         (element.getChapter()).incrementVersion();
         // For an image without a caption, elementContent stays null, and that null is what the
         // command receives as old text.
         HistoryRegistry.getInstance().push(new ReplaceCommand(element, elementContent), this.request);
         this.writeText(element.applyInsertHook());
      } finally {
         lock.unlock();
         NumberingContext.release();
      }

   }

   @Secured(roles = {Role.WRITER}, tags = {"owner", "collaborator"}, handler = EditorAccessHandler.class)
   @NoTransaction
   public void replaceAll() {
      Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, this.getPathSegment(2));
      String replacement = this.getParameter("replace_with");
      FindHighlighter highlighter = new FindHighlighter(this.getParameter("text"), this.isCaseSensitive());
      Lock lock = EditorLocks.lockFor(chapter);
      lock.lock();

      try {
         ReplaceAllCommand command = new ReplaceAllCommand();

         for (ChapterElement element : (List<ChapterElement>) chapter.getElements()) {
            Attributes config;
            if (element.isImage()) {
               if ((config = parseImageConfig(element)) != null) {
                  String originalCaption = config.get("caption");
                  String caption = highlighter.replaceAll(originalCaption, replacement).toString();
                  // getMatchCount reflects the replaceAll call just made, so only elements that
                  // had a match are saved and recorded with their previous text.
                  if (highlighter.getMatchCount() > 0) {
                     config.put("caption", caption);
                     element.setAttribute("CONFIG", config.toQuotedString());
                     element.save2();
                     command.addElement(element, originalCaption);
                  }
               }
            } else if (element.isTable() || !BookUtils.isSpecialBlockType(element.getType())) {
               String elementContent = element.getContent();
               element.setContent(highlighter.replaceAll(element.getContent(), replacement).toString());
               if (highlighter.getMatchCount() > 0) {
                  element.save2();
                  element.setContent(highlighter.markMatches(element.getContent()).toString());
                  command.addElement(element, elementContent);
               }
            }

            // Every element is written, changed or not. Changed text comes back highlighted, while
            // changed captions are written without marks.
            this.writeText(element.applyInsertHook());
         }

         chapter.incrementVersion();
         HistoryRegistry.getInstance().push(command, this.request);
      } finally {
         lock.unlock();
         NumberingContext.release();
      }

   }

   private boolean isCaseSensitive() {
      // Only the exact value true turns case sensitivity on; a missing parameter leaves it off.
      return "true".equals(this.getParameter("case_sensitive"));
   }
}
