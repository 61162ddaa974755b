/*
 * Handles group management under the /group route, and every action is annotated for the ADMIN
 * role. The load method draws three linked lists: the groups, the users assigned to the selected
 * group, and all users. The selected group is kept in the user preference "group_selected", which
 * change and create write and load reads. Membership is stored as UserGroup rows. The addUser and
 * removeGroup methods add or delete one row, and changeMembers replaces them all. In these actions
 * path segment 2 holds a group id and segment 3 a user id. The list and sort methods build a
 * sortable table through ensureWriter, which keeps its sort column and mode as user preferences.
 */
package com.zensario.admin.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroup;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.OrganizationListPanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/group")
public class GroupController extends RequestController {
    private Logger log = Logger.getLogger(GroupController.class.getName());

    /**
     * These preference keys carry the table's sort column and mode from one request to the next.
     * The sort method writes them and ensureWriter reads them.
     */
    private static final String SORT_COLUMN_KEY = "group_sort_column";
    private static final String SORT_MODE_KEY = "group_sort_mode";

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        write(new UIApplicationHeader("label.group_list", "people").configure(header -> {
            header.addLinkTo("create_group", "/group/create");
        }));
        // A blank preference skips the lookup, so selectedGroup stays null and no group is marked
        // as selected.
        String groupId = getUser().getPreference("group_selected");
        Group selectedGroup = StringUtils.isNotBlank(groupId) ? AppHelper.findGroup(groupId) : null;

