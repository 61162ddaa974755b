package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.GlossaryCache;

@Route(path = "/term")
public class TermController extends BaseController {
    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        GlossaryCache cache;

        cache = GlossaryCache.getInstance();
        // Path segment 2 is the term id. The lookup and the delete both go through the glossary
        // cache.
        cache.deleteTerm(cache.getTerm2(getPathSegment(2)));
    }
}
