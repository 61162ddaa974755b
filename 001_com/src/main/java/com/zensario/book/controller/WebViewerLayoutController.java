/*
 * Editor-only screens for web viewer styles: a list with a per-user sort, create, update, copy and
 * remove, and an option editor with live preview. The list table is built from a sort column and
 * direction kept as user preferences. sort stores new values and returns only the table text,
 * while list forwards to the full page. Option changes arrive as request parameters, which
 * bindStyleFromRequest turns into a JSON options object on the loaded style. preview renders a web
 * export of the style's preview book with those options unsaved, and updateItem saves them.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.html.WebViewerStyleTable;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.layout.WebViewerLayoutLoader;
import com.zensario.html.layout.WebViewerLayoutOptionForm;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.theme.numbering.BookExporter;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.text.StringEscapeUtils;

@Route(path = "/web_viewer_style")
public class WebViewerLayoutController extends RequestController {
    
    private Logger logger = Logger.getLogger(WebViewerLayoutController.class.getName());
    
    @AccessControl2(roles = Role.EDITOR)
    public void list() {
        request.setAttribute("web_viewer_style_list", buildStyleTable());
        forward("/book/web_viewer_styles.jsp");
    }
    
    @AccessControl2(roles = Role.EDITOR)
    public void sort() {
        User user = getUser();
        
        // The preferences are stored before the table is built, so the new order is read back at
        // once.
        user.setPreference("web_viewer_style_sort_mode", getParameter("sort_mode"));
        user.setPreference("web_viewer_style_sort_column", getParameter("sort_column"));
        
        TableRenderer table = buildStyleTable();
        writeText(table.getText());
    }
    
    @AccessControl2(roles = Role.EDITOR)
    private TableRenderer buildStyleTable() {
        User user = getUser();
        String sortMode = user.getPreference("web_viewer_style_sort_mode", "asc");
        // Any stored mode other than asc sorts descending. With no stored preference, the table
        // sorts ascending by NAME.
        SortType sortType = "asc".equals(sortMode) ? SortType.ASC : SortType.DESC;
        String sortColumn = user.getPreference("web_viewer_style_sort_column", "NAME");
        SortOrder sortOrder = new SortOrder(sortColumn, sortType);
        List<WebViewerStyle> styleList = ModelDao
                .findAllSorted(WebViewerStyle.class, sortOrder);
        WebViewerStyleTable styleTable = new WebViewerStyleTable(styleList);
        return styleTable;
    }
    
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void create() {
        if (isPost()) {
            // Fields under the web_viewer_style prefix are bound onto a new style. The linked
            // script, stylesheet and preview book ids are set as raw attributes from their own
            // parameters.
            WebViewerStyle style = bindBean(WebViewerStyle.class, "web_viewer_style");
            style.setAttribute("JAVASCRIPT_ID",
                    getParameter("web_viewer_style[javascript]"));
            style.setAttribute("CSS_ID",
                    getParameter("web_viewer_style[css]"));
            style.setAttribute("PREVIEW_BOOK_ID",
                    getParameter("web_viewer_style[preview_book]"));
            style.prepareForSave();
            style.save();
            // The new id exists only after save, so the redirect header is added last.
            addSendToHeader("/r/web_viewer_style/view/" + style.getId());
            
        } else {
            request.setAttribute("web_viewer_style", new WebViewerStyle());
            forward("/book/web_viewer_style_form.jsp");
        }
    }
    
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void remove() {
        if (isPost()) {
            WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, getPathSegment(2));
            // After the delete, the refreshed list is written as the response. The log line reads
            // the name and id from the deleted object still in memory.
            style.delete();
            list();
            logger.info("web_viewer_style(" + style.getName() + "/" + style.getId()
                    + ")_removed_by_" + getUser().getUserid());
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void copy() {
        if (isPost()) {
            WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, getPathSegment(2));
            // The saved object is the copy returned by duplicate, and the refreshed list is
            // written as the response.
            style = style.duplicate();
            style.save();
            list();
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    public void view() {
        WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, getPathSegment(2));
        request.setAttribute("web_viewer_style", style);
        WebViewerLayoutOptionForm optionForm = new WebViewerLayoutOptionForm(style);
        request.setAttribute("option_form_html", optionForm.toHtml());
        forward("/book/web_viewer_layout.jsp");
    }
    
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void update() {
        WebViewerStyle layout = ModelDao.findById(WebViewerStyle.class, getPathSegment(2));
        if (isPost()) {
            // Name, layout and description are set one by one instead of being bound, followed by
            // the same three linked ids as in create.
            layout.setName(getParameter("web_viewer_style[name]"));
            layout.setLayout(getParameter("web_viewer_style[layout]"));
            layout.setDescription(getParameter("web_viewer_style[description]"));
            layout.setAttribute("JAVASCRIPT_ID",
                    getParameter("web_viewer_style[javascript]"));
            layout.setAttribute("CSS_ID",
                    getParameter("web_viewer_style[css]"));
            layout.setAttribute("PREVIEW_BOOK_ID",
                    getParameter("web_viewer_style[preview_book]"));
            layout.save();
            addSendToHeader("/r/web_viewer_style/view/" + layout.getId());
            
        } else {
            request.setAttribute("web_viewer_style", layout);
            forward("/book/web_viewer_style_form.jsp");
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    public void preview() {
        // The options come from the current request and are not saved, so the preview shows
        // unsaved changes.
        WebViewerStyle style = bindStyleFromRequest();
        Book book = style.getPreviewBook();
        if (book == null) {
            request.setAttribute("message", "label.there_is_no_book_for_previewing");
            forward("/000.jsp");
            return;
        }
        // The style is attached to the book only in memory, for this export.
        book.setWebViewerStyle(style);
        BookExport bookExport = new BookExport(book, ExportType.WEB);
        // try-with-resources closes the exporter after the page HTML is written, and also when
        // rendering throws.
        try (BookExporter exporter = BookExporter.forBook(bookExport)) {
            WebViewerLayoutLoader loader = new WebViewerLayoutLoader(bookExport, request);
            String html = loader.createPage().toHtml();
            writeText(html);
        }
    }
    
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void updateItem() {
        WebViewerStyle style = bindStyleFromRequest();
        // Saves the same request-built options that preview renders.
        style.save();
    }
    
    private WebViewerStyle bindStyleFromRequest() {
        WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, getPathSegment(2));
        JsonObject options = new JsonObject();
        Map<String, String> parameterMap = getParameterMap();
        // Every request parameter becomes an option; this parameter map holds one string per name.
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Only the exact value true becomes a boolean. Every other value stays a string, so
            // false is stored as the text false.
            if ("true".equals(value)) {
                options.putBoolean(key, true);
                
            } else {
                if (key.equals("title")) {
                    value = StringEscapeUtils.escapeHtml4(value);
                    
                } else if (key.equals("copyright")) {
                    HtmlEscaper escaper = new HtmlEscaper();
                    value = escaper.escape(value);
                }
                options.put(key, value);
            }
        }
        style.setOptions(options);
        return style;
    }
    
}
