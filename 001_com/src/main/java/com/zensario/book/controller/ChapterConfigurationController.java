/*
 * Lets a book owner apply one set of display and export options to several chapters at once. load
 * writes a header, a form of option fields, a list of the book's chapters nested under their
 * parts, and a script bound to the book id. save builds the option values from the request twice,
 * with and without the renumbered pair, and writes the matching array to each submitted chapter
 * that belongs to the book. The field names built in load must stay in step with the chapter[...]
 * parameter names read in buildSettings.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.SectionView;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.Set;

@Route(value = "/chapter_configuration")
public class ChapterConfigurationController extends RequestController
{
    @Override
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    public void load()
    {
        Book book = BookRepository.findBook(getPathSegment(2));
        
        if (book == null)
        {
            sendNotFound();
            
            return;
        }
        
        write(new UIApplicationHeader("label.configure_chapter", UI.SIMPLE).configure(header ->
        {
            header.addLinkTo("back", "/book/view/" + book.getId());
        }));
        
        write(new UIForm("chapter").configure(form ->
        {
            form.addFieldset("label.option", fieldset ->
            {
                fieldset.addSelectField("section_view", selection ->
                {
                    // The views are listed in this fixed order, each with its value as the
                    // submitted value and its translated name as the label.
                    for (SectionView view : new SectionView[]{SectionView.NONE, SectionView.TAB, SectionView.ACCORDION, SectionView.OPENED_ACCORDION})
                    {
                        selection.addOption(view.getValue(), I18n.translateCurrent(view.getName()));
                    }
                });
                
                fieldset.addCheckSelectField("hide_toc", I18n.translateCurrent("label.option"), select ->
                {
                    select.addCheckbox("hide_toc", checkbox ->
                    {
                        checkbox.addOption("true", I18n.translateCurrent("label.hide_viewer_toc"));
                    });
                    
                    // The level selection belongs to the hide_toc checkbox; buildSettings keeps
                    // the level only while that checkbox is ticked.
                    select.addSelection("hide_toc_level", selection ->
                    {
                        for (StyleType type : new StyleType[]{StyleType.HEADING1, StyleType.HEADING2, StyleType.HEADING3, StyleType.HEADING4, StyleType.HEADING5})
                        {
                            // Label keys come from the enum name, so HEADING1 gives the key
                            // label.heading1.
                            String t = type.toString();
                            
                            selection.addOption(t, I18n.translateCurrent("label." + t.toLowerCase()));
                        }
                    });
                });
                
                // Fields built with UI.HIDE are still read by buildSettings, as
                // chapter[edit_disabled], chapter[renumbered] and chapter[hide_chapter_toc].
                fieldset.addCheckboxField("edit_disabled", checkbox ->
                {
                    checkbox.addOption("true", I18n.translateCurrent("label.disable_edit"));
                    
                }, UI.HIDE);
                
                fieldset.addCheckboxField("renumbered", checkbox ->
                {
                    checkbox.addOption("true", I18n.translateCurrent("label.renumbered"));
                    
                }, UI.HIDE);
                            
                fieldset.addCheckboxField("hide_chapter_toc", checkbox ->
                {
                    checkbox.addOption("true", I18n.translateCurrent("label.hide_chapter_toc"));
                    
                }, UI.HIDE);
                
                fieldset.addCheckboxField("exclude", checkbox ->
                {
                    // Each option's value is the export type's value; buildSettings joins the
                    // ticked ones with commas and lowercases them.
                    for (ExportType type : new ExportType[]{ExportType.WEB, ExportType.PDF, ExportType.EPUB})
                    {
                        checkbox.addOption(type.getValue(), type.getName());
                    }
                });
            });
            
            form.addFieldset("label.select_chapter", fieldset ->
            {
                fieldset.addLinkTo("all", "#");
                
                UIList list = new UIList("chapter", UI.PANEL, UI.X_LARGE);
                
                // child records whether following chapters nest under the last part;
                // previousChapter feeds the back-matter rule below.
                Chapter chapter, previousChapter = null;
                boolean child = false;

                for (Chapter c : book.getChapters())
                {
                    // Parts, front matter and always-top chapters start again at the top level;
                    // the sequence Part A, Ch1, Ch2, Part B, Ch3 gives A with Ch1 and Ch2 nested,
                    // then B with Ch3 nested.
                    if ((chapter = c).isPart() || chapter.isFrontMatter() || chapter.isAlwaysTop())
                    {
                        child = false;
                    }
                    
                    // Back matter nests under an appendix part and keeps the nesting of a preceding appendix
                    if (chapter.isBackMatter())
                    {
                        // An appendix directly after a part nests only if that part is an appendix
                        // part; an appendix after another appendix keeps the current nesting; any
                        // other back matter goes to the top level.
                        child = (previousChapter != null && previousChapter.isPart() && chapter.isAppendix()) ? previousChapter.isAppendixPart() : ((previousChapter != null && chapter.isAppendix() && previousChapter.isAppendix()) ? child : false);
                    }

                    if (child)
                    {
                        list.addSubItem(chapter.getEscapedTitle(EscapeMode.JSON_MD), chapter.getId(), null, Integer.MIN_VALUE);
                    }
                    else
                    {
                        list.addItem(chapter.getEscapedTitle(EscapeMode.JSON_MD), chapter.getId());
                        
                        // The flag is set after the part is added at the top level, so only the
                        // chapters after it nest.
                        if (chapter.isPart())
                        {
                            child = true;
                        }
                    }
                    
                    previousChapter = chapter;
                }           

                fieldset.addComponent(list);
            }); 
            
            form.addSaveButton();
            form.addCancelLink("/book/view/" + book.getId());
        }));

        write(new UIScript("new ChapterConfiguration('" + book.getId() + "');"));
    }
 
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    public void save()
    {
        // Here the book is loaded through ModelDao, while load uses BookRepository.
        Book book = ModelDao.findById(Book.class, getPathSegment(2));

        if (book == null)
        {
            sendNotFound();
            
            return;
        }
        
        // Both arrays are built once per request and shared by every chapter saved below.
        Object settings[] = buildSettings(false);
        Object appendixPartSettings[] = buildSettings(true);
        Chapter chapter;
        // These are the ids of this book's chapters; a submitted chapter id that does not exist or
        // belongs to another book is skipped.
        Set<Object> bookChapterIds = new HashSet<>();
        
        for (Chapter c : book.getChapters())
        {
            bookChapterIds.add(c.getId());
        }
        
        for (String chapterId : getParameterValues("chapter[chapter]"))
        {
            if ((chapter = Chapter.findChapter(chapterId)) != null && bookChapterIds.contains(chapter.getId()))
            {
                // Every part gets the array with the renumbered pair; all other chapters get the
                // shorter one.
                chapter.setConfig(chapter.isPart() ? appendixPartSettings : settings);
                chapter.save();
            }
        }
        
        // The client is sent back to the book view once all matching chapters are saved.
        addSendToHeader("/r/book/view/" + book.getId());
    }

    // Alternating key/value pairs; the renumbered flag is only included for parts
    private Object[] buildSettings(boolean appendixPart)
    {
        // Six pairs fill 12 slots, and the renumbered pair adds two more for 14, so the size has
        // to change whenever a pair is added or removed.
        Object settings[] = new Object[appendixPart ? 14 : 12];
        int i = 0;
        
        settings[i++] = "section_view";
        settings[i++] = getParameter("chapter[section_view]");
        settings[i++] = "hide_toc";
        // Unticked flags are stored as null rather than false.
        settings[i++] = "true".equals(getParameter("chapter[hide_toc]")) ? "true" : null;
        settings[i++] = "hide_toc_level";
        // The level is kept only while hide_toc is ticked; otherwise it is null.
        settings[i++] = "true".equals(getParameter("chapter[hide_toc]")) ? getParameter("chapter[hide_toc_level]") : null;
        settings[i++] = "edit_disabled";
        settings[i++] = "true".equals(getParameter("chapter[edit_disabled]")) ? "true" : null;
        if (appendixPart)
        {
            settings[i++] = "renumbered";
            settings[i++] = "true".equals(getParameter("chapter[renumbered]")) ? "true" : null;
        }
        settings[i++] = "hide_chapter_toc";
        settings[i++] = "true".equals(getParameter("chapter[hide_chapter_toc]")) ? "true" : null;
        
        // The servlet API returns null here when no exclude box is ticked.
        String values[] = request.getParameterValues("chapter[exclude]");

        settings[i++] = "export_exclude";
        // The ticked values are joined with commas and lowercased, so a and B become a,b; null or
        // an empty array gives null.
        settings[i++] = (values != null && values.length > 0) ? StringUtils.join(values, ",").toLowerCase() : null;
        
        return settings;
    }
}
