/*
 * Builds query conditions that limit models to those the given user can reach through
 * access-control records. Each method gathers the user's accessor ids (own id, the all-users
 * marker and every group id) and matches them against R_ACCESS_CONTROL rows of chosen types.
 * bookAccessCondition adds a second path through project roles, and it runs a query while
 * building, so each call costs a database read.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;

import java.util.HashSet;
import java.util.Set;

final class AccessConditions {

    static Condition ownerCondition(User user) {
        return buildCondition(user, AccessControlType.OWNER);
    }

    static Condition collaboratorCondition(User user) {
        return buildCondition(user, AccessControlType.OWNER, AccessControlType.COLLABORATOR);
    }

    static Condition accessCondition(User user) {
        return buildCondition(user, AccessControlType.OWNER, AccessControlType.COLLABORATOR);
    }

    /**
     * For a user u1 in groups g1 and g2 the accessor set is {u1, g1, g2, ALL_USERS as a string}. A
     * record matches when its type is one of the given types and its accessor is in that set.
     */
    private static Condition buildCondition(User user, AccessControlType... types) {
        Set<String> accessors = new HashSet<>();
        accessors.add(user.getId());
        accessors.add(AccessorType.ALL_USERS.toString());
        user.getGroups().forEach(it -> accessors.add(it.getId()));

        Condition condition = new Condition();
        condition.addInTable("R_ID", "R_SUBJECT", "R_ACCESS_CONTROL", it -> {
            it.addInEnums("R_TYPE", types);
            it.addInSet("R_ACCESSOR", accessors);
        });
        return condition;
    }

    static Condition bookAccessCondition(User user) {
        AccessControlType[] types = new AccessControlType[]{ AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR };
        Set<String> accessors = new HashSet<>();
        accessors.add(user.getId());
        accessors.add(AccessorType.ALL_USERS.toString());
        user.getGroups().forEach(it -> accessors.add(it.getId()));

        // The OR group lets a book match either through a direct BOOK_OWNER or BOOK_COLLABORATOR
        // grant or through a grant made to project members.
        ConditionGroup group = new ConditionGroup(LogicalOperator.OR);
        group.addAndCondition(it -> {
            it.addInTable("R_CHANNEL_ID", "R_SUBJECT", "R_ACCESS_CONTROL", it1 -> {
                it1.addInEnums("R_TYPE", types);
                it1.addInSet("R_ACCESSOR", accessors);
            });
        });

        // Collects the subject of every PROJECT_LEADER or PROJECT_MEMBER record held by the user,
        // a group of the user or all users; the set removes duplicates.
        Set<String> ids = new HashSet<>();
        ModelDao.forEachModel(AccessControl.class, it2 -> {
            it2.addInEnums("R_TYPE", AccessControlType.PROJECT_LEADER, AccessControlType.PROJECT_MEMBER);
            it2.addInSet("R_ACCESSOR", accessors);
        }, it -> ids.add(it.getSubject()));

        // With no such subjects the second branch is left out, so the group holds only the
        // direct-grant branch.
        if (!ids.isEmpty()) {
            group.addAndCondition(it -> {
                it.addInTable("R_CHANNEL_ID", "R_SUBJECT", "R_ACCESS_CONTROL", it1 -> {
                    it1.addInEnums("R_TYPE", types);
                    // This branch matches book grants made to AccessorType.PROJECT_MEMBERS,
                    // limited to books whose R_PROJECT_ID is among the collected subjects.
                    it1.addEqual("R_ACCESSOR", AccessorType.PROJECT_MEMBERS);
                    it1.addInTable("R_SUBJECT", "R_ID", "R_BOOK", it2 -> {
                        it2.addInSet("R_PROJECT_ID", ids);
                    });
                });
            });
        }

        return group.toCondition();
    }
}
