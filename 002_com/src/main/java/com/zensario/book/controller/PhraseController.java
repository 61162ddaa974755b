/*
 * Lets editors list, create, edit and delete phrases; create binds all phrase-prefixed parameters
 * at once, while update sets name, locale and content one by one, and both redirect to the phrase
 * list after saving.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Phrase;
import com.zensario.book.html.PhrasesPanel;
import com.zensario.model.EntityDao;

import java.util.Locale;

@Route(path="/phrase")
public class PhraseController extends BaseController
{
	@Override
	@Secured(roles={Role.EDITOR})
	public void load()
	{
		request.setAttribute("phrase_list", new PhrasesPanel());
		forward("/book/phrases.jsp");
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void create()
	{
		if(isPost()) {
			Phrase phrase = bindRequestWithPrefix(Phrase.class, "phrase");
			phrase.save();
			addSendToHeader("/r/phrase");
		} else {
			request.setAttribute("phrase", new Phrase());
			forward("/book/phrase_form.jsp");
		}
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void update()
	{
		Phrase phrase = EntityDao.findFirstById(Phrase.class, getPathSegment(2));
		if(isPost()) {
			phrase.setValue(getParameter("phrase[name]"));
			// The locale parameter goes straight to the Locale constructor as a language, e.g. ko
			// gives the language-only locale ko; no country or variant is split out.
			phrase.setLocale(new Locale(getParameter("phrase[locale]")));
			phrase.setContent(getParameter("phrase[content]"));
			phrase.save();
			addSendToHeader("/r/phrase");
		} else {
			request.setAttribute("phrase", phrase);
			forward("/book/phrase_form.jsp");			
		}
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void remove()
	{
		// Only a POST deletes, and nothing is written or forwarded afterwards.
		if(isPost()) {
			Phrase phrase = EntityDao.findFirstById(Phrase.class, getPathSegment(2));
			phrase.delete();
		}
	}
}
