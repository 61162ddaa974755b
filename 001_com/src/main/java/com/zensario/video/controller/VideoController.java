/*
 * Shows a video book, or one of its clips, to readers. Path segment 1 is the book id, segment 2 an
 * optional clip id and segment 3 the optional "stream". Checks run in order: book exists, crawler
 * block, clip belongs to book, redirect to a publishing, and reader access. Only then does the
 * request get a file stream, the book page or the clip page.
 */
package com.zensario.video.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.LoginRedirectFilter;
import com.zensario.base.domain.User;
import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.model.ModelDao;
import com.zensario.video.domain.Clip;
import com.zensario.video.html.ClipPage;
import com.zensario.video.html.VideoPage;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;

@Route(value = "/video")
@RuntimeMarker
public class VideoController extends RequestController {

    @Override
    public void load() {
        Book book = BookRepository.findBook(getPathSegment(1));
        if (book == null) {
            sendNotFound();
            return;
        }
        User user = getUser();
        // Crawlers that are not logged in get 404 when the book disables crawler access.
        if (book.isCrawlerAccessDisabled() && user == null && RequestChecks.isCrawler(request)) {
            sendNotFound();
            return;
        }
        Clip clip;
        clip = ModelDao.findById(Clip.class, getPathSegment(2));
        // A clip id that finds nothing leaves clip null and falls through to the book page. A clip
        // from another book gets 404.
        if (clip != null && !book.getId().equals(clip.getStringAttribute("R_BOOK_ID"))) {
            sendNotFound();
            return;
        }
        // 已发布时重定向到发布地址
        if (!(request instanceof PublishingRequestWrapper)) {
            // Requests already wrapped as PublishingRequestWrapper skip this. Otherwise the first
            // publishing found is used, and a clip id is appended to its link.
            List<Publishing> array = AppHelper.findPublishings(book.getId(), false);
            if (!array.isEmpty()) {
                Publishing publishing = array.get(0);
                sendRedirect("/" + (clip == null ? publishing.getLink() : publishing.getLink() + "/" + clip.getId()));
                return;
            }
        }
        Publishing publishing;
        // Access is granted when a Publishing is set in RequestContext or the user has any access
        // to the book. Otherwise a login redirect is sent, and its checked exceptions are rethrown
        // unchecked.
        if ((publishing = RequestContext.getModel(Publishing.class)) == null && !book.hasAnyAccess(user)) {
            try {
                (new LoginRedirectFilter()).requireLogin(request, response);
            } catch (IOException | ServletException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        if ("stream".equals(getPathSegment(3))) {
            // The stream is sent only when the clip reports a source; otherwise the response is
            // 404.
            if (clip != null && clip.hasSource()) {
                sendDownload(clip.getClipFile());
            } else {
                sendNotFound();
            }
            return;
        }
        if (clip == null) {
            writeText(new VideoPage(book, WebUtils.getBrowser(request), getParameter("_l")).buildPage().toHtml());
            return;
        }
        writeText(new ClipPage(book, clip, WebUtils.getBrowser(request), getParameter("_l")).buildPage().toHtml());
    }
}
