/*
 * Renders the download page for the library named by path segment 1, built with its items and the
 * requesting browser. Signed-in users always get the page, but anonymous visitors get it only when
 * the library has a publishing and are otherwise sent unauthorized.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.User;
import com.zensario.base.web.WebUtils;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryDownloadPage;

@RuntimeMarker
@Route(value = "/library_download")
public class LibraryDownloadController extends RequestController
{
    @Override
    public void load() {
        Library library;
        if ((library = Library.loadAndBuildItems(getPathSegment(1), true)) == null) {
            sendNotFound();
            return;
        }
        final User user;
        if ((user = getUser()) == null) {
            if (library.getPublishing() == null) {
                sendUnauthorized();
                return;
            }
        }
        writeText((new LibraryDownloadPage(library, WebUtils.getBrowser(request))).buildPage().toHtml());
    }
}
