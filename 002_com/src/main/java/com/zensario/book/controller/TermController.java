/*
 * Deletes a glossary term for editors. The term is looked up in the shared GlossaryCache by the id
 * in path segment 2, and that object is passed to removeTerm.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.GlossaryCache;

@Route(path = "/term")
public class TermController extends RequestController {
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        GlossaryCache cache;

        cache = GlossaryCache.getInstance();
        cache.removeTerm(cache.getTerm(getPathSegment(2)));
    }
}
