/*
 * Serves stored web pages by id. load redirects login styles to sign-on, records a visit and
 * renders plain pages, and renders every other type as a dashboard. content and search render
 * their own page types through renderPage. When a page has a publishing entry and the request is
 * not a PublishingRequestWrapper, the internal /r/web_page address is redirected to the published
 * link. publish lets editors set or remove that link.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.page.ContentPage;
import com.zensario.book.page.PageContent;
import com.zensario.book.page.PageRenderer;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.RequestContext;
import com.zensario.model.ModelDao;
import com.zensario.wp.html.UIPage;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/web_page")
public class WebPageController extends RequestController {
    
    @Override
    public void load() {
        final String pageId = getPathSegment(2);
        WebPage page = ModelDao.findById(WebPage.class, pageId);
        if (page == null) {
            sendNotFound();
        } else {
            if (page.getType() == WebPageType.LOGIN_CSS) {
                sendRedirect("/r/signon/login");
                
            } else if (page.getType() == WebPageType.PAGE) {
                Publishing bookPublishing = page.getPublishing();
                // A page with no publishing entry, or any PublishingRequestWrapper request, is
                // rendered here; only other requests for a published page are redirected.
                if (bookPublishing == null || request instanceof PublishingRequestWrapper) {
                    new VisitRecorder().writeVisit(page.getId(), page.getId(), request, response);
                    // The optional _l parameter selects the layout passed to UIPage.
                    String layout = getParameter("_l");
                    UIPage html = new UIPage(page, layout, new RequestContext(request));
                    write(html);
                    
                } else {
                    // published pages are served from their public address
                    String oldPrefix = "r/web_page/load/" + page.getId();
                    String newPrefix = bookPublishing.getLink();
                    // Only the first occurrence is replaced and the leading slash is kept: with
                    // link docs, /r/web_page/load/42/x becomes /docs/x.
                    String servletPath = request.getServletPath()
                            .replaceFirst(oldPrefix, newPrefix);
                    sendRedirect(servletPath);
                }
                
            } else {
                // Every type other than LOGIN_CSS and PAGE is rendered as a dashboard.
                renderPage(page, WebPageType.DASHBOARD);
            }
        }
    }
    
    public void content() {
        loadPageOfType(WebPageType.CONTENT);
    }
    
    public void search() {
        loadPageOfType(WebPageType.SEARCH);
    }
    
    private void loadPageOfType(final WebPageType type) {
        final String pageId = getPathSegment(2);
        WebPage page = ModelDao.findById(WebPage.class, pageId);
        if (page == null) {
            sendNotFound();
            return;
        }
        renderPage(page, type);
    }
    
    private void renderPage(final WebPage page, final WebPageType type) {
        Publishing bookPublishing = page.getPublishing();
        String servletPath = request.getServletPath();
        // The redirect applies only to requests on the internal /r/web_page path; a request
        // arriving by any other path is rendered.
        if (servletPath.startsWith("/r/web_page")
                && bookPublishing != null
                && !(request instanceof PublishingRequestWrapper)) {
            
            // Dashboards are served by load, so their prefix uses that segment. Other types use
            // the lower-cased toString of the type, giving for example r/web_page/content/42 when
            // that is content.
            String oldPrefix = "r/web_page/"
                    + (type == WebPageType.DASHBOARD ? "load" : type.toString().toLowerCase())
                    + "/" + page.getId();
            String newPrefix = bookPublishing.getLink();
            servletPath = servletPath.replaceFirst(oldPrefix, newPrefix);
            sendRedirect(servletPath);
            
        } else {
            PageRenderer renderer = new PageRenderer(page);
            PageContent pageContent = renderer.render(type, request);
            String html = pageContent.toHtml();
            writeText(html);
            
            // Views are tracked only for CONTENT pages that have a head page, and only after the
            // HTML has been written.
            if (type == WebPageType.CONTENT) {
                ContentPage firstPage = pageContent.getHead();
                if (firstPage != null) {
                    firstPage.trackView(request, response);
                }
            }
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @Transactional
    public void publish() {
        WebPage page = ModelDao.findById(WebPage.class, getPathSegment(2));
        Publishing pubConf = page.getPublishing();
        if (pubConf == null) {
            pubConf = new Publishing();
        }
        
        // A GET shows the form with the existing publishing entry or a new, empty one.
        if (isPost()) {
            String isPublic = getParameter("is_public");
            // Any value other than the exact string true unpublishes. A stored entry is deleted;
            // an unsaved one is simply dropped.
            if (!"true".equals(isPublic)) {
                if (pubConf.isPersistent()) {
                    pubConf.delete();
                }
                addSendToHeader("/r/web_page/view/" + page.getId());
            } else {
                String alias = getParameter("url");
                pubConf.setPublic(true);
                pubConf.setLink(alias);
                // The page id goes into the book id field, and the WEB_PAGE type marks the entry
                // as a web page publication.
                pubConf.setBookId(page.getId());
                pubConf.setType(PublishingType.WEB_PAGE);
                final MessageMap errors = new MessageMap();
                if (StringUtils.isBlank(alias)) {
                    final String message = I18n.translateCurrent("message.field_is_required");
                    errors.put("url", message);
                } else {
                    DocumentLinkValidator validator = new DocumentLinkValidator();
                    // The validator returns ok or a message key; the key is translated into the
                    // url field error.
                    String aliasCheckResult = validator.validateLink(alias, page.getId());
                    if (!"ok".equals(aliasCheckResult)) {
                        errors.put("url", I18n.translateCurrent(aliasCheckResult));
                    }
                }
                // When there are errors nothing is saved; the form is shown again with the unsaved
                // entry and the errors under _vr.
                if (!errors.isEmpty()) {
                    request.setAttribute("target", page);
                    request.setAttribute("publishing", pubConf);
                    request.setAttribute("_vr", errors);
                    forward("/book/web_page_publish_form.jsp");
                } else {
                    pubConf.save();
                    addSendToHeader("/r/web_page/view/" + page.getId());
                }
            }
        } else {
            request.setAttribute("target", page);
            request.setAttribute("publishing", pubConf);
            forward("/book/web_page_publish_form.jsp");
        }
    }
    
}
