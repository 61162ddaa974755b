/*
 * Builds an OrganizationListPanel in which each entry is marked as granted or not for one model
 * and one access type. The constructor loads once the keys of every AccessControl whose SUBJECT is
 * the model's id, and each grant check is then a set lookup on a key joined from model id, access
 * type and accessor id. A panel gets the optional all-users and project-members entries, then
 * every group, then the users that the optional filter accepts. Groups and users are loaded sorted
 * by NAME on first use and reused by later builds from the same builder.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for groups with subject-specific access controls.
 *
 */
public final class AccessListBuilder {

    /**
     * Subject whose id selects the loaded controls and prefixes every access key.
     */
    private Model model;
    /**
     * Keys of the model's access controls, fixed at construction; grants saved later are not seen
     * by this builder.
     */
    private Set<String> accessKeys;
    /**
     * Optional; when null, every user is listed.
     */
    private AccessFilter filter;
    /**
     * Both lists are filled on first use and kept, so all panels from one builder show the same
     * groups and users.
     */
    private List<Group> groups;
    private List<User> users;

    public AccessListBuilder(Model model) {
        this(model, null);
    }

    public AccessListBuilder(Model model, AccessFilter filter) {

        this.model = model;
        this.accessKeys = loadAccessKeys(model);
        this.filter = filter;
    }

    private static Set<String> loadAccessKeys(Model model) {

        Condition c = new Condition();
        c.addEqual("SUBJECT", model.getId());
        // Only the key of each control is kept, and the set drops duplicate keys.
        List<AccessControl> controls = ModelDao.findAllWhere(AccessControl.class, c);
        Set<String> keys = new HashSet<String>();
        for (AccessControl control : controls) {
            keys.add(control.getKey());
        }
        return keys;
    }

    public final OrganizationListPanel buildPanel(String labelKey, AccessControlType accessType) {
        return buildPanelWithAllUsers(labelKey, accessType, true);
    }

    public final OrganizationListPanel buildPanelWithAllUsers(String labelKey,
                                                              AccessControlType accessType,
                                                              boolean allUsers) {
        return buildPanelFull(labelKey, accessType, allUsers, false);
    }

    /**
     * Constructs a new organization list panel from the stored users and groups.
     *
     * @param labelKey       list panel label key
     * @param accessType     access type
     * @param allUsers       true to add all-users option
     * @param projectMembers true to add project-members option
     * @return organization OrganizationListPanel
     */
    public final OrganizationListPanel buildPanelFull(String labelKey,
                                                      AccessControlType accessType,
                                                      boolean allUsers,
                                                      boolean projectMembers) {

        OrganizationListPanel panel = new OrganizationListPanel(labelKey);

        // (1) add all accessors
        if (allUsers) {
            // The accessor id for these two entries is the AccessorType name, so their keys end in
            // that name instead of an entity id.
            panel.addAllUsers(this.isAccessGranted(accessType, AccessorType.ALL_USERS.toString()));
        }
        if (projectMembers) {
            panel.addProjectMembers(this.isAccessGranted(accessType, AccessorType.PROJECT_MEMBERS.toString()));
        }

        // (2) add groups
        List<Group> groups = this.loadGroups();
        if (!groups.isEmpty()) {

            panel.addLabel("label.group");
            for (Group group : groups) {
                panel.addGroup(group, this.isAccessGranted(accessType, group.getId()));
            }
        }

        // The user heading appears only after a group heading; with no groups, users follow the
        // accessor entries without a label.
        if (!groups.isEmpty()) {
            panel.addLabel("label.user");
        }

        for (User user : this.loadUsers()) {
            // Users the filter rejects are left out of the panel entirely, not shown as ungranted.
            if (this.filter == null || filter.accepts(user, accessType)) {
                panel.addUser(user, this.isAccessGranted(accessType, user.getId()));
            }
        }

        return panel;
    }

    private List<Group> loadGroups() {
        if (groups == null) {
            groups = ModelDao.findAllSorted(Group.class, new SortOrder("NAME"));
        }
        return groups;
    }

    private List<User> loadUsers() {
        if (users == null) {
            users = ModelDao.findAllSorted(User.class, new SortOrder("NAME"));
        }
        return users;
    }

    private boolean isAccessGranted(AccessControlType accessType, String accessorId) {
        // Keys join three parts with underscores; e.g. model id 7, an access type printing as VIEW
        // and accessor 12 give 7_VIEW_12.
        return accessKeys.contains(model.getId() + "_" + accessType + "_" + accessorId);
    }
}
