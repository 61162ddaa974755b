/*
 * Lets administrators assign roles to users from one page. configure renders three panels from a
 * single list of users sorted by name: configurable roles, users holding the selected role, and
 * all users. change remembers the selected role and reports which users hold it. addRole and
 * removeRole each change one user's roles. The selected role persists as the user's role_selected
 * preference.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/role")
public class RoleController extends RequestController {

	@AccessControl2(roles = Role.ADMIN)
	public void configure() {
		write(new UIApplicationHeader("label.configure_role", "extension").configure(h -> {
			h.addMenuLink("user_list", "/user/list");
		}));
		Role currentRole = null;
		String role = getUser().getPreference("role_selected");
		// A blank preference is skipped because valueOf would throw on it. With no stored role,
		// the page starts on ADMIN.
		if (StringUtils.isNotBlank(role)) {
			currentRole = Role.valueOf(role);
		}
		if (currentRole == null) {
			currentRole = Role.ADMIN;
		}
		Role finalRole = currentRole;
		List<User> users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
		write(new UIContainer("role_container").configure(c -> {
			if (finalRole != null) {
				c.setAttribute("data-selected", finalRole.toString());
			}

			c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(l -> {
				l.setTitle("label.role");
				for (Role role1 : Role.values()) {
					if (role1.configurable()) {
						UIListItem item = new UIListItem(role1.getName(), role1.toString());
						if (finalRole == role1) {
							item.addFlag(UI.SELECTED);
						}
						l.addItem(item);
					}
				}
			}));

			// Every user is listed, but users without the selected role are hidden rather than
			// left out, so the panel holds all users whichever role is chosen.
			c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(l -> {
				l.setTitle("label.assigned_users");
				for (User user : users) {
					UIListItem item = new UIListItem(user.getName(), user.getId());
					if (finalRole != null && !user.hasRole(finalRole)) {
						item.addFlag(UI.HIDE);
					}
					item.setAdditional(user.getUserid());
					item.addLink("remove");
					l.addItem(item);
				}
			}));

			// This panel marks users who hold the selected role as already added, and it carries
			// each user's id and name as item data.
			c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE, UI.ADD_FILTER).configure(l -> {
				l.setTitle("label.all_users");
				for (User user : users) {
					UIListItem item = new UIListItem(user.getName(), user.getId());
					item.putData("id", user.getUserid());
					item.putData("name", user.getName());
					if (finalRole != null && user.hasRole(finalRole)) {
						item.addFlag(UI.ALREADY_ADDED);
					}
					item.setAdditional(user.getUserid());
					item.addLink("add");
					l.addItem(item);
				}
			}));
		}));
		write(new UIScript("new RoleConfigurer();"));
	}

	@AccessControl2(roles = Role.ADMIN)
	@NoTransaction
	public void addRole() {
		Role role = Role.valueOf(getPathSegment(2));
		if (role != null) {
			User user = ModelDao.findById(User.class, getPathSegment(3));
			user.addRoles(role);
			AppLicenseChecker checker;
			// The license check runs after the role is added in memory, so it judges the user with
			// the new role. If the check refuses, the user is not saved and a translated limit
			// message is returned as JSON.
			if ((checker = new AppLicenseChecker()).isAllowed(user)) {
				user.save();
			} else {
				writeJsonObject(j -> {
					j.put("message", I18n.translateCurrent("message.exceed_user_limit"));
				});
			}
		}
	}

	@AccessControl2(roles = Role.ADMIN)
	@NoTransaction
	public void removeRole() {
		Role role = Role.valueOf(getPathSegment(2));
		if (role != null) {
			User user = ModelDao.findById(User.class, getPathSegment(3));
			// toggleRoles is called only when the user holds the role, so the call removes the
			// role instead of adding it.
			if (user.hasRole(role)) {
				user.toggleRoles(role);
				user.save();
			}
		}
	}

	@AccessControl2(roles = Role.ADMIN)
	public void change() {
		Role role = Role.valueOf(getPathSegment(2));
		if (role != null) {
			getUser().setPreference("role_selected", role.toString());
			// The JSON maps the id of each user holding the role to true. Users without the role
			// are absent.
			writeJsonObject(j -> {
				List<User> users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
				for (User user : users) {
					if (user.hasRole(role)) {
						j.putBoolean(user.getId(), true);
					}
				}
			});
		}
	}

}
