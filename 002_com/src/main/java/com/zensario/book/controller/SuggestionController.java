/*
 * Returns the suggestions collected for one chapter as JSON. The chapter comes from path segment
 * 2, a SuggestionCollector gathers its suggestions, and their string form is written as the
 * response body. The UTF-8 JSON content type is set before anything is written.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SuggestionCollector;

@Route(path = "/suggestion")
public class SuggestionController extends RequestController {
    @NoTransaction
    @AccessControl2(roles = Role.WRITER,
            handler = EditorAccessHandler.class,
            tags = {"owner", "collaborator"})
    public void get() {
        Chapter chapter;
        SuggestionCollector collector;

        response.setContentType("application/json; charset=UTF-8");

        chapter = Chapter.findById(getPathSegment(2));
        collector = new SuggestionCollector(chapter);

        writeText(collector.collectSuggestions().toString());
    }
}
