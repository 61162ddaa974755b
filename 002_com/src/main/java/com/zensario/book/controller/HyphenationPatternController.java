/*
 * Editor pages for hyphenation patterns: a table view, an upload that records a new pattern,
 * progress polling for that upload, editing of a pattern's exceptions, and deletion. The upload
 * handler receives this controller, and upload reads uploadedFile once processing returns.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.html.HyphenationPatternTable;
import com.zensario.model.ModelDao;
import com.zensario.pdf.hyphenation.HyphenationPattern;

import java.io.File;
import java.util.Locale;

@Route(path="/hyphenation_pattern")
public class HyphenationPatternController extends RequestController {
	/**
	 * Read by upload after the handler has run; a pattern record is created only when it is
	 * non-null at that point.
	 */
	File uploadedFile;

	@AccessControl2(roles = {Role.EDITOR})
	public void list() {
		HyphenationPatternTable	list = new HyphenationPatternTable();
		request.setAttribute("list", list);
		forward("/book/hyphenation_patterns.jsp");
	}

	@AccessControl2(roles = {Role.EDITOR})
	@NoTransaction
	public void upload() {
		// The third path segment keys the upload; monitorProgress passes the same segment to
		// FileUploader.writeProgress.
		FileUploader uploadProcessor = new FileUploader(getPathSegment(2), request);
		uploadProcessor.process(new HyphenationPatternUploadHandler(this));
		if (uploadedFile != null) {
			HyphenationPattern	hPattern = new HyphenationPattern();
			// The whole locale form field becomes the Locale's language, and only the file name,
			// without its directory, is stored as the pattern value.
			hPattern.setLocale(new Locale(uploadProcessor.getFormField("locale")));
			hPattern.setValue(uploadedFile.getName());
			hPattern.save2();
		}
	}

	@AccessControl2(roles = {Role.EDITOR})
	public void monitorProgress() {
		FileUploader.writeProgress(getPathSegment(2), response);
	}

	@AccessControl2(roles = {Role.EDITOR})
	@NoTransaction
	public void update() {
		String	sId = getPathSegment(2);
		HyphenationPattern	hPattern = ModelDao.findById(HyphenationPattern.class, sId);
		if (isPost()) {
			hPattern.setExceptions(getParameter("exceptions"));
			hPattern.save2();
			// After saving, the client is sent back to the pattern list.
			addSendToHeader("/r/hyphenation_pattern/list");
		} else {
			request.setAttribute("hyphenation_pattern", hPattern);
			forward("/book/hyphenation_pattern_form.jsp");
		}
	}

	@AccessControl2(roles = {Role.EDITOR})
	@NoTransaction
	public void remove() {
		String	sId = getPathSegment(2);
		HyphenationPattern	hPattern = ModelDao.findById(HyphenationPattern.class, sId);
		hPattern.delete();
		// Re-renders the pattern table after the delete.
		list();
	}

}
