/*
 * Shows and saves the owner and collaborator lists of a category, for its owners only. load, and
 * save when no owner is posted, both go through renderAccessControl. That method writes a header,
 * a form with two access panels built by AccessListBuilder and a client script bound to the
 * category id. save grants both roles through BookAccessor only when at least one owner id is
 * posted, then redirects to the category page and logs the change.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.domain.BookAccessor;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;

import java.util.logging.Logger;

@Route(path = "/category_access")
public class CategoryAccessController extends RequestController {

    private Logger logger = Logger.getLogger(CategoryAccessController.class.getName());

    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load() {
        renderAccessControl(ModelDao.findById(Category.class, getPathSegment(2)), null);
    }

    private void renderAccessControl(Category category, String errorKey) {
        // A non-owner gets an IllegalAccessError instead of a rendered form.
        if (!category.isOwnedBy(getUser())) {
            throw new IllegalAccessError();
        }
        // Exposes the category under the request attribute "book" to the rest of this request
        // before the panels are built.
        request.setAttribute("book", category);
        AccessListBuilder accessListBuilder = new AccessListBuilder(category, new CategoryWriterAccess(this));
        write(new UIApplicationHeader("label.update_access_control", UI.SIMPLE).configure(header -> {
            header.addLinkTo("back", "/category");
        }));
        write(new UIForm("access_control").configure(form -> {
            form.addComponent(new UIFieldset("label.owner").configure(fieldset -> {
                fieldset.addContent(html -> {
                    // errorKey is null when called from load and is the missing-owner label key
                    // when called from save. It is passed to setId on both panels.
                    html.appendText(accessListBuilder.buildPanelFull("owner",
                        AccessControlType.OWNER, false, false).setId(errorKey).getText());
                });
            }));
            form.addComponent(new UIFieldset("label.collaborator").configure(fieldset -> {
                fieldset.addContent(html -> {
                    html.appendText(accessListBuilder.buildPanelFull("collaborator",
                        AccessControlType.COLLABORATOR, true, false).setId(errorKey).getText());
                });
            }));
            form.addSaveButton();
            form.addCancelLink("/category");
        }));
        write(new UIScript(String.format("new CategoryAccessControl('%s');", category.getId())));
    }

    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void save() {
        Category category = Category.findById(getPathSegment(2));
        if (!category.isOwnedBy(getUser())) {
            throw new IllegalAccessError();
        }
        String[] ownerIds = request.getParameterValues("owner");
        // An absent or empty owner parameter, for example a form with every owner removed, grants
        // nothing and re-renders the form with the error key.
        if (ownerIds != null && ownerIds.length != 0) {
            BookAccessor accessor = new BookAccessor(category);
            accessor.grant(AccessControlType.OWNER, ownerIds);
            // Collaborators are granted after owners, from whatever "collaborator" values were
            // posted.
            accessor.grant(AccessControlType.COLLABORATOR, request.getParameterValues("collaborator"));
            addSendToHeader("/r/category");
            // The log entry carries the acting user id and the described request parameters.
            logger.info("category_access_changed_by_"+getUser().getUserid()+"_"+describeParameters());
        }
        else {
            renderAccessControl(category, "label.at_least_one_owner_must_exist");
        }
    }
}
