/*
 * Manages hyphenation pattern records for editors: listing, uploading a pattern file with its
 * locale, editing exception words, and deleting. upload passes this controller to the upload
 * handler and afterwards reads uploadedFile. A pattern record is created only if that field was
 * set during handleFiles.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.upload.UploadHandler;
import com.zensario.book.html.HyphenationPatternTable;
import com.zensario.model.ModelDao;
import com.zensario.pdf.hyphenation.HyphenationPattern;

import java.io.File;
import java.util.Locale;

@Route("/hyphenation_pattern")
public class HyphenationPatternController extends RequestController {

	/**
	 * Filled during handleFiles in upload; it stays null when no file was stored, and then no
	 * pattern is saved.
	 */
	File uploadedFile;
	
	@AccessControl2(roles=Role.EDITOR)
	public void list() {
		request.setAttribute("list",new HyphenationPatternTable());
		forward("/book/hyphenation_patterns.jsp");
	}

	@AccessControl2(roles=Role.EDITOR)
	@Transactional
	public void upload() {
		UploadHandler handler = new UploadHandler(getPathSegment(2),request);
		handler.handleFiles(new HyphenationPatternUploadHandler(this));
		if (uploadedFile != null) {
			HyphenationPattern pattern = new HyphenationPattern();
			// The locale comes from the "locale" form field of the same multipart request, and
			// only the file name, not the full path, is stored.
			pattern.setLocale(new Locale(handler.getFormField("locale")));
			pattern.setPath(uploadedFile.getName());
			pattern.save();
		}
	} 

	@AccessControl2(roles=Role.EDITOR)
	public void monitorProgress() {
		UploadHandler.writeProgress(getPathSegment(2),response);
	}

	@AccessControl2(roles=Role.EDITOR)
	@Transactional
	public void update() {
		String id = getPathSegment(2);
		HyphenationPattern pattern = ModelDao.findById(HyphenationPattern.class,id); 
		// A GET shows the edit form; a POST stores the exceptions text and redirects to the list.
		if (isPost()) {
			pattern.setExceptions(getParameter("exceptions"));
			pattern.save();
			addSendToHeader("/r/hyphenation_pattern/list");
		} else {
			request.setAttribute("hyphenation_pattern",pattern);
			forward("/book/hyphenation_pattern_form.jsp");
		}
	}

	@AccessControl2(roles=Role.EDITOR)
	@Transactional
	public void remove() {
		HyphenationPattern pattern = ModelDao.findById(HyphenationPattern.class,getPathSegment(2));
		pattern.delete();
		// After deletion the list is rendered directly in the same response.
		list();
	}

}
