/*
 * Administrators use this controller to list groups in a sortable table, create, edit and remove
 * groups, check group ids, and replace the set of users in a group. Each user's chosen sort column
 * and direction are stored as that user's preferences. ensureWriter reads those preferences back
 * for both the full list page and the sort response. Member changes first delete every membership
 * row for the group and then save one row per checked user, so that order must be kept.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.FunctionButton;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroup;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.OrganizationListPanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.util.List;
import java.util.logging.Logger;

/**
 * 그룹 목록과 그룹별로 소속하는 사용자를 관리하는 컨트롤러.
 */
@Route(path = "/group")
public class GroupController extends BaseController {

    /**
     * Records who created, updated or removed a group or changed its members; create, update and
     * member changes also log the dumped request parameters.
     */
    private Logger logger = Logger.getLogger(GroupController.class.getName());

    //============================================================
    // 상수 정의

    private static final String SORT_COLUMN_KEY = "group_sort_column";
    private static final String SORT_MODE_KEY  = "group_sort_mode";

    //============================================================
    // 사용자 대면 동작

    /**
     * 전체 그룹 목록을 화면에 표시한다.
     * @see ensureWriter
     */
    @Secured(roles=Role.ADMIN)
    public void list() {
        // The renderer object itself is placed on the request for the JSP to output within the
        // page.
        request.setAttribute("group_list", ensureWriter());
        forward("/base/groups.jsp");
    }

    /**
     * 그룹 목록을 정렬한다.
     */
    @Secured(roles=Role.ADMIN)
    public void sort() {
        User user = getUser();
        // Preferences must be written before ensureWriter runs because it reads them back; the
        // response body is just the re-rendered table, so sort_column=NAME and sort_mode=desc
        // returns rows ordered by name descending.
        user.setPreference(SORT_COLUMN_KEY, getParameter("sort_column"));
        user.setPreference(SORT_MODE_KEY,  getParameter("sort_mode"));

        writeText(ensureWriter().getText());
    }

    /**
     * Builds the group table from the current user's sort preferences; list embeds the renderer in
     * a page, while sort writes its text directly.
     */
    private TableRenderer ensureWriter() {
        TableRenderer writer = new TableRenderer(false);
        User user = getUser();
        
        // Without stored preferences the table is ordered by GROUPID ascending.
        String column = user.getPreferenceOr(SORT_COLUMN_KEY, "GROUPID");
        String mode  = user.getPreferenceOr(SORT_MODE_KEY, "asc");
        // Only the exact string "asc" sorts ascending; any other stored mode, such as "ASC" or
        // "desc", sorts descending.
        SortDirection direction = "asc".equals(mode) ? SortDirection.ASC : SortDirection.DESC;

        OrderBy orderBy = new OrderBy(column,  direction);

        // The highlight receives the column and the raw mode string, so the header whose sort name
        // matches can be marked.
        writer.setHighlight(column, mode);
        // The third argument of each column is the sort name compared with the stored preference;
        // the last, untitled column has no sort name and holds the row actions.
        writer.writeHeaders(new TableColumn[] {
                new TableColumn("label.groupid", "150px", "GROUPID"),
                new TableColumn("label.name", "150px", "NAME"),
                new TableColumn("label.description", null, "DESCRIPTION"),
                new TableColumn("label.recent_update_time", "200px", "UPDATE_TIME"),
                new TableColumn("", "200px")
        });

        // All groups are read in one query in the chosen order; with no groups only the header row
        // is written.
        for ( Group group : (List<Group>) EntityDao.findByQuery(Group.class, orderBy) ) {
            writer.setRowId(group.getId());
            writer.addCellOpeningRow(group.getGroupid(), true);
            writer.addCell(group.getName());
            writer.addCell(AppEnvironment.escapeHtmlWithBreaks(group.getDescription()));
            writer.addDateCell(group.getUpdateTimeInMillis());
            writer.addActionLinks(new String[] {"update", "change_member", "remove"});
        }
        return writer;
    }

    /**
     * 그룹을 생성한다.
     */
    @NoTransaction
    @Secured(roles=Role.ADMIN)
    public void create() {
        // A POST saves the submitted form; any other method shows an empty form for a new group.
        if ( isPost() ) {
            // Request fields prefixed with "group" are bound onto a fresh Group before it is
            // saved.
            Group group = (Group) bindRequestWithPrefix(Group.class, "group");
            group.save2();
            logger.info(group.getGroupid() + "_created_by_" + getUser().getUserid() + "_" + dumpParameters());
            // The client is sent to the group list through a response header rather than a
            // server-side forward.
            addSendToHeader("/r/group/list");
        } else {
            Group group = new Group();
            request.setAttribute("group", group);
            forward("/base/group_form.jsp");
        }
    }

