/*
 * Handles admin-only user management under /user. view renders one user's details and recent
 * logins. list, page, sort and search all render through ensureWriter, which reads paging, sort,
 * keyword and filter state from the acting admin's preferences, so each action updates those
 * preferences first and then re-renders. create, update, remove and updatePassword show a JSP on
 * GET and apply changes on POST; a validation failure forwards back to the form with a MessageMap
 * in "_vr" and the entered values. A static listener, when set, is called with a user just before
 * that user is deleted.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroupAssigner;
import com.zensario.base.domain.UserToken;
import com.zensario.base.domain.UserStatus;
import com.zensario.base.domain.Users;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.login.Login;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.GroupListPanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UITable;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.topic.TopicUtils;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/user")
public class UserController extends RequestController {
	/**
	 * Static, so every controller instance shares it; null means remove() calls no listener.
	 * setRemoveListener sets it and parseJsonBody returns it.
	 */
	private static UserCallback removeListener;

	public static UserCallback parseJsonBody() {
		return removeListener;
	}

	public static void setRemoveListener(UserCallback rl) {
		removeListener = rl;
	}

	private Logger logger = Logger.getLogger(UserController.class.getName());

	@AccessControl2(roles = Role.ADMIN)
	public void view() {
		// The user id is the third path segment.
		final User user = ModelDao.findById(User.class, getPathSegment(2));
		UIApplicationHeader header = new UIApplicationHeader("label.user_details");
		write(header.configure(c -> {
			c.addLinkTo("back", "/user/list");
			c.addLinkTo("update_user", "/user/update/" + user.getId());
			// Password and remove links are left out when admins view their own record, in line
			// with remove and updatePassword refusing to act on oneself.
			if (!getUser().getId().equals(user.getId())) {
				c.addLinkTo("update_password", "/user/update_password/" + user.getId());
				c.addLinkTo("remove_user", "/user/remove/" + user.getId());
			}
		}));
		final UIFieldset basics = new UIFieldset("label.basics");
		write(basics.configure(c -> {
			c.addPlainField("userid", user.getUserid());
			c.addPlainField("full_name", user.getName());
			c.addPlainField("email", user.getEmail());
			c.addLocaleSelector(user.getLocale());
			TimeZone timeZone = user.getTimeZone();
			c.addPlainField("time_zone", AppUtils.formatTimeZoneLabel(timeZone.getID()), UI.TIME_ZONE);
		}));
		final UIFieldset role = new UIFieldset("label.role");
		write(role.configure(c -> c.addPlainField("role", user.getRoleDisplay())));
		// The group fieldset appears only when the user belongs to at least one group.
		if (!user.getGroups().isEmpty()) {
			final UIFieldset group = new UIFieldset("label.group");
			write(group.configure(c -> c.addPlainField("group", user.getGroupDisplay())));
		}
		final UIFieldset login = new UIFieldset("label.login_history");
		write(login.configure(c -> {
			c.addLinkTo("more", "/login_history/load/" + user.getId());
			c.addComponent(new UITable("login_history", UI.XX_SMALL).configure(t -> {
				t.addColumn("label.time");
				// Logins are matched by USERID and only a short first page is shown; the "more"
				// link leads to the full history.
				for (Login login1 : ModelDao.findPageWhere(Login.class, Condition.fromPairs("USERID", user.getUserid()), 1, 5)) {
					t.addRow(r -> {
						r.addTime(login1.getCreateTime());
					});
				}
			}));
		}));
	}

	@AccessControl2(roles = Role.ADMIN)
	public void list() {
		CompositePanel writer = ensureWriter();
		// The panel is handed to the JSP as a request attribute instead of being written directly.
		request.setAttribute("user_list", writer);
		forward("/base/users.jsp");
	}

	@AccessControl2(roles = Role.ADMIN)
	public void page() {
		// The page number is saved as a preference so later sorts and searches keep it until they
		// reset it.
		if (this.getPathSegment(2) != null) {
			this.getUser().setPreference("user_page", this.getPathSegment(2));
		}

		this.writeText(this.ensureWriter().getText());
	}

	@AccessControl2(roles = Role.ADMIN)
	public void sort() {
		User user = this.getUser();
		// A new sort order always starts again at page 1; the mode and column are stored exactly
		// as sent.
		user.setPreference("user_page", "1");
		user.setPreference("user_sort_mode", this.getParameter("sort_mode"));
		user.setPreference("user_sort_column", this.getParameter("sort_column"));
		this.writeText(this.ensureWriter().getText());
	}

	@AccessControl2(roles = Role.ADMIN)
	public void search() {
		User user = this.getUser();
		String keyword = this.getKeyword();
		// A new search starts at page 1, and a blank keyword or filter removes the stored value,
		// which clears that criterion.
		user.setPreference("user_page", "1");
		if (StringUtils.isNotBlank(keyword)) {
			user.setPreference("user_q_keyword", keyword);
		} else {
			user.removePreference("user_q_keyword");
		}

		String filter = this.getParameter("filter");
		if (StringUtils.isNotBlank(filter)) {
			user.setPreference("user_q_filter", filter);
		} else {
			user.removePreference("user_q_filter");
		}

		this.writeText(this.ensureWriter().getText());
	}

	/**
	 * Builds the pager and table from preferences, with defaults of ascending order, the USERID
	 * column and page 1. A keyword adds LIKE conditions on USERID and NAME joined by OR, and the
	 * database sorts the result. The role filter then runs in memory on that list. Example: mode
	 * "desc", column "EMAIL" and keyword "ann" give users whose USERID or NAME is like "ann",
	 * sorted by EMAIL in descending order.
	 */
	private CompositePanel ensureWriter() {
		User user = this.getUser();
		String mode = user.getPreference("user_sort_mode", "asc");
		// Any mode other than exactly "asc", including unexpected values, gives descending order.
		SortType sortType = "asc".equals(mode) ? SortType.ASC : SortType.DESC;
		SortOrder sortOrder = new SortOrder(user.getPreference("user_sort_column", "USERID"), sortType);
		Condition condition = null;
		String keyword = user.getPreference("user_q_keyword");
		if (StringUtils.isNotBlank(keyword)) {
			condition = new Condition(LogicalOperator.OR);
			condition.addLike("USERID", keyword);
			condition.addLike("NAME", keyword);
		}

		List<User> users = ModelDao.findAllSorted(User.class, condition, sortOrder);
		String filter = user.getPreference("user_q_filter");
		if (StringUtils.isNotBlank(filter)) {
			final Role userRole = Role.valueOf(filter);
			// A user is kept only if Role.hasRole finds the filtered role in that user's role
			// flags.
			users = (List) users.stream().filter((u) -> Role.hasRole(u.getRole(), userRole)).collect(Collectors.toList());
		}

		int page = user.getIntPreference("user_page", 1);
		PageResult<User> pageUserResult = new PageResult<>();
		// The whole filtered list is loaded, and the requested page is taken from it; the pager
		// and the table share this one result.
		pageUserResult.loadPage(users, page);
		TableRenderer userTable = this.buildUserTable(pageUserResult, false);
		PagePanel pagerPanel = new PagePanel(pageUserResult);
		return new CompositePanel(pagerPanel, userTable);
	}

	/**
	 * Each column's third argument is the sort key sent back by sort(), and it matches the stored
	 * sort column for highlighting; the role column has no key, so it cannot be sorted.
	 */
	private TableRenderer buildUserTable(List<User> users, boolean pageable) {
		TableRenderer writer = new TableRenderer(false);
		User user = this.getUser();
		writer.setSortHighlight(user.getPreference("user_sort_column", "USERID"), user.getPreference("user_sort_mode", "asc"));
		writer.renderHeader(new TableColumn[]{new TableColumn("label.userid", null, "USERID"), new TableColumn("label.full_name", null, "NAME"), new TableColumn("label.email", null, "EMAIL"), new TableColumn("label.locale", null, "LOCALE"), new TableColumn("label.time_zone", null, "TIME_ZONE"), new TableColumn("label.role"), new TableColumn("label.last_login_time", "150px", "LAST_LOGIN_TIME"), new TableColumn("label.recent_update_time", null, "UPDATE_TIME"), new TableColumn("label.create_time", null, "CREATE_TIME")});
		Iterator iterator = users.iterator();

		while (iterator.hasNext()) {
			User u = (User) iterator.next();
			writer.setRowId(u.getId());
			writer.addActionCell(u.getUserid(), "view", true);
			writer.addStyledRowCell(u.getName(), null, false);
			writer.addStyledRowCell(u.getEmail(), null, false);
			// Users with no locale get an empty cell so the columns stay aligned.
			if (u.hasLocale()) {
				writer.addLocaleRowCell(u.getLocale(), false);
			} else {
				writer.addEmptyCell();
			}

			writer.addStyledRowCell(AppUtils.formatTimeZoneLabel(u.getTimeZone().getID()), null, false);
			writer.addStyledRowCell(u.getRoleDisplay(), null, false);
			writer.addTimestampCell(u.getLastLoginTime());
			writer.addDateCell(u.getUpdateTimeInMillis());
			writer.addDateCell(u.getCreateTimeInMillis());
		}

		return writer;
	}

	@NoTransaction
	@AccessControl2(roles = Role.ADMIN)
	public void create() {
		if (this.isPost()) {
			User user = this.bindBean(User.class, "user");
			user.setType(UserStatus.ACTIVE);
			// The checked role_type values are merged into one role value.
			user.setRole(AppUtils.combineFlags(this.request.getParameterValues("role_type")));
			// The license limit is checked before the password and userid checks, so a user over
			// the limit sees the limit page and no field errors.
			AppLicenseChecker checker = new AppLicenseChecker();
			if (!checker.isAllowed(user)) {
				LicenseManager.showUserLimitPage(this.request, this.response);
				return;
			}

			String password = this.getParameter("password[password]");
			String complexityMessage = (new TopicUtils()).checkComplexity(password);
			// Any result other than "ok" is taken as a message key; a result X is shown as the
			// translation of "label.X".
			if (!StringUtils.equals(complexityMessage, "ok")) {
				MessageMap map = new MessageMap();
				map.put("password", I18n.translateCurrent("label." + complexityMessage));
				this.request.setAttribute("_vr", map);
				this.request.setAttribute("user", user);
				this.request.setAttribute("group_list_panel", new GroupListPanel(this.getParameterValues("group")));
				this.forward("/base/user_form.jsp");
				return;
			}

			boolean isUnique = Users.isUseridAvailable(user.getUserid());
			boolean isValid = AppUtils.isValidName(user.getUserid());
			if (!isUnique || !isValid) {
				MessageMap map = new MessageMap();
				// When a userid is both invalid and taken, only the invalid message is shown.
				if (!isValid) {
					map.put("userid", I18n.translateCurrent("label.invalid_userid"));
				} else if (!isUnique) {
					map.put("userid", I18n.translateCurrent("label.is_not_unique_userid"));
				}

				this.request.setAttribute("_vr", map);
				this.request.setAttribute("user", user);
				this.request.setAttribute("group_list_panel", new GroupListPanel(this.getParameterValues("group")));
				this.forward("/base/user_form.jsp");
				return;
			}

			logger.info(user.getUserid() + "_created_by_" + this.getUser().getUserid() + "_" + this.describeParameters());
			// The user is saved first, and the password and groups are then attached to the saved
			// record.
			user.save();
			Password pass = this.bindBean(Password.class, "password");
			pass.setPassword(pass.getPassword());
			user.addElement(pass);
			UserGroupAssigner assigner = new UserGroupAssigner(user);
			assigner.assignGroups(this.getParameterValues("group"));
			// After success the client is sent to the user list.
			this.addSendToHeader("/r/user/list");
		} else {
			User user = new User();
			// A new user's form starts with WRITER and/or VISUAL pre-selected, depending on which
			// licenses are present.
			if(AppUtils.hasBookLicense()) {
				user.addRoles(Role.WRITER);
			}
			if(AppUtils.hasVisualLicense()) {
				user.addRoles(Role.VISUAL);
			}
			this.request.setAttribute("user", user);
			this.request.setAttribute("group_list_panel", new GroupListPanel());
			this.forward("/base/user_form.jsp");
		}
	}

	@NoTransaction
	@AccessControl2(roles = Role.ADMIN)
	public void update() {
		User user = ModelDao.findById(User.class, this.getPathSegment(2));
		if (this.isPost()) {
			user.setName(this.getParameter("user[name]"));
			user.setEmail(this.getParameter("user[email]"));
			long role = AppUtils.combineFlags(this.request.getParameterValues("role_type"));
			// Removing ADMIN from a current admin is allowed only if some other user is an admin.
			// Example: with admins A and B, demoting A finds B and goes on; demoting the only
			// admin re-shows the form with the entered values and an error on role_type.
			if (user.isAdmin() && !Role.hasRole(role, Role.ADMIN)) {
				boolean hasOtherAdmin = false;
				Iterator<User> iterator = ModelDao.findAll(User.class).iterator();

				while (iterator.hasNext()) {
					User u = iterator.next();
					if (!u.getId().equals(user.getId()) && u.isAdmin()) {
						hasOtherAdmin = true;
						break;
					}
				}

				if (!hasOtherAdmin) {
					user.setName(this.getParameter("user[name]"));
					user.setEmail(this.getParameter("user[email]"));
					user.setRole(role);
					MessageMap map = new MessageMap();
					// Here the message key is stored untranslated, unlike the translated messages
					// in create.
					map.put("role_type", "message.at_least_one_admin_user_must_exist");
					this.request.setAttribute("_vr", map);
					this.request.setAttribute("user", user);
					this.request.setAttribute("group_list_panel", new GroupListPanel(this.getParameterValues("group")));
					this.forward("/base/user_form.jsp");
					return;
				}
			}

			user.setRole(role);
			String locale = this.getParameter("user[locale]");
			// A missing parameter clears the stored locale; the same applies to the time zone
			// below.
			if (locale == null) {
				user.setLocale((Locale) null);
			} else {
				user.setLocale(new Locale(locale));
			}

			String timezone = this.getParameter("user[time_zone]");
			if (timezone == null) {
				user.setTimeZone((TimeZone) null);
			} else {
				user.setTimeZone(TimeZone.getTimeZone(timezone));
			}

			// The license check runs after the new role is set, so the new role is the one
			// checked.
			AppLicenseChecker checker = new AppLicenseChecker();
			if (!checker.isAllowed(user)) {
				LicenseManager.showUserLimitPage(this.request, this.response);
				return;
			}

			user.save();
			boolean reload = false;
			// When admins edit themselves, the session copy is replaced and the client is told to
			// reload so the change shows at once.
			if (this.getUser().getUserid().equals(user.getUserid())) {
				this.request.getSession().setAttribute("user", user);
				reload = true;
			}

			// Groups are assigned after the save, from the submitted group values.
			UserGroupAssigner assigner = new UserGroupAssigner(user);
			assigner.assignGroups(this.getParameterValues("group"));
			this.sendClientRedirect("/r/user/view/" + user.getId(), reload);
			logger.info(user.getUserid() + "_updated_by_" + this.getUser().getUserid() + "_" + this.describeParameters());
		} else {
			this.request.setAttribute("user", user);
			this.request.setAttribute("group_list_panel", new GroupListPanel(user));
			this.forward("/base/user_form.jsp");
		}
	}

	@NoTransaction
	@AccessControl2(roles = Role.ADMIN)
	public void remove() {
		User user = ModelDao.findById(User.class, this.getPathSegment(2));
		if (this.isPost()) {
			// Admins cannot delete their own account; the request ends with an exception.
			if (this.getUser().getId().equals(user.getId())) {
				throw new IllegalArgumentException("cannot_remove_user_by_myself");
			} else {
				// The listener runs before delete(), so it still receives the user before
				// deletion.
				if (removeListener != null) {
					removeListener.accept(user);
				}
				user.delete();
				this.addSendToHeader("/r/user/list");
				logger.info(user.getUserid() + "_removed_by_" + this.getUser().getUserid());
			}
		} else {
			this.request.setAttribute("user", user);
			this.forward("/base/user_remove_confirm.jsp");
		}
	}

	@NoTransaction
	@AccessControl2(roles = Role.ADMIN)
	public void updatePassword() {
		User user = ModelDao.findById(User.class, this.getPathSegment(2));
		if (this.isPost()) {
			// An admin's own password cannot be changed through this page.
			if (this.getUser().getId().equals(user.getId())) {
				throw new IllegalArgumentException("cannot_change_password_by_myself");
			} else {
				String password = this.getParameter("password[password]");
				String complexityMessage = (new TopicUtils()).checkComplexity(password);
				if (!StringUtils.equals(complexityMessage, "ok")) {
					MessageMap map = new MessageMap();
					map.put("password", I18n.translateCurrent("label." + complexityMessage));
					this.request.setAttribute("_vr", map);
					this.request.setAttribute("user", user);
					this.forward("/base/user_update_password.jsp");
				} else {
					Password pass = this.bindBean(Password.class, "password");
					pass.setPassword(pass.getPassword());
					user.addElement(pass);
					// The user's tokens are deleted after the new password is added.
					UserToken.deleteByUser(user);
					this.addSendToHeader("/r/user/view/" + user.getId());
					logger.info(user.getUserid() + "_password_updated_by_" + this.getUser().getUserid());
				}
			}
		} else {
			this.request.setAttribute("user", user);
			this.forward("/base/user_update_password.jsp");
		}
	}

	@AccessControl2(roles = Role.ADMIN)
	public void isUnique() {
		// The result is returned only in an X-JSON header with a code; a valid, unused userid
		// leaves the header unset.
		String name = this.getPathSegment(2);
		if (!AppUtils.isValidName(name)) {
			this.response.setHeader("X-JSON", (new AttributeMap("code", "invalid_userid")).toString());
		} else if (!Users.isUseridAvailable(name)) {
			this.response.setHeader("X-JSON", (new AttributeMap("code", "is_not_unique_userid")).toString());
		}

	}

	@AccessControl2(roles = Role.ADMIN)
	public void loadUserCache() {
		// Reloads cached user data and logs which admin did it.
		Users.reload();
		this.logger.info("user_info_reloaded_by_" + this.getUser().getUserid());
	}
}
