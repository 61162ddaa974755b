/*
 * Editor pages that manage glossaries through the shared GlossaryCache instance and keep the
 * user's choices in preferences: glossary_locale for the display locale, glossary_selected for the
 * current glossary, and glossary_term, which create and changeGlossary clear when they change the
 * selection. The form actions forward to a JSP on GET; on POST they save and send the client back
 * to /r/glossary/load.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.html.GlossaryTermPanel;
import com.zensario.book.glossary.html.TermsInGlossaryPanel;

import org.apache.commons.lang3.StringUtils;

@Route(path="/glossary")
public class GlossaryController extends BaseController {

	@Override
	@Secured(roles = {Role.EDITOR})
	public void load() {
		User	user = getUser();
		String	s = getPathSegment(2);
		// A locale in the third path segment overrides the stored preference. Otherwise the user's
		// own locale is stored only when none was set, so an earlier choice survives.
		if (StringUtils.isNotBlank(s)) {
			user.setPreference("glossary_locale", s);
		} else if (user.getPreference("glossary_locale") == null) {
			user.setPreference("glossary_locale", user.getLocale().toString());
		}
		request.setAttribute("glossary_term_panel", new GlossaryTermPanel());
		forward("/book/glossary.jsp");
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void create() {
		if (isPost()) {
			// Fields are bound from parameters prefixed glossary. The saved glossary becomes the
			// selection, so the reloaded page shows it.
			Glossary	glossary = (Glossary) bindRequestWithPrefix(Glossary.class, "glossary");
			GlossaryCache.getInstance().saveGlossary(glossary);
			User user = getUser();
			user.setPreference("glossary_selected", glossary.getId());
			user.removePreference("glossary_term");
			addSendToHeader("/r/glossary/load");
			return;
		} else {
			Glossary	glossary = new Glossary();
			request.setAttribute("glossary", glossary);
			forward("/book/glossary_form.jsp");
		}
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void update() {
		Glossary	glossary = GlossaryCache.getInstance().getGlossary(getPathSegment(2));
		if (isPost()) {
			// The form's name field is stored as the glossary's value.
			glossary.setValue(getParameter("glossary[name]"));
			glossary.setDescription(getParameter("glossary[description]"));
			glossary.save2();
			addSendToHeader("/r/glossary/load");
			return;
		} else {
			request.setAttribute("glossary", glossary);
			forward("/book/glossary_form.jsp");
		}
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void remove() {
		GlossaryCache	xCache = GlossaryCache.getInstance();
		xCache.deleteGlossary(xCache.getGlossary(getPathSegment(2)));
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void addTermToGlossary() {
		GlossaryCache	xCache = GlossaryCache.getInstance();
		Glossary	glossary = xCache.getGlossary(getPathSegment(2));
		xCache.addTermToGlossary(glossary.getId(), getPathSegment(3));
		// Responds with the refreshed term list, rendered in the locale from
		// GlossaryCache.getUserLocale.
		TermsInGlossaryPanel	termList = new TermsInGlossaryPanel(glossary, GlossaryCache.getUserLocale());
		writeComponent(termList);
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void removeTermFromGlossary() {
		GlossaryCache	xCache = GlossaryCache.getInstance();
		xCache.removeTermFromGlossary(getPathSegment(2), getPathSegment(3));
	}

	/**
	 * Switches the selected glossary, clears the selected term and writes the term panel for the
	 * new glossary.
	 */
	public void changeGlossary() {
		GlossaryCache	xCache = GlossaryCache.getInstance();
		String	gid = getPathSegment(2);
		User	user = getUser();
		user.setPreference("glossary_selected", gid);
		user.removePreference("glossary_term");
		writeComponent(new GlossaryTermPanel(xCache.getGlossary(gid)));
	}

}