        // The users are fetched once, sorted by NAME, and reused by both user lists, so both lists
        // show the users in the same order.
        List<User> users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
        write(new UIContainer("group_container").configure(container -> {
            if (selectedGroup != null) {
                // Puts the selected group's id on the container as a data-selected attribute, and
                // only when a group is selected.
                container.setAttribute("data-selected", selectedGroup.getId());
            }
            container.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list -> {
                list.setTitle("label.group");
                list.configureContextMenu(contextMenu -> {
                    contextMenu.addLabeledItem("update", I18n.translateCurrent("label.update_group"));
                    contextMenu.addItemChecked("remove", false);
                });
                for (Group group : AppHelper.findAllGroups()) {
                    UIListItem item = new UIListItem(group.getName(), group.getId());
                    // Groups are matched by id, not by object identity, so the freshly loaded
                    // Group and the selected one compare equal.
                    if (selectedGroup != null && group.getId().equals(selectedGroup.getId())) {
                        item.addOptions(UI.SELECTED);
                    }
                    list.addItem(item);
                }
            }));
            // This list holds every user, not only members. Users outside the selected group get
            // UI.HIDE, and when no group is selected every user is hidden.
            container.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list -> {
                list.setTitle("label.assigned_users");
                for (User user : users) {
                    UIListItem item = new UIListItem(user.getName(), user.getId());
                    if (selectedGroup == null || !selectedGroup.hasMember(user)) {
                        item.addOptions(UI.HIDE);
                    }
                    item.setAdditional(user.getUserid());
                    item.addLink("remove");
                    list.addItem(item);
                }
            }));
            // The all-users list can be filtered. Each item carries id and name data. Users
            // already in the selected group are flagged ALREADY_ADDED instead of being removed
            // from the list.
            container.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE, UI.ADD_FILTER).configure(list -> {
                list.setTitle("label.all_users");
                for (User user : users) {
                    UIListItem item = new UIListItem(user.getName(), user.getId());
                    item.putData("id", user.getUserid());
                    item.putData("name", user.getName());
                    if (selectedGroup != null && selectedGroup.hasMember(user)) {
                        item.addOptions(UI.ALREADY_ADDED);
                    }
                    item.setAdditional(user.getUserid());
                    item.addLink("add");
                    list.addItem(item);
                }
            }));
        }));
        write(new UIScript("new GroupConfigurer();"));
    }

    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void addUser() {
        // An unknown group id in segment 2 makes this a no-op. Otherwise one UserGroup row is
        // saved that links the group to the user found by the id in segment 3, and that row stores
        // the user's record id as its value.
        Group group = AppHelper.findGroup(getPathSegment(2));
        if (group != null) {
            User user = ModelDao.findById(User.class, getPathSegment(3));
            UserGroup userGroup = new UserGroup();
            userGroup.setGroupId(group.getId());
            userGroup.setValue(user.getId());
            userGroup.save();
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void removeGroup() {
        // Deletes only the UserGroup rows whose GROUP_ID is this group and whose USER_ID equals
        // path segment 3. The group record itself is kept.
        Group group = AppHelper.findGroup(getPathSegment(2));
        if (group != null) {
            Condition c = new Condition();
            c.addEqual("GROUP_ID", group.getId());
            c.addEqual("USER_ID", getPathSegment(3));
            ModelDao.deleteWhere(UserGroup.class, c);
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void change() {
        // For a known group, this stores it as the selection and writes a JSON object that maps
        // each member id to true. For an unknown id, it writes nothing and leaves the preference
        // unchanged.
        Group group = AppHelper.findGroup(getPathSegment(2));
        if (group != null) {
            getUser().setPreference("group_selected", group.getId());
            writeJsonObject(attributes -> {
                for (String userId : group.getMembers()) {
                    attributes.putBoolean(userId, true);
                }
            });
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void create() {
        // On POST, the group is bound from the "group" form fields. A groupid that fails
        // AppUtils.isIdentifier throws IllegalArgumentException before anything is saved. Other
        // request methods forward to the form with a new, empty Group.
        if (isPost()) {
            Group group = bindBean(Group.class, "group");
            if (!AppUtils.isIdentifier(group.getGroupid())) {
                throw new IllegalArgumentException();
            }
            group.save();
            getUser().setPreference("group_selected", group.getId());
            // For example, groupid "sales" created by user "admin" logs "sales_created_by_admin_"
            // followed by the described request parameters.
            log.info(group.getGroupid() + "_created_by_" + getUser().getUserid() + "_" + describeParameters());
            addSendToHeader("/r/group");
        } else {
            Group group = new Group();
            request.setAttribute("group", group);
            forward("/base/group_form.jsp");
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void validateGroupid() {
        // Segment 2 is the candidate groupid. When segment 3 is exactly "true", the uniqueness
        // check is skipped and only the identifier rule applies. A valid id gets an empty text
        // response.
        String groupid = getPathSegment(2);
        String okId = getPathSegment(3);
        response.setContentType("text/plain; charset=UTF-8");
        if (!AppUtils.isIdentifier(groupid)) {
            writeText(I18n.translateCurrent("label.invalid_groupid"));
        } else if (!"true".equals(okId) && AppHelper.findGroupByGroupId(groupid) != null) {
            writeText(I18n.translateCurrent("label.is_not_unique_groupid"));
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void update() {
        // Only name and description are taken from the form, so the groupid stays as created. The
        // selection preference is not touched here.
        Group group = AppHelper.findGroup(getPathSegment(2));
        if (isPost()) {
            group.setName(getParameter("group[name]"));
            group.setDescription(getParameter("group[description]"));
            group.save();
            addSendToHeader("/r/group");
            log.info(group.getGroupid() + "_updated_by_" + getUser().getUserid() + "_" + describeParameters());
        } else {
            request.setAttribute("group", group);
            forward("/base/group_form.jsp");
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void list() {
        // The rendered table is handed to groups.jsp as the request attribute "group_list".
        request.setAttribute("group_list", ensureWriter());
        forward("/base/groups.jsp");
    }

    @AccessControl2(roles = Role.ADMIN)
    public void sort() {
        // The parameters are stored exactly as sent. Through ensureWriter, any sort_mode other
        // than "asc" then sorts descending.
        User user = getUser();
        user.setPreference(SORT_COLUMN_KEY, getParameter("sort_column"));
        user.setPreference(SORT_MODE_KEY, getParameter("sort_mode"));
        writeText(ensureWriter().getText());
    }

    private TableRenderer ensureWriter() {
        // Builds the group table using the stored sort preferences. The defaults are column
        // GROUPID and mode "asc", and the column value is used directly as the SortOrder column.
        TableRenderer writer = new TableRenderer(false);
        User user = getUser();
        String column = user.getPreference(SORT_COLUMN_KEY, "GROUPID");
        String mode = user.getPreference(SORT_MODE_KEY, "asc");
        // Only the exact string "asc" gives ascending order. A value such as "desc" or "ASC" gives
        // DESC, while the raw string still goes to setSortHighlight.
        SortType sortType = "asc".equals(mode) ? SortType.ASC : SortType.DESC;
        writer.setSortHighlight(column, mode);
        // The first four columns carry sort keys that match the column names used by SortOrder.
        // The fifth column has an empty label and holds the row's action links.
        writer.renderHeader(new TableColumn("label.groupid", "150px", "GROUPID"),
                new TableColumn("label.name", "150px", "NAME"),
                new TableColumn("label.description", null, "DESCRIPTION"),
                new TableColumn("label.recent_update_time", "200px", "UPDATE_TIME"),
                new TableColumn("", "200px"));
        for (Group group : ModelDao.findAllSorted(Group.class, new SortOrder(column, sortType))) {
            writer.setRowId(group.getId());
            writer.addRowCell(group.getGroupid(), true);
            writer.addCell(group.getName());
            // The description goes through AppUtils.escapeHtmlToLines first and is then added with
            // EscapeMode.FALSE.
            writer.addCellWithMode(AppUtils.escapeHtmlToLines(group.getDescription()), EscapeMode.FALSE);
            writer.addDateCell(group.getUpdateTimeInMillis());
            // Every row gets the same three actions: update, change_member and remove.
            writer.addLabelLinks("update", "change_member", "remove");
        }
        return writer;
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void changeMembers() {
        // On POST, every UserGroup row of the group is deleted first, and then one row is saved
        // for each "member" value. With no values sent, the group ends up with no members. The
        // values are saved as given.
        Group group = AppHelper.findGroup(getPathSegment(2));
        if (isPost()) {
            Condition c = new Condition();
            c.addEqual("GROUP_ID", group.getId());
            ModelDao.deleteWhere(UserGroup.class, c);
            String[] members = getParameterValues("member");
            if (members != null) {
                for (String userId : members) {
                    UserGroup userGroup = new UserGroup();
                    userGroup.setGroupId(group.getId());
                    userGroup.setValue(userId);
                    userGroup.save();
                }
            }
            addSendToHeader("/r/group/list");
            log.info(group.getGroupid() + "_members_updated_by_" + getUser().getUserid() + "_" + describeParameters());
        } else {
            // On GET, the panel lists all users sorted by name and pre-checks those who are
            // already members of the group.
            OrganizationListPanel panel = new OrganizationListPanel("member");
            for (User user : ModelDao.findAllSorted(User.class, new SortOrder("NAME"))) {
                panel.addUser(user, group.hasMember(user));
            }
            request.setAttribute("members_panel", panel);
            request.setAttribute("group", group);
            forward("/base/group_member_form.jsp");
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void remove() {
        // The groupid is logged after delete() returns, using the value still held by the
        // in-memory Group.
        Group group = AppHelper.findGroup(getPathSegment(2));
        group.delete();
        log.info("Group(" + group.getGroupid() + ")_removed_by_" + getUser().getUserid());
    }
}
