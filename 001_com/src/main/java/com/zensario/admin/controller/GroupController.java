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
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/group")
public class GroupController extends RequestController {
    private Logger log = Logger.getLogger(GroupController.class.getName());

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        write(new UIApplicationHeader("label.group_list", "people").configure(header -> {
            header.addLinkTo("create_group", "/group/create");
        }));
        String groupId = getUser().getPreference("group_selected");
        Group selectedGroup = StringUtils.isNotBlank(groupId) ? AppHelper.findGroup(groupId) : null;

        List<User> users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
        write(new UIContainer("group_container").configure(container -> {
            if (selectedGroup != null) {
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
                    if (selectedGroup != null && group.getId().equals(selectedGroup.getId())) {
                        item.addOptions(UI.SELECTED);
                    }
                    list.addItem(item);
                }
            }));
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
        if (isPost()) {
            Group group = bindBean(Group.class, "group");
            if (!AppUtils.isIdentifier(group.getGroupid())) {
                throw new IllegalArgumentException();
            }
            group.save();
            getUser().setPreference("group_selected", group.getId());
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

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void remove() {
        Group group = AppHelper.findGroup(getPathSegment(2));
        group.delete();
        log.info("Group(" + group.getGroupid() + ")_removed_by_" + getUser().getUserid());
    }
}
