/*
 * Serves the reader view of a topic document and a JSON description of one topic. load resolves
 * the book from path segment 2 and the topic from segment 3, hides crawler-restricted books, sends
 * requests not already wrapped as a publishing to the first public publishing, checks read access
 * and renders a TopicPage. get resolves a topic either directly or through a chapter element and
 * returns its title, content, labels and URL as JSON.
 */
package com.zensario.topic.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.User;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.ViewerAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.html.component.UILabelPanel;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.topic.TopicUtils;
import com.zensario.topic.domain.TopicNode;
import com.zensario.topic.domain.TopicUrlBuilder;
import com.zensario.topic.html.TopicContent;
import com.zensario.topic.html.TopicPage;

import java.util.List;

@Route(path = "/topic")
public class TopicController extends RequestController {

    @Override
    @AccessControl3(handler = ViewerAccessHandler.class, description = "/")
    public void load() {
        
        // Segment 2 is the book id; an unknown book ends the request with 404 before any access or
        // crawler check runs.
        Book book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }
        
        User user = getUser();
        // Answers 404 rather than 401 only when all three hold: crawler access is disabled for the
        // book, nobody is logged in, and RequestChecks.check returns true.
        if (book.isCrawlerAccessDisabled() && user == null && RequestChecks.check(request)) {
            sendNotFound();
            return;
        }
        
        String topicId = getPathSegment(3);
        // The topic may be null; the redirect then targets the publishing root and TopicPage is
        // built without a topic.
        TopicNode topic = TopicUtils.findTopic(topicId);
        
        // Direct requests are sent to the first public publishing when one exists, e.g. topic
        // "abc" under publishing link "p1" goes to "/p1/abc"; with no public publishing the
        // request falls through to the access check.
        if (!(request instanceof PublishingRequestWrapper)) {
            List<Publishing> publishings = AppHelper.findPublicPublishingsOf(book);
            if (!publishings.isEmpty()) {
                Publishing publishing = publishings.get(0);
                sendRedirect(topic == null ? "/" + publishing.getLink() : "/" + publishing.getLink() + "/" + topic.getId());
                return;
            }
        }
        
        // in case caller is direct link when publishing mode, allow for its special case
        // otherwise, at least has read permission
        Publishing publishing = RequestContext.getModel(Publishing.class);
        // A Publishing model in the request context skips the book access check entirely.
        if (publishing == null && !book.hasAnyAccess(user)) {
            sendUnauthorized();
            return;
        }
        
        // The numbering context takes the book's locale while the page is built, and the finally
        // block closes it even when buildPage throws.
        NumberingContext nc = NumberingContext.current();
        nc.setLocale(book.getLocale());
        try {
            TopicPage p = new TopicPage(book, topic, WebUtils.getBrowser(request), getParameter("_l"));
            write(p.buildPage());
        } finally {
            nc.close();
        }
    }
    
    @AccessControl3(handler = ViewerAccessHandler.class)
    public void get() {
        
        // Segment 3 is first tried as a topic id; failing that it is read as a ChapterElement id
        // whose CHAPTER_ID attribute names the topic.
        TopicNode topic = TopicUtils.findTopic(getPathSegment(3));
        if (topic == null) {
            ChapterElement e = ModelDao.findById(ChapterElement.class, getPathSegment(3));
            if (e != null) {
                topic = TopicUtils.findTopic((String) e.getAttribute("CHAPTER_ID"));
            }
        }
        
        // Copied into an effectively final local so the JSON lambda below can use it.
        TopicNode t = topic;
        if (t == null) { sendNotFound(); return; }
        
        writeJsonObject(j -> {
            j.put("id", t.getId());
            j.put("title", t.getTitle());
            j.put("content", new TopicContent(t, true).getText());
            j.put("labels", new UILabelPanel(t.getId(), true).toHtml());
            new TopicUrlBuilder(t);
            j.put("url", new TopicUrlBuilder(t).getChapterUrl(t));
            
            // "hash" is added only when segment 3 differs from the resolved topic id, i.e. when
            // the topic was found through a chapter element, so the client gets that element id
            // back.
            String rawTopicId = getPathSegment(3);
            if (!rawTopicId.equals(t.getId())) {
                j.put("hash", getPathSegment(3));
            }
        });
    }
}
