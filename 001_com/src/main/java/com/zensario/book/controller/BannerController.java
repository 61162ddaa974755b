/*
 * Admin screens for banners: a sortable table, a detail view, a create and edit form, and removal.
 * The sort column and direction are stored as user preferences, and parseJsonBody reads them to
 * build the BannerTable for both list and sort. Form posts map the type checkboxes to a single
 * BannerType and store the start and end time, modal flag, and document and page targeting in the
 * banner's JSON attribute. The form's two selection panels are built as HTML here and passed to
 * the JSP as request attributes.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Banner;
import com.zensario.book.domain.BannerState;
import com.zensario.book.domain.BannerType;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BannerTable;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.project.Project;
import com.zensario.wp.html.UIPageSelectionPanel;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/banner")
public class BannerController extends RequestController {
    
    /**
     * Used only by remove, to record who deleted which banner.
     */
    private Logger logger = Logger.getLogger(BannerController.class.getName());
    
    @Override
    public void load() {
        
        // A bare /banner request shows the banner table.
        list();
    }
    
    @AccessControl2(roles = Role.ADMIN)
    public void view() {
        
        Banner banner = ModelDao.findById(Banner.class, getPathSegment(2));
        
        request.setAttribute("banner", banner);
        forward("/book/banner.jsp");
    }
    
    @AccessControl2(roles = Role.ADMIN)
    public void list() {
        
        request.setAttribute("banner_list", parseJsonBody());
        forward("/book/banners.jsp");
    }
    
    @AccessControl2(roles = Role.ADMIN)
    public void sort() {
        
        User user = getUser();
        
        // Changing the sort resets the stored page to 1.
        user.setPreference("banner_page", "1");
        
        user.setPreference("banner_sort_mode", getParameter("sort_mode"));
        
        user.setPreference("banner_sort_column", getParameter("sort_column"));
        
        // Only the rebuilt table markup is returned as text, not a full page.
        writeText(parseJsonBody().getText());
    }
    
    private TableRenderer parseJsonBody() {
        
        User user;
        
        // The direction defaults to ascending and the column defaults to NAME. Any stored mode
        // other than "asc" sorts descending.
        SortType type = "asc".equals((user = getUser()).getPreference("banner_sort_mode", "asc")) ? SortType.ASC : SortType.DESC;
        
        SortOrder sortOrder = new SortOrder(user.getPreference("banner_sort_column", "NAME"), type);
        
        return new BannerTable(ModelDao.findAllSorted(Banner.class, sortOrder));
    }
    
    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void create() {
        
        if (isPost()) {
            
            Banner banner;
            
            // The type and the JSON are set before save so that both are stored together with the
            // bound fields.
            setBannerTypes(banner = bindBean(Banner.class, "banner"));
            setBannerJson(banner);
            banner.save();
            addSendToHeader("/r/banner/view/" + banner.getId());
            return;
        }
        
        Banner banner = new Banner();
        request.setAttribute("banner", new Banner());
        request.setAttribute("book_selection_panel", createBookSelectionPanel(banner));
        request.setAttribute("page_selection_panel", createPageSelectionPanel(banner));
        forward("/book/banner_form.jsp");
    }
    
    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void update() {
        
        Banner banner = ModelDao.findById(Banner.class, getPathSegment(2));
        
        if (isPost()) {
            
            // Update copies each field from its parameter instead of binding the whole bean as
            // create does.
            banner.setName(getParameter("banner[name]"));
            setBannerTypes(banner);
            banner.setState(BannerState.valueOf(getParameter("banner[state]")));
            banner.setLocale(new Locale(getParameter("banner[locale]")));
            banner.setContent(getParameter("banner[content]"));
            setBannerJson(banner);
            banner.save();
            addSendToHeader("/r/banner/view/" + banner.getId());
            return;
        }
        
        request.setAttribute("banner", banner);
        request.setAttribute("book_selection_panel", createBookSelectionPanel(banner));
        request.setAttribute("page_selection_panel", createPageSelectionPanel(banner));
        forward("/book/banner_form.jsp");
    }
    
    /**
     * Lists blog, static, video, visual and memo documents for selection, along with type, project
     * and label filters. The wrapper is hidden unless the banner targets SELECTED documents.
     */
    private static HtmlBuilder createBookSelectionPanel(Banner banner) {
        
        BookListSelectionPanel bookListPanel;
        
        (bookListPanel = new BookListSelectionPanel("book", banner.getDocuments(), false)).addDocumentType(DocumentType.BLOG);
        
        bookListPanel.addDocumentType(DocumentType.STATIC);
        
        bookListPanel.addDocumentType(DocumentType.VIDEO);
        
        bookListPanel.addDocumentType(DocumentType.VISUAL);
        
        bookListPanel.addDocumentType(DocumentType.MEMO);
        
        HtmlBuilder builder;
        
        (builder = new HtmlBuilder()).openTag("div", "class", "banner_book_selection_panel", "style", banner.getTarget() == DocumentTarget.SELECTED ? null : "display: none;");
        
        builder.openTag("div", "class", "list_filter_panel");
        
        new DropDownMenuTarget("document_type_filter", null, new DocumentTypeOptions("label.all_type", DocumentType.BOOK, DocumentType.ARTICLE)).render(builder);
        
        JsonArray projects;
        
        // The project filter is rendered only when the project list has more than one item.
        if ((projects = (JsonArray) Project.toJsonWithLabel("label.all_project")).getItems().size() > 1) {
            
            new DropDownMenuTarget("project_filter", null, projects).render(builder);
        }
        
        List documents = bookListPanel.getBooks();
        
        new DropDownMenuTarget("label_filter", null, new BookLabelOptions(documents)).render(builder);
        builder.openTag("/div");
        
        builder.appendText(bookListPanel.getText());
        
        builder.openTag("/div");
        
        return builder;
    }
    
    /**
     * The page panel follows the same rule as the book panel, but based on the banner's page
     * target.
     */
    private static HtmlBuilder createPageSelectionPanel(Banner banner) {
        
        HtmlBuilder builder;
        
        (builder = new HtmlBuilder()).openTag("div", "class", "banner_page_selection_panel", "style", banner.getPageTarget() == DocumentTarget.SELECTED ? null : "display: none;");
        
        builder.appendText(new UIPageSelectionPanel("page", banner.getPages()).getText());
        
        builder.openTag("/div");
        
        return builder;
    }
    
    /**
     * Maps the checked type boxes to one BannerType. No values or an empty array give NONE, two
     * values give WEB_VIEWER_LOGIN, and a single value is taken as the enum name.
     */
    private void setBannerTypes(Banner banner) {
        
        String[] values;
        
        if ((values = getParameterValues("banner[type]")) == null) {
            
            banner.setType(BannerType.NONE);
            return;
        }
        
        if (values.length == 0) {
            
            banner.setType(BannerType.NONE);
        }
        else if (values.length == 2) {
            
            // both type checkboxes selected
            banner.setType(BannerType.WEB_VIEWER_LOGIN);
        }
        else {
            
            banner.setType(BannerType.valueOf(values[0]));
        }
    }
    
    private void setBannerJson(Banner banner) {
        
        JsonObject json;
        
        (json = new JsonObject()).put("start_time", getParameter("banner[start_time]"));
        
        json.put("end_time", getParameter("banner[end_time]"));
        
        json.putBoolean("modal", getBoolean("banner[modal]"));
        
        String targetName;
        
        // A blank target means ALL. Any other value must be a DocumentTarget name.
        DocumentTarget target = StringUtils.isBlank(targetName = getParameter("banner[target]")) ? DocumentTarget.ALL : DocumentTarget.valueOf(targetName);
        
        json.put("target", target);
        
        // Document ids from the "book" parameter are stored only when the target is SELECTED.
        if (DocumentTarget.SELECTED == target) {
            
            json.putArray("documents", array -> {
                
                for (String document : getParameterValues("book")) {
                    
                    array.add(document);
                }
            });
        }
        
        String pageTargetName;
        
        // The page target follows the same rules, using the "page" parameter for the ids.
        DocumentTarget pageTarget = StringUtils.isBlank(pageTargetName = getParameter("banner[page_target]")) ? DocumentTarget.ALL : DocumentTarget.valueOf(pageTargetName);
        
        json.put("pageTarget", pageTarget);
        
        if (DocumentTarget.SELECTED == pageTarget) {
            
            json.putArray("pages", array -> {
                
                for (String page : getParameterValues("page")) {
                    
                    array.add(page);
                }
            });
        }
        
        // The whole object is stored as JSON text in the banner's JSON attribute.
        banner.setAttribute("JSON", json.toJson());
    }
    
    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void remove() {
        
        Banner banner;
        
        // Only a POST deletes; any other method returns without doing anything.
        if (!isPost()) {
            
            return;
        }
        
        (banner = ModelDao.findById(Banner.class, getPathSegment(2))).delete();
        
        // After deletion the table is re-rendered with the current sort preferences. The log line
        // reads name and id from the object that was loaded before the delete.
        list();
        
        logger.info("banner(" + banner.getName() + "/" + banner.getId() + ")_removed_by_" + getUser().getUserid());
    }
}
