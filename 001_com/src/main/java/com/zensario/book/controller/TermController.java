/*
 * Deletes a glossary term through the shared GlossaryCache, finding it by the id in path segment
 * 2. Only editors may call it.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;

@Route(path = "/term")
public class TermController extends RequestController {

	@AccessControl(roles = { Role.EDITOR })
	@Transactional
	public void remove() {
		GlossaryCache cache = GlossaryCache.getInstance();
		Term term = cache.getTerm(getPathSegment(2));
		cache.removeTerm(term);
	}
}
