/*
 * Editor-only phrase management under /phrase. load renders the PhrasesPanel list. create and
 * update show phrase_form.jsp on GET, and on POST they save and tell the client to return to
 * /r/phrase. remove deletes only on POST.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Phrase;
import com.zensario.book.html.PhrasesPanel;
import com.zensario.model.ModelDao;

import java.util.Locale;

@Route(path="/phrase")
public class PhraseController extends RequestController {

	@Override
	@AccessControl2(roles=Role.EDITOR)
	public void load() {
		PhrasesPanel table = new PhrasesPanel();
		request.setAttribute("phrase_list", table);
		forward("/book/phrases.jsp");
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void create() {
		if (this.isPost()) {
			// All fields are bound from the phrase form prefix in one step, unlike update, which
			// sets name, locale and content one by one.
			Phrase phrase = this.bindBean(Phrase.class, "phrase");
			phrase.save();
			
			this.addSendToHeader("/r/phrase");
		} else {
			Phrase phrase = new Phrase();
			request.setAttribute("phrase", phrase);
			
			this.forward("/book/phrase_form.jsp");
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void update() {
		String phraseId = this.getPathSegment(2);
		Phrase phrase = ModelDao.findById(Phrase.class, phraseId);
		
		if (this.isPost()) {
			phrase.setName(this.getParameter("phrase[name]"));
			// The parameter is used as a language code for the Locale constructor.
			phrase.setLocale(new Locale(this.getParameter("phrase[locale]")));
			phrase.setContent(this.getParameter("phrase[content]"));
			phrase.save();
			
			this.addSendToHeader("/r/phrase");
		} else {
			request.setAttribute("phrase", phrase);
			
			this.forward("/book/phrase_form.jsp");
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void remove() {
		// Only POST deletes; other methods do nothing here.
		if (this.isPost()) {
			String phraseId = this.getPathSegment(2);
			Phrase phrase = ModelDao.findById(Phrase.class, phraseId);
			
			phrase.delete();
		}
	}
}
