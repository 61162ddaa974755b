/*
 * Produces two display strings for one model, its owners and its collaborators. It reads every
 * access-control record whose subject is the model's id and joins the HTML of each rule. Both
 * getters compute lazily through one shared summarize pass that fills both fields at once.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessRule;
import com.zensario.base.domain.AccessorType;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccessSummary<T extends Model> {
    private T model;
    private String owners;
    private String collaborators;

    public AccessSummary(T aModel) {
        model = aModel;
    }

    /**
     * Once summarize has run the field is never null, because an empty result becomes "-", so the
     * records are read only on the first call of either getter.
     */
    public final String getOwners() {
        if (owners == null) summarize();
        return owners;
    }

    public final String getCollaborators() {
        if (collaborators == null) summarize();
        return collaborators;
    }

    private void summarize() {
        owners = "";
        collaborators = "";
        // Rules are bucketed by accessor kind so the output lists all-users entries first, then
        // groups, then single users. A rule matching none of the three kinds is dropped.
        List<AccessRule> allUsers = new ArrayList<>();
        List<AccessRule> groups = new ArrayList<>();
        List<AccessRule> users = new ArrayList<>();

        for (AccessControl accessControl : fetchAccessControls()) {
            AccessRule accessRule = accessControl.getAccessorInfo();
            if (accessRule == null) continue;

            if (accessRule.matchesAccessor(AccessorType.ALL_USERS)) {
                allUsers.add(accessRule);
            } else if (accessRule.matchesAccessor(AccessorType.GROUP)) {
                groups.add(accessRule);
            } else if (accessRule.matchesAccessor(AccessorType.USER)) {
                users.add(accessRule);
            }
        }
        // Sorting uses AccessRule's natural order, while the all-users bucket keeps the order of
        // the records.
        Collections.sort(groups);
        Collections.sort(users);
        appendNames(allUsers);
        appendNames(groups);
        appendNames(users);

        if (owners.equals("")) owners = "-";
        if (collaborators.equals("")) collaborators = "-";
    }

    private List<AccessControl> fetchAccessControls() {
        return ModelDao.findAllWhere(AccessControl.class, it -> {
            it.addEqual("R_SUBJECT", model.getId());
        });
    }

    private void appendNames(List<AccessRule> accessRules) {
        for (AccessRule accessRule : accessRules) {
            // A rule matching neither OWNER nor COLLABORATOR adds nothing to either string.
            if (accessRule.matchesControl(AccessControlType.OWNER))
                owners += accessRule.toHtml();
            else if (accessRule.matchesControl(AccessControlType.COLLABORATOR))
                collaborators += accessRule.toHtml();
        }
    }
}