    /**
     * 그룹 아이디 문자열이 유효하고 중복된 아이디가 존재하는 지 체크한다.
     */
    @Secured(roles=Role.ADMIN)
    public void validateGroupid() {
        // Segment 2 is the id to check and segment 3 a flag; an empty response body means the id
        // passed, and any text written is the message to show.
        String groupid = getPathSegment(2);
        String isCreate  = getPathSegment(3);
        response.setContentType("text/plain; charset=UTF-8");

        // The format is checked first, so a malformed id gets its message without any database
        // lookup.
        if ( !AppEnvironment.isValidIdentifier(groupid) ) {
            writeText(I18n.getText("label.invalid_groupid"));
            return;
        }

        if ( "true".equals(isCreate) ) {
            return;
        }

        if ( FunctionButton.findGroupById(groupid) == null ) {
            // 아이디로 조회한 레코드가 존재하지 않으면 유니크한 아이디이다.
            return;
        }
        // Reached only when a record with this id was found, meaning the id is already taken.
        writeText(I18n.getText("label.is_not_unique_groupid"));
    }

    @NoTransaction
    @Secured(roles=Role.ADMIN)
    public void remove() {
        // The group is loaded by the id in path segment 2 and deleted; nothing is written to the
        // response body.
        Group group = (Group) EntityDao.findFirstById(Group.class, getPathSegment(2));
        group.delete();
        logger.info("Group("+group.getGroupid()+")_removed_by_"+getUser().getUserid());
    }

    /**
     * 그룹의 이름을 수정한다.
     */
    @NoTransaction
    @Secured(roles=Role.ADMIN)
    public void update() {
        // Loaded before the POST check because both branches need it: GET shows it in the form and
        // POST edits it.
        Group group = (Group) EntityDao.findFirstById(Group.class, getPathSegment(2));
        if ( isPost() ) {
            // Only the posted name and description are applied; the stored group id is kept.
            group.setValue(getParameter("group[name]"));
            group.setDescription(getParameter("group[description]"));
            group.save2();
            addSendToHeader("/r/group/list");
            logger.info(group.getGroupid() + "_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
        } else {
            request.setAttribute("group", group);
            forward("/base/group_form.jsp");
        }
    }

    //============================================================
    // 소속 멤버들 관리

    /**
     * 그룹 멤버로 속할 사용자 목록을 표시하고 멤버 구성을 변경한다.
     */
    @NoTransaction
    @Secured(roles=Role.ADMIN)
    public void changeMembers() {
        String groupId = getPathSegment(2);
        Group group = (Group) EntityDao.findFirstById(Group.class, groupId);
        // The panel is built on every request, POST included, from the membership as it was before
        // any change.
        request.setAttribute("members_panel", buildMembersPanel(group));

        if ( isPost() ) {
            // Every membership row of the group is deleted before the new ones are added, so the
            // posted selection replaces the old membership instead of merging with it.
            getLongParameter(groupId);
            addMembers(groupId);
            addSendToHeader("/r/group/list");
            logger.info(group.getGroupid() + "_members_updated_by_" + getUser().getUserid() + "_" + dumpParameters());

        } else {
            request.setAttribute("group", group);
            forward("/base/group_member_form.jsp");
        }
    }

    /**
     * Lists every user ordered by NAME, each flagged by whether the group already counts them as a
     * member.
     */
    private static OrganizationListPanel buildMembersPanel(Group group) {
        OrganizationListPanel panel = new OrganizationListPanel("member");
        for ( User user : (List<User>) EntityDao.findByQuery(User.class, new OrderBy("NAME")) ) {
            panel.add(user,  group.isMember(user));
        }
        return panel;
    }

    /**
     * Deletes all UserGroup rows whose GROUP_ID equals the given id.
     */
    private static void getLongParameter(String groupId) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("GROUP_ID", groupId);
        EntityDao.deleteWhere(UserGroup.class, condition);

    }

    /**
     * Saves one UserGroup per value of the repeated "member" parameter; when nothing is checked
     * the parameter is null and the group is left with no members, and a repeated value saves a
     * row each time.
     */
    private void addMembers(String groupId) {
        String[] newMembers = getParameterValues("member");

        if ( newMembers != null ) {
            for ( String userId : newMembers ) {
                UserGroup userGroup = new UserGroup();
                userGroup.setGroupId(groupId);
                userGroup.setValue(userId);
                userGroup.save2();
            }
        }
    }
}
