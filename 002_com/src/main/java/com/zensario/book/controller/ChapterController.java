/*
 * Creates, edits and deletes the chapters of a book, taking the book id from path segment 2 and
 * the chapter id from path segment 3. On create, a posted chapter is validated and added through
 * FrontMatterBuilder, then placed in the book's chapter order by its type before that order is
 * written back. Create and update share applyChapterConfig, which turns form flags into the
 * chapter's CONFIG attribute. Deletion takes two steps: remove acts only when no other chapter
 * references the target. Otherwise it answers with a CONFIRM header, confirmRemoveWithReferenced
 * lists the referencing chapters, and removeWithReferenced deletes them together with the target.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.validation.ValidationResult;
import com.zensario.base.web.html.ListPanel;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.FrontMatterBuilder;
import com.zensario.model.EntityDao;
import com.zensario.model.query.ElementValidator;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path="/chapter")
public class ChapterController extends BaseController {
    /**
     * Records who removed which chapter, as title_booktitle/id followed by the user id.
     */
    private Logger logger = Logger.getLogger(ChapterController.class.getName());
    

	/**
	 * On GET shows an empty chapter form, and on POST binds the chapter from chapter[...]
	 * parameters. chapter[type] must name a ChapterType constant, because valueOf throws for any
	 * other value and for a missing parameter.
	 */
	@Secured(roles = { Role.WRITER }, handler = BookAccessHandler.class, tags = { "owner" })
        @NoTransaction        
	@LicensedMethod("book")
	public void create() {
		Book book = (Book) EntityDao.findFirstById(Book.class, getPathSegment(2));
		request.setAttribute("book", book);
		if (isPost()) {
			Chapter chapter = (Chapter) bindRequestWithPrefix(Chapter.class,"chapter");
			chapter.setType(ChapterType.valueOf(getParameter("chapter[type]")));
                        applyChapterConfig(chapter);
			ValidationResult vr = new ValidationResult();
			new ElementValidator(book).validate(vr, chapter);
			// Invalid input re-renders the form with the results under _vr and the unsaved
			// chapter, so the user's entries are kept.
			if (!vr.isValid()) {
				request.setAttribute("_vr", vr);
				request.setAttribute("chapter", chapter);
				forward("/book/chapter_form.jsp");
				return;
			}

			FrontMatterBuilder batch = new FrontMatterBuilder(book);
                       
                        batch.addChapter(chapter);
                       
                        // Reordering runs only when the book already has chapters. With an empty
                        // list the order is not written back here.
                        List<Chapter> chapters = book.getChapters();
			if(!chapters.isEmpty()){
				//old id should be replaced by the new chapter
				for(Iterator i = chapters.iterator(); i.hasNext();){
					Chapter c = (Chapter)i.next();
					if(c.getId().equals(chapter.getId())){
						i.remove();
						break;
					}
				}
			
                                // The size is taken after the old entry is removed, so the check
                                // below can tell whether any branch inserted the chapter.
                                int chaptersSize = chapters.size();
				// Placement by type: a title chapter goes first, and this test comes before the
				// front matter test. Front matter goes before the first chapter that is not front
				// matter. A main chapter goes before the first back matter chapter.
				if(chapter.getType() == ChapterType.TITLE) {
					chapters.add(0, chapter);
				} else if(chapter.isFrontMatter()) {
				    for(int i = 0; i < chaptersSize; i++) {
				    	Chapter c =  chapters.get(i);
				    	if(!c.isFrontMatter()) {
				    		chapters.add(i, chapter);
				    		break;
				    	}
				    }
                                } else if(chapter.getType() == ChapterType.APPENDIX) {
                                    // An appendix goes right after the first run of appendices.
                                    // Example: for [Ch1, AppA, AppB, Index] the flag turns on at
                                    // AppA, and the new appendix is inserted at index 3, before
                                    // Index. With no appendix yet, nothing is inserted here.
                                    boolean startAppendix = false;
                                    for(int i = 0; i < chaptersSize; i++){
                                        Chapter c = chapters.get(i);
                                        if(startAppendix && c.getType() != ChapterType.APPENDIX){
                                            chapters.add(i, chapter);
                                            break;
                                        }
                                        if(c.getType() == ChapterType.APPENDIX)
                                            startAppendix = true;
                                    }
				} else if(chapter.isMain()) {
					for(int i = 0; i < chaptersSize; i++) {
						Chapter c =  chapters.get(i);
						if(c.isBackMatter()) {
							chapters.add(i, chapter);
							break;
						}
					}
				}

                                // No branch inserted the chapter, for example a main chapter in a
                                // book without back matter, or the first appendix. The chapter is
                                // then appended at the end.
                                if(chaptersSize == chapters.size()) {
                                    chapters.add(chapter);
                                }
                                // Writes the reordered list back as the book's element records.
                                book.toElementRecords(chapters);                            
			}
			addSendToHeader("/r/book/view/" + book.getId());
		} else {			
			request.setAttribute("chapter", new Chapter());
			forward("/book/chapter_form.jsp");
		}
	}
	
	/**
	 * On POST, overwrites title, subtitle, author, alias, type and always-top from the form, with
	 * always-top falling back to 0 when absent, then validates and saves. Unlike create, the
	 * chapter order is left unchanged even when the type changes.
	 */
	@Secured(roles = { Role.WRITER }, handler = BookAccessHandler.class, tags = { "owner" })
        @NoTransaction          
	@LicensedMethod("book")
	public void update() {
		Book book = (Book) EntityDao.findFirstById(Book.class, getPathSegment(2));
		request.setAttribute("book", book);

		Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class,getPathSegment(3));
		if (isPost()) {
			chapter.setTitle(getParameter("chapter[title]"));
			chapter.setSubtitle(getParameter("chapter[subtitle]"));
			chapter.setAuthor(getParameter("chapter[author]"));
			chapter.setAlias(getParameter("chapter[alias]"));
			chapter.setType(ChapterType.valueOf(getParameter("chapter[type]")));
			chapter.setAlwaysTop(getIntParameterOrDefault("chapter[always_top]", 0));
                        applyChapterConfig(chapter);
			ValidationResult vr = new ValidationResult();
			new ElementValidator(book).validate(vr, chapter);
			if (!vr.isValid()) {
				request.setAttribute("_vr", vr);
				request.setAttribute("chapter", chapter);
				forward("/book/chapter_form.jsp");
				return;
			}
			chapter.save2();
			addSendToHeader("/r/book/view/" + book.getId());
		} else {			
			request.setAttribute("chapter", chapter);
			forward("/book/chapter_form.jsp");
		}
	}
   
        /**
         * Rebuilds the CONFIG attribute from scratch, so any flag not posted as exactly "true" is
         * dropped from the chapter. Export exclusions are joined and lower-cased, for example PDF
         * and Epub become "pdf,epub".
         */
        private void applyChapterConfig(Chapter chapter) {      
                Attributes attributes = new Attributes();
                if("true".equals(getParameter("chapter[edit_disabled]"))){
                    attributes.put("edit_disabled", "true");
                }

                if("true".equals(getParameter("chapter[renumbered]"))){
                    attributes.put("renumbered", "true");
                }
                
                if(chapter.isPart() && "true".equals(getParameter("chapter[appendix_part]"))) {//this flag only applies to parts
                    attributes.put("appendix_part", "true");
                }
                
                String[] exportExcludes = request.getParameterValues("chapter[export_exclude]");
                if(exportExcludes != null && exportExcludes.length > 0) {
                    attributes.put("export_exclude", StringUtils.join(exportExcludes, ",").toLowerCase());
                }
               
                chapter.setAttribute("CONFIG", attributes.toQuotedString());
        }
        
	/**
	 * Removes the chapter and logs it only when no other chapter references it. Otherwise it adds
	 * a CONFIRM header and changes nothing.
	 */
	@Secured(roles = { Role.WRITER }, handler = BookAccessHandler.class, tags = { "owner" })
        @NoTransaction        
	public void remove() {
		Book book = (Book) EntityDao.findFirstById(Book.class, getPathSegment(2));
		Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, getPathSegment(3));
		List<Chapter> references = chapter.getReferencedChapters();
                if(references.isEmpty()) {
                	book.removeChapter(chapter);
                        logger.info("chapter(" + chapter.getTitle()+"_"+book.getTitle()+"/"+chapter.getId() + ")_removed_by_" + this.getUser().getUserid());
                } else {
                    response.addHeader("CONFIRM", "true");
                }
	}
        
	/**
	 * Adds an UPDATE header and shows the confirmation page, listing each referencing chapter as
	 * "[book title] chapter title".
	 */
	@Secured(roles = { Role.WRITER }, handler = BookAccessHandler.class, tags = { "owner" })
	public void confirmRemoveWithReferenced() {
		Book book = (Book) EntityDao.findFirstById(Book.class, getPathSegment(2));
		Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, getPathSegment(3));
		List<Chapter> references = chapter.getReferencedChapters();

		response.addHeader("UPDATE", "true");
                
		request.setAttribute("book", book);
		request.setAttribute("chapter", chapter);

		ListPanel panel = new ListPanel();
		for(Chapter r : references) {
			panel.addItem("[" + r.getBook().getTitle() + "] " + r.getTitle());
		}
		request.setAttribute("chapter_panel", panel);
		forward("/book/chapter_remove_referenced.jsp");
	}
        
	/**
	 * Removes each referencing chapter from its own book first, logging each one, then removes the
	 * chapter itself and sends the client to the book view.
	 */
	@Secured(roles = { Role.WRITER }, handler = BookAccessHandler.class, tags = { "owner" })
        @NoTransaction        
	public void removeWithReferenced() {
		Book book = (Book) EntityDao.findFirstById(Book.class, getPathSegment(2));
		Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, getPathSegment(3));
		List<Chapter> references = chapter.getReferencedChapters();
                
		for (Chapter c : references) {
                    logger.info("referenced_chapter(" + c.getTitle()+"_"+c.getBook().getTitle()+"/"+c.getId() + ")_removed_by_" + this.getUser().getUserid());
                    c.getBook().removeChapter(c);
		}
		
                book.removeChapter(chapter);
               
		addSendToHeader("/r/book/view/" + book.getId());
                logger.info("chapter(" + chapter.getTitle()+"_"+book.getTitle()+"/"+chapter.getId() + ")_removed_by_" + this.getUser().getUserid());
	}                    
}
