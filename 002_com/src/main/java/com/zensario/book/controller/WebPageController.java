/*
 * Serves web pages stored as WebPage records. load, content and search render a page found by the
 * third path segment, while editor-only actions list, create, edit, save, publish and remove
 * pages. All rendering goes through renderPage, which marks public viewers and redirects internal
 * paths of published pages to their public link. The page list comes from ensureWriter, which
 * reads the sort settings that sort stores as user preferences. A template page has subpages, one
 * per page type other than TEMPLATE and LOGIN_CSS; save fills them from request parameters and
 * remove deletes them by TEMPLATE_ID.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.LinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.page.ContentPanel;
import com.zensario.book.page.PageRenderer;
import com.zensario.book.page.WebPageType;
import com.zensario.book.page.RenderedPage;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageTable;
import com.zensario.model.ModelDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/web_page")
public class WebPageController extends RequestController {

    /**
     * Dashboard entry: an unknown id yields a not-found response, and a LOGIN_CSS page is not
     * rendered here but sends the client to the login route.
     */
    @Override
    public void load() {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        if (webPage == null) {
            sendNotFound();
        } else if (webPage.getType() == WebPageType.LOGIN_CSS) {
            redirect("/r/signon/login");
        } else {
            renderPage(webPage,WebPageType.DASHBOARD);
        }
    }

    public void content() {
        showPage(WebPageType.CONTENT);
    }

    public void search() {
        showPage(WebPageType.SEARCH);
    }

    /**
     * Shared by content and search; unlike load, it does not check the page type before rendering.
     */
    private void showPage(WebPageType pageType) {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        if (webPage == null) {
            sendNotFound();
            return;
        }
        renderPage(webPage,pageType);
    }

    private void renderPage(WebPage webPage, WebPageType pageType) {
        Publishing publishing;
        // Only a publicly accessible publishing marks the request as a public viewer, but any
        // publishing at all can trigger the redirect below.
        if ((publishing = webPage.getPublishing()) != null && publishing.isPublicAccessible()) {
            WebUtils.markPublicViewer(request);
        }
        String servletPath;
        // a published page requested by its internal path is redirected to its public link
        if ((servletPath = request.getServletPath()).startsWith("/r/web_page") && publishing != null && !(request instanceof PublishingRequestWrapper)) {
            // Example: a DASHBOARD page p1 published with link news turns servlet path
            // /r/web_page/load/p1 into /news, and a CONTENT page uses the segment content instead
            // of load. The first argument of replaceFirst is read as a regular expression.
            redirect(servletPath.replaceFirst(new StringBuilder().append("r/web_page/")
                    .append(pageType == WebPageType.DASHBOARD ? "load" : pageType.toString().toLowerCase())
                    .append("/").append(webPage.getId()).toString(), publishing.getLink()));
        } else {
            PageRenderer pageRenderer = new PageRenderer(webPage);
            RenderedPage renderedPage = pageRenderer.render(pageType, request);
            writeText(renderedPage.toHtml(request));
            ContentPanel contentPanel;
            // Analytics are recorded only for CONTENT renders that have a header panel, and only
            // after the HTML has been written.
            if (pageType == WebPageType.CONTENT && (contentPanel = renderedPage.findHeader()) != null) {
                contentPanel.recordAnalytics(request, response);
            }
        }
    }

    /**
     * Passes the page found by id to the edit view; an unknown id passes null.
     */
    public void edit() {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        request.setAttribute("web_page",webPage);
        forward("/book/web_page_edit.jsp");
    }

    public void preview() {
    }

    /**
     * For a TEMPLATE page, stores the template HTML and CSS and fills each subpage from parameters
     * named html_<type> and css_<type>, e.g. html_content and css_content for CONTENT. Any other
     * page type only takes its CSS from css_login_css. Subpages are saved before the page itself.
     */
    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void save() {
        String pageId = getPathSegment(2);
        WebPage webPage;
        webPage = ModelDao.findById(WebPage.class,pageId);
        if (webPage.getType() == WebPageType.TEMPLATE) {
            webPage.setHtml(getParameter("html_template"));
            webPage.setCss(getParameter("css_template"));
            for (WebPageType pageType : WebPageType.values()) {
                if (pageType != WebPageType.TEMPLATE && pageType != WebPageType.LOGIN_CSS) {
                    WebPage subpage;
                    subpage = webPage.getOrCreateSubpage(pageType);
                    String name;
                    name = pageType.toString().toLowerCase();
                    subpage.setHtml(getParameter(new StringBuilder().append("html_").append(name).toString()));
                    subpage.setCss(getParameter(new StringBuilder().append("css_").append(name).toString()));
                    subpage.save2();
                }
            }
        } else {
            webPage.setCss(getParameter("css_login_css"));
        }
        webPage.save2();
    }

    @AccessControl2(roles = {Role.EDITOR})
    public void view() {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        request.setAttribute("web_page",webPage);
        forward("/book/web_page.jsp");
    }

    @AccessControl2(roles = {Role.EDITOR})
    public void list() {
        TableRenderer writer2 = ensureWriter();
        request.setAttribute("web_page_list",writer2);
        forward("/book/web_pages.jsp");
    }

    /**
     * Resets the stored page number to 1, saves the new sort mode and column, then writes the
     * table text re-sorted with them.
     */
    @AccessControl2(roles = {Role.EDITOR})
    public void sort() {
        User user;
        (user = getUser()).setPreference("web_page_page", "1");
        user.setPreference("web_page_sort_mode", getParameter("sort_mode"));
        user.setPreference("web_page_sort_column", getParameter("sort_column"));
        writeText(ensureWriter().getText());
    }

    /**
     * A stored sort mode other than asc sorts descending; with no preferences the list is sorted
     * ascending by NAME.
     */
    private TableRenderer ensureWriter() {
        User user;
        SortType sortDirection;
        sortDirection = "asc".equals((user = getUser()).getPreferenceOr("web_page_sort_mode", "asc")) ? SortType.ASC : SortType.DESC;
        SortOrder sortedBy = new SortOrder(user.getPreferenceOr("web_page_sort_column", "NAME"), sortDirection);
        Condition condition;
        (condition = new Condition(LogicalOperator.OR)).equalTo("TYPE", WebPageType.TEMPLATE);
        condition.equalTo("TYPE",WebPageType.LOGIN_CSS);
        List webPageList = ModelDao.findAllSorted(WebPage.class,condition,sortedBy);
        return new WebPageTable(webPageList);
    }

    /**
     * On POST, binds fields prefixed web_page; a page without a type becomes a TEMPLATE. Only
     * templates run the insert hook, and only after the first save has given the page its id. Any
     * other request shows an empty form.
     */
    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void create() {
        if (isPost()) {
            WebPage webPage;
            webPage = bindRequestWithPrefix(WebPage.class,"web_page");
            if (webPage.getType() == null) {
                webPage.setType(WebPageType.TEMPLATE);
            }
            webPage.save2();
            if (webPage.getType() == WebPageType.TEMPLATE) {
                webPage.applyInsertHook();
            }
            addSendToHeader(new StringBuilder().append("/r/web_page/view/").append(webPage.getId()).toString());
        } else {
            WebPage webPage = new WebPage();
            request.setAttribute("web_page",webPage);
            forward("/book/web_page_form.jsp");
        }
    }

    /**
     * Changes only name, description and locale; the locale is built from the raw parameter, so
     * "de" gives new Locale("de").
     */
    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void update() {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        if (isPost()) {
            webPage.setName(getParameter("web_page[name]"));
            webPage.setDescription(getParameter("web_page[description]"));
            webPage.setLocale(new Locale(getParameter("web_page[locale]")));
            webPage.save2();
            addSendToHeader(new StringBuilder().append("/r/web_page/view/").append(webPage.getId()).toString());
        } else {
            request.setAttribute("web_page",webPage);
            forward("/book/web_page_form.jsp");
        }
    }

    /**
     * Loads the page's Publishing record, or starts a new one. A POST with is_public=true requires
     * a non-blank URL that LinkValidator answers with ok, then saves. Any validation message
     * re-shows the form with the entered values. Any other is_public value deletes a stored
     * publishing.
     */
    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void publish() {
        String pageId = getPathSegment(2);
        WebPage webPage = ModelDao.findById(WebPage.class,pageId);
        Publishing publishing;
        if ((publishing = webPage.getPublishing()) == null) {
            publishing = new Publishing();
        }
        if (isPost()) {
            String requestPublic = getParameter("is_public");
            if ("true".equals(requestPublic)) {
                String requestUrl = getParameter("url");
                publishing.setPublic(true);
                publishing.setLink(requestUrl);
                // The publishing is linked to the page through its book id field and marked with
                // type WEB_PAGE.
                publishing.setBookId(webPage.getId());
                publishing.setType(PublishingType.WEB_PAGE);
                MessageMap validationResult = new MessageMap();
                if (StringUtils.isBlank(requestUrl)) {
                    validationResult.put("url", I18n.getText("message.field_is_required"));
                } else {
                    LinkValidator linkValidator = new LinkValidator();
                    String validationStatus;
                    // Any status other than ok is treated as a message key and shown under the url
                    // field.
                    if (!"ok".equals(validationStatus = linkValidator.validateLinkForBook(requestUrl,webPage.getId()))) {
                        validationResult.put("url", I18n.getText(validationStatus));
                    }
                }
                if (!validationResult.isEmpty()) {
                    request.setAttribute("target", webPage);
                    request.setAttribute("publishing", publishing);
                    request.setAttribute("_vr", validationResult);
                    forward("/book/web_page_publish_form.jsp");
                    return;
                }
                // Saved only after validation passes, so an invalid link leaves the stored
                // publishing unchanged.
                publishing.save2();
            } else {
                if (publishing.isPersistent()) {
                    publishing.delete();
                }
            }
            addSendToHeader(new StringBuilder().append("/r/web_page/view/").append(webPage.getId()).toString());
        } else {
            request.setAttribute("target", webPage);
            request.setAttribute("publishing", publishing);
            forward("/book/web_page_publish_form.jsp");
        }
    }

    private Logger logger = Logger.getLogger(WebPageController.class.getName());

    /**
     * Deletes the rows whose TEMPLATE_ID is this page, then its publishing, then the page itself,
     * and answers with the refreshed list. The log line runs after list(), reading name and id
     * from the deleted in-memory object.
     */
    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void remove() {
        if (isPost()) {
            WebPage webPage;
            webPage = ModelDao.findById(WebPage.class,getPathSegment(2));
            Condition condition;
            (condition = new Condition()).equalTo("TEMPLATE_ID", webPage.getId());
            ModelDao.deleteWhere(WebPage.class, condition);
            Publishing publishing;
            if ((publishing = webPage.getPublishing()) != null) {
                publishing.delete();
            }
            webPage.delete();
            list();
            logger.info(new StringBuilder().append("web_page(").append(webPage.getName()).append("/").append(webPage.getId()).append(")_removed_by_").append(getUser().getUserid()).toString());
        }
    }

}
