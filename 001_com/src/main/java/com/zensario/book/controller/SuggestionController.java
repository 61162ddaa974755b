/*
 * Returns, as JSON, what SuggestionsBuilder builds for one chapter, looked up by the id in path
 * segment 2. Access is limited to writers with the owner or collaborator target.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SuggestionsBuilder;

@Route(path = "/suggestion")
public class SuggestionController extends RequestController  {

	@AccessControl(accessHandler = EditorAccessHandler.class, roles = { Role.WRITER }, target = { "owner", "collaborator" })
	@Transactional
	public void get() {
		response.setContentType("application/json; charset=UTF-8");
		
		Chapter chapter = Chapter.findChapter(getPathSegment(2));
		
		SuggestionsBuilder builder = new SuggestionsBuilder(chapter);
		writeJson(builder.build());
	}
	
	
}
