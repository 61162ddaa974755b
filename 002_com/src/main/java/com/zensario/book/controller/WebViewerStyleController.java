/*
 * Lets editors manage web viewer styles: list and sort them, create, copy, update and remove them,
 * and show or edit the settings of each element. loadStyle merges the request parameters into one
 * element's settings; updateItem saves the result, and preview attaches it to a book or article
 * the current user can access and shows that through the viewer page. Sort order is kept in user
 * preferences that sort writes and ensureWriter reads.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.ListMenu;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.WebViewerStyleTable;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

@Route(path = "/web_viewer_style")
public class WebViewerStyleController extends RequestController {

    @AccessControl2(roles = {Role.EDITOR})
    public void list() {
        TableRenderer writer2 = ensureWriter();
        request.setAttribute("web_viewer_style_list",writer2);
        forward("/book/web_viewer_styles.jsp");
    }

    /**
     * Stores the requested mode and column as preferences, then writes the table text re-sorted
     * with them.
     */
    @AccessControl2(roles = {Role.EDITOR})
    public void sort() {
        User user;
        (user = getUser()).setPreference("web_viewer_style_sort_mode", getParameter("sort_mode"));
        user.setPreference("web_viewer_style_sort_column", getParameter("sort_column"));
        writeText(ensureWriter().getText());
    }

    /**
     * A stored mode other than asc sorts descending; with no preference the styles are sorted
     * ascending by NAME. All styles are listed, with no filter.
     */
    @AccessControl2(roles = {Role.EDITOR})
    private TableRenderer ensureWriter() {
        User user;
        SortType sortDirection;
        sortDirection = "asc".equals((user = getUser()).getPreferenceOr("web_viewer_style_sort_mode", "asc")) ? SortType.ASC : SortType.DESC;
        SortOrder sortedBy = new SortOrder(user.getPreferenceOr("web_viewer_style_sort_column", "NAME"), sortDirection);
        List viewerStyleList = ModelDao.findAllSorted(WebViewerStyle.class, sortedBy);
        return new WebViewerStyleTable(viewerStyleList);
    }

    /**
     * On POST, binds fields prefixed web_viewer_style, saves the style and sends the new style's
     * view path in a header; any other request shows an empty form.
     */
    @NoTransaction
    @AccessControl2(roles = {Role.EDITOR})
    public void create() {
        if (isPost()) {
            WebViewerStyle viewerStyle;
            viewerStyle = bindRequestWithPrefix(WebViewerStyle.class, "web_viewer_style");
            viewerStyle.save2();
            addSendToHeader(new StringBuilder().append("/r/web_viewer_style/view/").append(viewerStyle.getId()).toString());
        } else {
            WebViewerStyle viewerStyle = new WebViewerStyle();
            request.setAttribute("web_viewer_style",viewerStyle);
            forward("/book/web_viewer_style_form.jsp");
        }
    }

    @NoTransaction
    @AccessControl2(roles = {Role.EDITOR})
    public void remove() {
        // After deleting, renders the refreshed list and logs name and id from the in-memory
        // object.
        if (isPost()) {
            WebViewerStyle viewerStyle;
            viewerStyle = ModelDao.findById(WebViewerStyle.class,getPathSegment(2));
            viewerStyle.delete();
            list();
            logger.info(new StringBuilder().append("web_viewer_style(").append(viewerStyle.getName()).append("/").append(viewerStyle.getId()).append(")_removed_by_").append(getUser().getUserid()).toString());
        }
    }

    @AccessControl2(roles = {Role.EDITOR})
    @NoTransaction
    public void copy() {
        // The style loaded by id goes through applyCreateHook before save2, and the refreshed list
        // is rendered afterwards.
        if (isPost()) {
            WebViewerStyle viewerStyle;
            viewerStyle = ModelDao.findById(WebViewerStyle.class,getPathSegment(2));
            viewerStyle.applyCreateHook().save2();
            list();
        }
    }

    private Logger logger = Logger.getLogger(WebViewerStyleController.class.getName());

    /**
     * Builds the menu of editable sections; top_panel and navigation_panel appear only for BOOK
     * styles. A BOOK style gets general, top_panel, top_object, navigation_panel and
     * content_panel, and any other type gets general, top_object and content_panel.
     */
    @AccessControl2(roles = {Role.EDITOR})
    public void view() {
        String styleId = getPathSegment(2);
        WebViewerStyle viewerStyle;
        viewerStyle = ModelDao.findById(WebViewerStyle.class,styleId);
        request.setAttribute("web_viewer_style",viewerStyle);
        ListMenu listMenu;
        (listMenu = new ListMenu("web_viewer_style_item_list")).add("general");
        if (viewerStyle.getType() == DocumentType.BOOK) {
            listMenu.add("top_panel");
        }
        listMenu.add("top_object");
        if (viewerStyle.getType() == DocumentType.BOOK) {
            listMenu.add("navigation_panel");
        }
        listMenu.add("content_panel");
        request.setAttribute("list_menu",listMenu);
        forward("/book/web_viewer_style.jsp");
    }

    @NoTransaction
    @AccessControl2(roles = {Role.EDITOR})
    public void update() {
        String styleId = getPathSegment(2);
        WebViewerStyle viewerStyle = ModelDao.findById(WebViewerStyle.class,styleId);
        if (isPost()) {
            viewerStyle.setValue(getParameter("web_viewer_style[name]"));
            viewerStyle.setDescription(getParameter("web_viewer_style[description]"));
            viewerStyle.setTitle(getParameter("web_viewer_style[title]"));
            viewerStyle.setLayout(getParameter("web_viewer_style[layout]"));
            viewerStyle.save2();
            addSendToHeader(new StringBuilder().append("/r/web_viewer_style/view/").append(viewerStyle.getId()).toString());
        } else {
            request.setAttribute("web_viewer_style",viewerStyle);
            forward("/book/web_viewer_style_form.jsp");
        }
    }

    /**
     * The fourth path segment picks the JSP; element top_panel forwards to
     * /book/web_viewer_style_top_panel.jsp.
     */
    @AccessControl2(roles = {Role.EDITOR})
    public void viewItem() {
        String styleId = getPathSegment(2);
        WebViewerStyle viewerStyle;
        viewerStyle = ModelDao.findById(WebViewerStyle.class,styleId);
        String elementId = getPathSegment(3);
        request.setAttribute("style",viewerStyle);
        forward(new StringBuilder().append("/book/web_viewer_style_").append(elementId).append(".jsp").toString());
    }

    /**
     * Applies the request's settings for one element to the style, then picks a document the
     * current user has an access control entry for. A BOOK style takes the first accessible book
     * in list order and falls back to BOOK_SAMPLE. Any other style takes the accessible article
     * with the latest update time. If no document is found, a message page is shown instead.
     */
    @AccessControl2(roles = {Role.EDITOR})
    public void preview() {
        WebViewerStyle viewerStyle;
        Book book;
        viewerStyle = loadStyle(getPathSegment(2),getPathSegment(3));
        String forwardToUrl;
        if (viewerStyle.isBook()) {
            book = null;
            Condition accessControlCondition;
            (accessControlCondition = new Condition()).equalTo("ACCESSOR", RequestContext.getUser().getId());
            List accessControlList;
            if ((accessControlList = ModelDao.findAllWhere(AccessControl.class,accessControlCondition)).size() > 0) {
                for (Iterator iterator = accessControlList.iterator(); iterator.hasNext(); ) {
                    AccessControl accessControl;
                    Book foundBook;
                    // Entries whose subject resolves to no document, or to one that is not a book,
                    // are skipped.
                    if ((foundBook = BookUtils.findBook((accessControl = (AccessControl)iterator.next()).getSubject())) != null && foundBook.isBook()) {
                        book = foundBook;
                        break;
                    }
                }
            }
            // without an accessible book the sample book is previewed
            if (book == null) {
                book = BookUtils.findBook("BOOK_SAMPLE");
            }
            forwardToUrl = "/book/web_viewer.jsp";
        } else {
            book = null;
            List accessControlList;
            if ((accessControlList = ModelDao.findAllWhere(AccessControl.class, Condition.fromPairs(new String[]{"ACCESSOR",RequestContext.getUser().getId()}))).size() > 0) {
                // the most recently updated accessible article is previewed
                for (Iterator iterator = accessControlList.iterator(); iterator.hasNext(); ) {
                    AccessControl accessControl;
                    Book foundBook;
                    if ((foundBook = BookUtils.findBook((accessControl = (AccessControl) iterator.next()).getSubject())) != null && foundBook.isArticle()) {
                        if (book == null) {
                            book = foundBook;
                        } else if (book.getUpdateTimeInMillis() < foundBook.getUpdateTimeInMillis()) {
                            book = foundBook;
                        }
                    }
                }
            }
            forwardToUrl = "/book/article.jsp";
        }
        // The style is attached to the chosen document, and the request is marked as a preview
        // with pdf_exist and epub_exist set to false.
        if (book != null) {
            book.setWebViewerStyle(viewerStyle);
            request.setAttribute("is_preview",Boolean.TRUE);
            request.setAttribute("book",book);
            request.setAttribute("viewer_id",book.getId());
            request.setAttribute("pdf_exist",Boolean.FALSE);
            request.setAttribute("epub_exist",Boolean.FALSE);
            forward(forwardToUrl);
        } else {
            request.setAttribute("message","label.there_is_no_book_for_previewing");
            forward("/000.jsp");
        }
    }

    @NoTransaction
    @AccessControl2(roles = {Role.EDITOR})
    public void updateItem() {
        WebViewerStyle viewerStyle;
        viewerStyle = loadStyle(getPathSegment(2),getPathSegment(3));
        viewerStyle.save2();
    }

    /**
     * Merges all request parameters into the style's settings for the given element. The style is
     * not saved here, so each caller decides whether to persist it.
     */
    private WebViewerStyle loadStyle(String styleId,String elementId) {
        Map config = getParameterMap();
        WebViewerStyle viewerStyle;
        (viewerStyle = ModelDao.findById(WebViewerStyle.class,styleId)).applyConfig(elementId,config);
        return viewerStyle;
    }

}
