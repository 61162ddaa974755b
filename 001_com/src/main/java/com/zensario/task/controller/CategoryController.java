/*
 * Manages a tree of categories: the browser page, JSON lists of child categories, create and edit
 * forms, deletion, reordering and moving. It also links categories to targets and reports the
 * caller's role. load writes four empty column panels and starts a CategoryManager script that
 * fills them from list and get. Mutating actions act only on POST and check canAccess on the
 * categories involved. A top-level category gets an owner access control for its creator, while
 * subcategories store their parent id and a sort position.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;
import com.zensario.task.domain.DeskMode;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path = "/category")
public class CategoryController extends RequestController {

    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load() {
        write(new UIApplicationHeader("label.category").configure(header -> {
            header.addLinkTo("create_category", "/category/create");
        }));
        write(html -> {
            // Four empty columns with data-order 0 to 3 are filled on the client by the
            // CategoryManager script started below.
            html.openTag("div", "id", "category_container", "class", "ui_container ui_columns_size_4");
            html.openTag("div", "class", "list_selection_panel", "data-order", 0).openTag("/div");
            html.openTag("div", "class", "list_selection_panel", "data-order", 1).openTag("/div");
            html.openTag("div", "class", "list_selection_panel", "data-order", 2).openTag("/div");
            html.openTag("div", "class", "list_selection_panel", "data-order", 3).openTag("/div");
            html.openTag("/div");
        });
        write(new UIScript("new CategoryManager();"));
    }

    @AccessControl2(roles = Role.WRITER)
    public void list() {
        String parentId = getPathSegment(2);
        // A blank parent id means the top level, where the user's own categories are listed.
        Category parent = StringUtils.isBlank(parentId) ? null : Category.findById(parentId);
        // A parent id that is given but matches no category gets a not-found response instead of
        // the top-level list.
        if (StringUtils.isNotBlank(parentId) && parent == null) {
            sendNotFound();
            return;
        }
        // At the top level the list comes from findAllForUser. Under a parent, all of that
        // parent's children are listed.
        List<Category> categories = parent == null
            ? Category.findAllForUser(getUser())
            : parent.getChildren();
        writeJsonArray(array -> {
            categories.forEach(category -> {
                array.addObject(item -> {
                    item.put("id", category.getId());
                    item.put("name", category.getName());
                });
            });
        });
    }

    public void get() {
        String id = getPathSegment(2);
        // valueOf needs an exact DeskMode constant name, and any other segment value throws
        // IllegalArgumentException.
        DeskMode mode = DeskMode.valueOf(getPathSegment(3));
        writeJsonArray(array -> {
            Category.listForDesk(getUser(), id, mode).forEach(category -> {
                array.add(category.applyPreSaveAnnotation());
            });
        });
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void create() {
        String parentId = getPathSegment(2);
        Category parent = Category.findById(parentId);
        // With no matching parent, including a blank id, the access check is skipped and a
        // top-level category is created.
        if (parent != null && !parent.canAccess(getUser(), null)) {
            sendUnauthorized();
            return;
        }
        if (isPost()) {
            Category category = bindBean(Category.class, "category");
            if (StringUtils.isNotBlank(parentId)) {
                category.setAttribute("R_PARENT_ID", parentId);
                // The new child is placed last among its siblings. For example, with three
                // existing children its R_SORT is 4.
                category.setAttribute("R_SORT", ModelDao.countWhere(Category.class,
                    Condition.fromPairs("R_PARENT_ID", parentId)) + 1);
            }
            if (getUser().isAdmin()) {
                // Only administrators set auto-assignment here, and only the exact value "true"
                // turns it on.
                category.setAutoAssignment("true".equals(getParameter("category[auto_assignment]")));
            }
            category.save();
            if (StringUtils.isBlank(parentId)) {
                // Only a top-level category gets an owner control for its creator, and a
                // subcategory gets none here.
                AccessControls.createOwnerControl(category, getUser());
            }
            addSendToHeader("/r/category");
        }
        else {
            // A GET renders an empty form that carries the parent id into the client script.
            renderForm((Category)null, parentId);
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void update() {
        Category category = ModelDao.findById(Category.class, getPathSegment(2));
        if (category == null) {
            sendNotFound();
            return;
        }
        if (!category.canAccess(getUser(), null)) {
            sendUnauthorized();
            return;
        }
        if (isPost()) {
            // Name and description are read directly from the request parameters instead of
            // through bindBean.
            category.setName(getParameter("category[name]"));
            category.setDescription(getParameter("category[description]"));
            if (getUser().isAdmin()) {
                category.setAutoAssignment("true".equals(getParameter("category[auto_assignment]")));
            }
            category.save();
            addSendToHeader("/r/category");
        }
        else {
            renderForm(category, null);
        }
    }

    private void renderForm(Category category, String parentId) {
        write(new UIApplicationHeader(category == null ? "label.create_category" : "label.update_category", UI.SIMPLE).configure(header -> {
            header.addLinkTo("back", "/category");
        }));
        write(new UIForm("category", category).configure(form -> {
            form.addFieldset("label.basics", fieldset -> {
                fieldset.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
                fieldset.addDefaultTextArea("description", UI.ESCAPE);
                if (getUser().isAdmin()) {
                    fieldset.addSwitchField("auto_assignment", (category == null ? false : category.isAutoAssignment()));
                }
            });
            form.addSaveButton();
            form.addCancelLink("/category");
        }));
        // The parent id comes from the request path and is escaped for JavaScript before it is
        // placed in the script string. An empty string stands for no id.
        write(new UIScript(String.format("new CategoryForm('%s', '%s');",
            category == null ? "" : category.getId(), StringUtils.isBlank(parentId) ? "" : StringEscapeUtils.escapeEcmaScript(parentId))));
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void remove() {
        if (isPost()) {
            Category category = Category.findById(getPathSegment(2));
            // An unknown id falls through both checks, so nothing is deleted and no response is
            // written.
            if (category != null && !category.canAccess(getUser(), null)) {
                sendUnauthorized();
                return;
            }
            if (category != null) {
                // Deletion is refused while any category names this one as parent. For example,
                // one subcategory is enough to return a JSON error object instead.
                boolean hasChildren = ModelDao.countWhere(Category.class,
                    Condition.fromPairs("R_PARENT_ID", category.getId())) > 0;
                if (hasChildren) {
                    writeJsonObject(json -> {
                        json.put("error", I18n.translateCurrent("label.cannot_delete_category_with_subcategories"));
                    });
                }
                else {
                    category.delete();
                }
            }
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void changeOrder() {
        if (isPost()) {
            JsonArray order = getJsonArray();
            // Every id in the array is checked before anything is reordered, so one inaccessible
            // category aborts the whole request with no change.
            for (JsonNode node : order.getItems()) {
                Category category = Category.findById(node.toString());
                if (category != null && !category.canAccess(getUser(), null)) {
                    sendUnauthorized();
                    return;
                }
            }
            ModelDao.reorderModels(Category.class, order);
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    @Deprecated
    public void move() {
        if (isPost()) {
            String operation = getPathSegment(2);
            Category category = Category.findById(getPathSegment(3));
            Category selected = ModelDao.findById(Category.class, getPathSegment(4));
            if (!category.canAccess(getUser(), null) || !selected.canAccess(getUser(), null)) {
                sendUnauthorized();
                return;
            }
            // Only "before", "after" and "bottom" act, and any other operation does nothing.
            if ("before".equals(operation)) {
                selected.insertBefore(category);
            }
            else if ("after".equals(operation)) {
                selected.insertAfter(category);
            }
            else if ("bottom".equals(operation)) {
                selected.appendChild(category);
            }
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void select() {
        if (isPost()) {
            // As unselect's condition shows, path segment 2 is the target id and segment 3 is the
            // category id. setIds receives them in the reverse order.
            new CategoryMap().setIds(getPathSegment(3), getPathSegment(2));
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void unselect() {
        if (isPost()) {
            Condition condition = new Condition();
            condition.addEqual("R_TARGET_ID", getPathSegment(2));
            condition.addEqual("R_CATEGORY_ID", getPathSegment(3));
            ModelDao.deleteWhere(CategoryMap.class, condition);
        }
    }

    public void getRole() {
        Category category = Category.findById(getPathSegment(2));
        if (category == null) {
            sendNotFound();
            return;
        }
        // Any user who is not an owner is reported as "collaborator".
        writeJson(new JsonObject("role", category.isOwnedBy(getUser()) ? "owner" : "collaborator"));
    }
}
