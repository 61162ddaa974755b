/*
 * Machine-translates one chapter from the source locale to the target locale, using the posted
 * similarity value. The ChapterTranslationTask is registered through putProgress under the chapter
 * id before any translation starts. Failures are printed and recorded on that task as an
 * ErrorReport.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterTranslationTask;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorReport;

@Route(value = "/auto_translate")
public class AutoTranslateController extends ProgressController {
    
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
    public void translate() {
        
        // The task is declared outside the try so the catch block can attach the error to it. It
        // is still null if parsing fails first, for example when similarity is not a number, and
        // then the error is only printed.
        ChapterTranslationTask task = null;
        
        try {
            String chapterId = getPathSegment(2);
            
            String sourceLocale = getParameter("source");
            
            String targetLocale = getParameter("target");
            
            int similarity = Integer.parseInt(getParameter("similarity"));
            
            Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
            
            putProgress(chapterId, task = new ChapterTranslationTask(chapter, sourceLocale, targetLocale, similarity));
            
            task.translateAll();
            
            // This is reached only when translateAll returns without throwing.
            task.markComplete();
        }
        catch (Exception e) {
            
            e.printStackTrace();
            
            if (task != null) {
                
                task.addError(new ErrorReport(e));
            }
        }
    }
}
