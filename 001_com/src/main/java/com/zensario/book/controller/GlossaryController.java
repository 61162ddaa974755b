/*
 * Handles glossary pages and JSON calls for writers. load stores the chosen glossary locale in the
 * user's preferences and renders a shell page whose script fetches lists from the other endpoints.
 * Those read from the shared GlossaryCache singleton, and create, update, remove and the term
 * calls change it after ownership or collaboration checks. Selecting or creating a glossary stores
 * glossary_selected and clears glossary_term, so the user's preferences carry the current
 * selection between calls.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.TermGroup;
import com.zensario.book.glossary.html.GlossaryTermPanel;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UILanguageSelection;
import com.zensario.html.component.UIScript;
import com.zensario.model.AccessControls;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/glossary")
public class GlossaryController extends RequestController
{
	@Override
	@AccessControl2(roles = Role.WRITER)
	public void load()
	{
		User user = getUser();
		String glossaryLocale = getPathSegment(2);
		// A non-blank segment 2 always becomes the stored locale; without it the user's own locale
		// is stored only when no preference exists yet.
		if (StringUtils.isNotBlank(glossaryLocale))
		{
			user.setPreference("glossary_locale", glossaryLocale);
		}
		else if (user.getPreference("glossary_locale") == null)
		{
			user.setPreference("glossary_locale", user.getLocale().toString());
		}

		writeComponent(new UIApplicationHeader("label.glossary", "format_size").configure(uah ->
		{
			uah.addLinkTo("create_glossary", "/glossary/create");
			uah.addLinkTo("create_term", "/term_entry/create");
			// Reads the preference set just above, so the selector shows the effective locale.
			uah.addComponent(new UILanguageSelection(getUser().getPreference("glossary_locale")));
		}));

		writeComponent(new UIScript("new glossary.Controller();"));
	}

	@AccessControl2(roles = Role.WRITER)
	public void getGlossaries()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		List<Glossary> glossaries = cache.getGlossaries(getUser());
		// Glossaries are ordered by their natural ordering before only id and name are written.
		Collections.sort(glossaries);
		writeJsonArray(b1 -> glossaries.forEach(glossary -> b1.addObject(d1 ->
		{
			d1.put("id", glossary.getId());
			d1.put("name", glossary.getName());
		})));
	}

	@AccessControl2(roles = Role.WRITER)
	public void getAllTerms()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		writeJsonArray((b1) ->
		{
			// Term groups come first in the array, followed by terms without a group.
			TermGroup.getGroups().forEach((group) ->
			{
				b1.add(group.toJson());
			});
			// only terms that do not belong to a group are listed on their own
			cache.getTermEntries().forEach((entry) ->
			{
				if (!StringUtils.isNotBlank(entry.getGroupId()))
				{
					b1.add(entry.toJson());
				}
			});
		});
	}

	@AccessControl2(roles = Role.WRITER)
	public void getTermsInGlossary()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		String gid = getPathSegment(2);
		User user = getUser();
		// Selecting a glossary records it and clears any selected term, as create and
		// changeGlossary also do.
		user.setPreference("glossary_selected", gid);
		user.removePreference("glossary_term");
		Glossary glossary = cache.getGlossary(gid);
		writeJsonArray((b1) ->
		{
			// Terms are sorted for the glossary locale that the cache reports.
			glossary.getSortedTermEntries(GlossaryCache.getGlossaryLocale()).forEach((entry) ->
			{
				b1.add(entry.toJson());
			});
		});
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void create()
	{
		if (isPost())
		{
			// On POST the glossary is bound from the "glossary" parameters, added to the cache,
			// and the current user is made its owner and selection; a GET shows an empty form.
			Glossary glossary = bindBean(Glossary.class, "glossary");
			GlossaryCache.getInstance().addGlossary(glossary);
			AccessControls.createOwnerControl(glossary, getUser());
			User user = getUser();
			user.setPreference("glossary_selected", glossary.getId());
			user.removePreference("glossary_term");
			addSendToHeader("/r/glossary/load");
		}
		else
		{
			Glossary glossary = new Glossary();
			request.setAttribute("glossary", glossary);
			forward("/book/glossary_form.jsp");
		}
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void update()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		Glossary glossary = cache.getGlossary(getPathSegment(2));
		if (isPost())
		{
			// Changing name and description on POST requires ownership; the glossary is then saved
			// and the client sent back to the list.
			if (!glossary.isOwner(getUser()))
			{
				throw new IllegalAccessError();
			}
			glossary.setName(getParameter("glossary[name]"));
			glossary.setDescription(getParameter("glossary[description]"));
			glossary.save();
			addSendToHeader("/r/glossary/load");
		}
		else
		{
			request.setAttribute("glossary", glossary);
			forward("/book/glossary_form.jsp");
		}
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void remove()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		Glossary glossary = cache.getGlossary(getPathSegment(2));
		if (!glossary.isOwner(getUser()))
		{
			throw new IllegalAccessError();
		}

		// Access controls are deleted before the glossary leaves the cache.
		AccessControls.deleteBySubject(glossary);
		cache.removeGlossary(glossary);
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void addTermToGlossary()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		Glossary glossary = cache.getGlossary(getPathSegment(2));
		// Adding or removing terms requires ownership or collaboration; segment 3 is the term id,
		// and the result of the add is returned as JSON.
		if (!glossary.isOwnerOrCollaborator(getUser()))
		{
			throw new IllegalAccessError();
		}
		String id = glossary.getId();
		writeJson(cache.addTermToGlossary(id, getPathSegment(3)).toJson());
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void removeTermFromGlossary()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		Glossary glossary = cache.getGlossary(getPathSegment(2));
		if (!glossary.isOwnerOrCollaborator(getUser()))
		{
			throw new IllegalAccessError();
		}
		cache.removeTermFromGlossary(getPathSegment(2), getPathSegment(3));
	}

	public void changeGlossary()
	{
		GlossaryCache cache = GlossaryCache.getInstance();
		String gid = getPathSegment(2);
		User user = getUser();
		user.setPreference("glossary_selected", gid);
		user.removePreference("glossary_term");
		// Writes the term panel of the selected glossary as an HTML component.
		writeComponent(new GlossaryTermPanel(cache.getGlossary(gid)));
	}
}
