/*
 * Admin user management under /user, where each public action is marked @Secured for ADMIN and
 * those that change data show a JSP form on GET and act on POST. POST handlers bind request
 * parameters, check the license user limit through AccessChecker, save, then redirect through a
 * send-to header. Listing page and sort state are stored as preferences on the logged-in user,
 * written by page and sort and read by ensureWriter and buildTable. A static AccessControlManager,
 * shared by all instances, is told about a user just before deletion.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.AccessChecker;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.domain.UserGroupAssigner;
import com.zensario.base.domain.UserStatus;
import com.zensario.base.domain.UserToken;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.validation.ValidationResult;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.GroupListPanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.SortDirection;
import com.zensario.model.query.PagedSelectQuery;
import com.zensario.util.AppEnvironment;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

@Route(path = "/user")
public class UserController extends BaseController
{
	/**
	 * Shared by every controller instance; stays null until setRemovalListener is called, and
	 * while null, remove skips the notification.
	 */
	private static AccessControlManager _acm;
	public static void setRemovalListener(AccessControlManager acm) { _acm = acm; }

    private Logger logger = Logger.getLogger(UserController.class.getName());

    @Secured(roles={Role.ADMIN})
    public void view() {
        User user = (User) EntityDao.findFirstById(User.class, getPathSegment(2));
        request.setAttribute("user", user);
        forward("/base/user.jsp");
    }

    @Secured(roles={Role.ADMIN})
    public void list() {
        // Renders the full page with the pager-plus-table panel; page and sort instead write only
        // the panel text as the response.
        request.setAttribute("user_list", ensureWriter());
        forward("/base/users.jsp");
    }

    @Secured(roles={Role.ADMIN})
    public void page()
    {
        // Without a page segment the stored page is kept, so the panel redraws whatever page was
        // last chosen.
        if (null != getPathSegment(2)) {
            getUser().setPreference("user_page", getPathSegment(2));
        }
        writeText(ensureWriter().getText());
    }

    @Secured(roles={Role.ADMIN})
    public void sort()
    {
        User user = getUser();
        // A new sort order always restarts at page 1; sort_mode and sort_column are stored as sent
        // and only interpreted when ensureWriter reads them back.
        user.setPreference("user_page", "1");
        user.setPreference("user_sort_mode", getParameter("sort_mode"));
        user.setPreference("user_sort_column", getParameter("sort_column"));
        writeText(ensureWriter().getText());
    }

    /**
     * Builds the sorted, paged user table from the logged-in user's preferences, defaulting to
     * ascending by USERID on page 1 with 20 rows per page. Any stored mode other than asc, such as
     * desc, sorts descending.
     */
    private CompositePanel ensureWriter()
    {
        User user = getUser();
        SortDirection sm = "asc".equals(user.getPreferenceOr("user_sort_mode", "asc")) ? SortDirection.ASC : SortDirection.DESC;
        OrderBy obField = new OrderBy(user.getPreferenceOr("user_sort_column", "USERID"), sm);
        int page = user.getIntPreference("user_page", 1);

        PageList list = null;
        if (obField == null) {
            list = EntityDao.findPageSized(User.class, page, 20);
        } else {
            list = new PagedSelectQuery(User.class, obField, page, 20).fetchPage();
        }

        TableRenderer r = buildTable(list, false);
        PagePanel ppager = new PagePanel(list);
        return new CompositePanel(ppager, r);
    }

    /**
     * Writes one header row and one row per user; the highlight uses the same preference defaults
     * as ensureWriter, so the marked header matches the actual row order.
     */
    private TableRenderer buildTable(List list, boolean selection)
    {
        TableRenderer r = new TableRenderer(false);
        User user = getUser();
        r.setHighlight(user.getPreferenceOr("user_sort_column", "USERID"), user.getPreferenceOr("user_sort_mode", "asc"));
        r.writeHeaders(new TableColumn[] {
            new TableColumn("label.userid", null, "USERID"),
            new TableColumn("label.full_name", null, "NAME"),
            new TableColumn("label.email", null, "EMAIL"),
            new TableColumn("label.locale", null, "LOCALE"),
            new TableColumn("label.time_zone", null, "TIME_ZONE"),
            new TableColumn("label.role"),
            new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
        });

        Iterator it = list.iterator();
        while (it.hasNext()) {
            User u = (User) it.next();
            r.setRowId(u.getId());
            r.addActionCellOpeningRow(u.getUserid(), "view", true);
            r.addCell(u.getName());
            r.addCell(u.getEmail());
            // Users without a locale still get an empty cell so every row keeps seven cells under
            // the seven headers.
            if (u.hasLocale()) {
                r.addCell(AppEnvironment.getLanguageDisplayName(u.getLocale().toString()));
            } else {
                r.addCell("");
            }
            r.addCell(AppEnvironment.formatTimeZoneName(u.getTimeZone().getID()));
            r.addCell(u.getRoleDisplay());
            r.addDateCell(u.getUpdateTimeInMillis());
        }

        return r;
    }

    /**
     * On POST, validates and stores a new active user, then its password and groups; on GET, shows
     * an empty form with roles preset by installed products.
     */
    @NoTransaction
    @Secured(roles={Role.ADMIN})
    public void create() {
        if (isPost()) {
            User user = (User) bindRequestWithPrefix(User.class, "user");
            user.setStatus(UserStatus.ACTIVE);
            // Checked role_type values become one long flag set, later tested with Role.hasRole.
            user.setRole(AppEnvironment.parseFlags(request.getParameterValues("role_type")));

            AccessChecker ac = new AccessChecker();
            // The license limit is checked before userid validation, so an over-limit request gets
            // the license response rather than form errors.
            if (!ac.canAccess(user)) {
                LicenseManager.sendExceedUserLimit(request, response);
                return;
            }

            boolean isUnique = UserCache.notExists(user.getUserid());
            boolean isValid = AppEnvironment.isAlphanumeric(user.getUserid());
            if (!isUnique || !isValid) {
                ValidationResult vr = new ValidationResult();
                // When the userid is both invalid and already taken, only the invalid message is
                // shown.
                if (!isValid) {
                    vr.addMessage("userid", I18n.getText("label.invalid_userid"));
                } else if (!isUnique) {
                    vr.addMessage("userid", I18n.getText("label.is_not_unique_userid"));
                }
                request.setAttribute("_vr", vr);
                request.setAttribute("user", user);
                request.setAttribute("group_list_panel", new GroupListPanel(getParameterValues("group")));
                forward("/base/user_form.jsp");
                return;
            }

            logger.info(user.getUserid() + "_created_by_" + getUser().getUserid() + "_" + dumpParameters());
            // The user is saved before the password and group assignments that refer to it.
            user.save2();
            Password pass = (Password) bindRequestWithPrefix(Password.class, "password");
            pass.setValue(pass.getPassword());
            user.setPassword(pass);
            UserGroupAssigner uga = new UserGroupAssigner(user);
            uga.assignGroups(getParameterValues("group"));
            addSendToHeader("/r/user/list");
        } else {
            User user = new User();
            
            // With both products present, the new user starts with both WRITER and VISUAL roles.
            if(AppEnvironment.hasBookProduct()) {
            	user.addRoles(new Role[]{ Role.WRITER });
            }
            
            if(AppEnvironment.hasVisualProduct()) {
            	user.addRoles(new Role[]{ Role.VISUAL });
            }
            
            request.setAttribute("user", user);
            request.setAttribute("group_list_panel", new GroupListPanel());
            forward("/base/user_form.jsp");
        }
    }

    /**
     * On POST, applies name, email, roles, locale and time zone to the user from path segment 2,
     * refusing to remove the last admin, then saves and reassigns groups; on GET, shows the form
     * filled from the stored user.
     */
    @NoTransaction
    @Secured(roles={Role.ADMIN})
    public void update() {
        User targetUser = (User) EntityDao.findFirstById(User.class, getPathSegment(2));
        if (isPost()) {
            targetUser.setName(getParameter("user[name]"));
            targetUser.setEmail(getParameter("user[email]"));
            long role = AppEnvironment.parseFlags(request.getParameterValues("role_type"));
            // Runs only when an admin is losing ADMIN, scanning all users for another admin.
            // Example: with admin A and non-admin B, clearing A's admin box finds none and
            // redisplays the form with an error.
            if ((targetUser.isAdmin()) && (!Role.hasRole(role, Role.ADMIN))) {
                boolean found = false;
                List admins = EntityDao.findAll(User.class);
                Iterator it = admins.iterator();
                while (it.hasNext()) {
                    User u = (User) it.next();
                    if ((!u.getId().equals(targetUser.getId())) && (u.isAdmin())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    targetUser.setName(getParameter("user[name]"));
                    targetUser.setEmail(getParameter("user[email]"));
                    // These setters only fill the form for redisplay; this path returns without
                    // saving.
                    targetUser.setRole(role);
                    ValidationResult vr = new ValidationResult();
                    vr.addMessage("role_type", "message.at_least_one_admin_user_must_exist");
                    request.setAttribute("_vr", vr);
                    request.setAttribute("user", targetUser);
                    request.setAttribute("group_list_panel", new GroupListPanel(getParameterValues("group")));
                    forward("/base/user_form.jsp");
                    return;
                }
            }

            targetUser.setRole(role);

            String lang = getParameter("user[locale]");

            // An absent parameter clears the locale; otherwise the value becomes a language-only
            // Locale, so fr gives new Locale("fr") with no country.
            if (null == lang) {
                targetUser.setLocale(null);
            } else {
                targetUser.setLocale(new Locale(lang));
            }

            String zone = getParameter("user[time_zone]");
            if (null == zone) {
                targetUser.setTimeZone(null);
            } else {
                // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a misspelled zone
                // is stored as GMT rather than rejected.
                targetUser.setTimeZone(TimeZone.getTimeZone(zone));
            }

            AccessChecker ac = new AccessChecker();
            // Checked after the new roles are set, so the license check sees the edited user.
            if (!ac.canAccess(targetUser)) {
                LicenseManager.sendExceedUserLimit(request, response);
                return;
            }

            targetUser.save2();

            User loginUser = getUser();
            boolean invalidate = false;
            // When the edited user is the logged-in one, matched by userid, the session copy is
            // replaced and the redirect is told to reload.
            if (loginUser.getUserid().equals(targetUser.getUserid())) {
                request.getSession().setAttribute("user", targetUser);
                invalidate = true;
            }

            UserGroupAssigner uga = new UserGroupAssigner(targetUser);
            uga.assignGroups(getParameterValues("group"));
            sendToWithReload("/r/user/view/" + targetUser.getId(), invalidate);
            logger.info(targetUser.getUserid() + "_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
        } else {
            request.setAttribute("user", targetUser);
            request.setAttribute("group_list_panel", new GroupListPanel(targetUser));
            forward("/base/user_form.jsp");
        }
    }

    /**
     * On POST, refuses to delete the logged-in user, notifies the access control manager, deletes
     * and redirects to the list; on GET, shows a confirmation page.
     */
    @NoTransaction
    @Secured(roles={Role.ADMIN})
    public void remove() {
        User user = (User) EntityDao.findFirstById(User.class, getPathSegment(2));
        if (isPost()) {
            if (getUser().getId().equals(user.getId()))
                throw new IllegalArgumentException("cannot_remove_user_by_myself");
            if (_acm != null) {
				// Called before delete, so the manager receives the user while it still exists.
				_acm.refreshAccessControls(user);
			}
            user.delete();

            addSendToHeader("/r/user/list");
            logger.info(user.getUserid() + "_removed_by_" + getUser().getUserid());
        } else {
            request.setAttribute("user", user);
            forward("/base/user_remove_confirm.jsp");
        }

    }

    /**
     * On POST, sets a new password for another user and drops that user's stored tokens; changing
     * one's own password here throws. On GET, shows the password form.
     */
    @NoTransaction
    @Secured(roles={Role.ADMIN})
    public void updatePassword() {
        User targetUser = (User) EntityDao.findFirstById(User.class, getPathSegment(2));
        if (isPost()) {
            if (getUser().getId().equals(targetUser.getId())) {
                throw new IllegalArgumentException("cannot_remove_user_by_myself");
            }
            Password pass = (Password) bindRequestWithPrefix(Password.class, "password");
            pass.setValue(pass.getPassword());
            targetUser.setPassword(pass);
            UserToken.deleteByUser(targetUser);

            addSendToHeader("/r/user/view/" + targetUser.getId());
            logger.info(targetUser.getUserid() + "_password_updated_by_" + getUser().getUserid());
        } else {
            request.setAttribute("user", targetUser);
            forward("/base/user_update_password.jsp");
        }
    }

    /**
     * Answers through the X-JSON header: no header means the userid is free, otherwise code is
     * invalid_userid or is_not_unique_userid. Format is checked first, so a userid failing the
     * alphanumeric check gets invalid_userid even when taken.
     */
    @Secured(roles={Role.ADMIN})
    public void isUnique()
    {
        String userid = getPathSegment(2);
        if (!AppEnvironment.isAlphanumeric(userid)) {
            response.setHeader("X-JSON", new Attributes("code", "invalid_userid").toString());
            return;
        } else if (UserCache.notExists(userid)) {
            return; // success
        } else {
            response.setHeader("X-JSON", new Attributes("code", "is_not_unique_userid").toString());
        }
    }

}
