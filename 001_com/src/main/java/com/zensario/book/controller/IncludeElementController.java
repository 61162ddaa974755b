/*
 * Renders the dialog used to include chapter content. load writes an empty chapter selector and a
 * panel container. getChapterPanel fills a table for one chapter: one checkbox for the whole
 * chapter, then one per element next to that element's rendered output. Rendering uses a default
 * theme and the current numbering context, pointed at the chapter and then at each element in
 * turn.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.RevisionAnnotation;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

@Route("/include_element")
public class IncludeElementController extends RequestController {

	@Override
	@RevisionAnnotation(1)
	public void load() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("div","class","chapter_selector");
		builder.openTag("a","id","include_chapter_selector","href","#").localizedText("label.select_chapter").openTag("/a");
		builder.openTag("span").openTag("/span");
		builder.openTag("/div");		
		builder.openTag("div","id","include_chapter_panel").openTag("/div");
		write(builder);
	}

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator","reviewer"})
	public void getChapterPanel() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("table");
		// The context is fetched before the try block, and the release in finally runs however
		// rendering ends.
		NumberingContext n = NumberingContext.current();
		try {
			Chapter chapter = ModelDao.findById(Chapter.class,getPathSegment(2));
			Theme theme = AppHelper.createDefaultTheme();
			// The chapter level is reset and the chapter set before any element renders, so
			// numbering starts fresh for this chapter.
			n.resetChapterLevel();
			n.setChapter(chapter);
			builder.openTag("tr","class","first_row");
		    builder.openTag("th");
		    builder.emptyTag("input","id","include_chapter","type","checkbox","value",chapter.getId());
			builder.openTag("/th");
			builder.openTag("td").appendText(I18n.translateCurrent("label.include_chapter")).openTag("/td");
			builder.openTag("/tr");
			for (ChapterElement element : chapter.getElements()) {						
				// The source path is set per element before its text is produced, so numbers are
				// tied to that element.
				n.setSourcePath(element.getId());
				builder.openTag("tr");
			    // Headings carry their level as data-level by stripping "heading" from the type,
			    // so "heading2" gives "2"; other elements get null.
			    String level = element.isHeading() ? element.getType().replace("heading","") : null;
				builder.openTag("th");
				builder.emptyTag("input","id","include_" + element.getId(),"type","checkbox","value",element.getId(),"data-level",level);
				builder.openTag("/th");
				builder.openTag("td");
				if (element.isObject()) {
					builder.appendText(element.getObjectHtml());
				} else if (element.isOrderedList() && "true".equals(element.getProperty("renumbered"))) {
					builder.appendText(element.getExportText(theme).replaceFirst("element","element renumbered"));
				} else {
					builder.appendText(element.getExportText(theme));
				}
				builder.openTag("/td");
				builder.openTag("/tr");
			}
			builder.openTag("/table");
			write(builder);
		} finally {
			NumberingContext.release();
		}
	}

}
