/*
 * Authorizes a request by finding the chapter element it names and checking the given roles
 * against that element's book with BookAccessChecker. The element id comes from the id parameter
 * or, when that is empty, from the servlet path.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class RestoreAccessHandler extends BaseAccessHandler2 {

    @Override
    public final boolean authorize(HttpServletRequest request, String[] roles) {
        String id = request.getParameter("id");
        if (StringUtils.isEmpty(id)) {
            // Example: "/a/b/c/42" splits into "", "a", "b", "c", "42", so index 4 is "42". The
            // leading slash produces the empty first part.
            String servletPath[] = request.getServletPath().split("/");
            id = servletPath[4];
        }
        ChapterElement element = ModelDao.findOne(ChapterElement.class, id);
        Chapter chapter = element.getChapter();

        return (new BookAccessChecker(chapter.getBook(), roles)).accessible();
    }
}
