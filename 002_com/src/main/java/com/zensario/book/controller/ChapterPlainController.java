/*
 * Renders a bare HTML5 page showing, for each element of a chapter, its content and its CONFIG
 * attribute in two stacked textareas.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path = "/chapter_plain")
@RuntimeMarker
public class ChapterPlainController extends RequestController {

	@Override
	public void load() {
		// The chapter comes from Chapter.setValue applied to path segment 1.
		Chapter chapter = Chapter.setValue(getPathSegment(1));
                HtmlBuilder writer = new HtmlBuilder();

                writer.appendRaw("<!DOCTYPE html>\n"); //HTML5
                writer.openTag("html");
                    writer.openTag("head");
                        writer.openTag("style").appendRaw("textarea {height: 100px; width: 100%;}").openTag("/style");
                    writer.openTag("/head");

                writer.openTag("body");         
                        List<ChapterElement> elements = chapter.getElements();
                        for(ChapterElement ce : elements) {
                            writer.openTag("div");
                            // Content is escaped with escapeHtml4, so stored markup shows as text
                            // inside the textarea instead of being parsed.
                            writer.openTag("textarea").appendRaw(StringEscapeUtils.escapeHtml4(ce.getContent())).openTag("/textarea");
                            writer.openTag("br");
                            writer.openTag("textarea").appendEscapedHtml((String) ce.getAttribute("CONFIG")).openTag("/textarea");
                            writer.openTag("/div");
                        }
		writer.openTag("/body");
                writer.openTag("/html");

		this.writeDocument(writer);        
       }
}
