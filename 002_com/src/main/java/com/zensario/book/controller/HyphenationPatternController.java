package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.html.HyphenationPatternTable;
import com.zensario.model.EntityDao;
import com.zensario.pdf.hyphenation.HyphenationPattern;

import java.io.File;
import java.util.Locale;

@Route(path="/hyphenation_pattern")
public class HyphenationPatternController extends BaseController {
	File uploadedFile;

	@Secured(roles = {Role.EDITOR})
	public void list() {
		HyphenationPatternTable	list = new HyphenationPatternTable();
		request.setAttribute("list", list);
		forward2("/book/hyphenation_patterns.jsp");
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void upload() {
		FileUploader uploadProcessor = new FileUploader(getPathSegment(2), request);
		uploadProcessor.process(new HyphenationPatternUploadHandler(this));
		if (uploadedFile != null) {
			HyphenationPattern	hPattern = new HyphenationPattern();
			hPattern.setLocale(new Locale(uploadProcessor.getFormField("locale")));
			hPattern.setValue(uploadedFile.getName());
			hPattern.save2();
		}
	}

	@Secured(roles = {Role.EDITOR})
	public void monitorProgress() {
		FileUploader.writeProgress(getPathSegment(2), response);
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void update() {
		String	sId = getPathSegment(2);
		HyphenationPattern	hPattern = EntityDao.findFirstById(HyphenationPattern.class, sId);
		if (isPost()) {
			hPattern.setExceptions(getParameter("exceptions"));
			hPattern.save2();
			addSendToHeader("/r/hyphenation_pattern/list");
		} else {
			request.setAttribute("hyphenation_pattern", hPattern);
			forward2("/book/hyphenation_pattern_form.jsp");
		}
	}

	@Secured(roles = {Role.EDITOR})
	@NoTransaction
	public void remove() {
		String	sId = getPathSegment(2);
		HyphenationPattern	hPattern = EntityDao.findFirstById(HyphenationPattern.class, sId);
		hPattern.delete();
		list();
	}

}
