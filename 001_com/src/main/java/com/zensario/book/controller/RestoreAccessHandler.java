/*
 * Decides access for a chapter element by its id. The id comes from the "id" parameter or, when
 * that is blank, from index 4 of the servlet path split on "/". The element's chapter's book is
 * then checked with BookAccessChecker and the route's tags.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessChecker;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class RestoreAccessHandler extends AccessChecker {

	@Override
	public final boolean isAccessible(HttpServletRequest request, String[] tags) {
		String docId;
		if (StringUtils.isBlank(docId = request.getParameter("id"))) {
			docId = request.getServletPath().split("/")[4];
		}
		Chapter chapter = ModelDao.findOne(ChapterElement.class, docId).getChapter();
		return new BookAccessChecker(chapter.getBook(), tags).accessible();
	}
}
