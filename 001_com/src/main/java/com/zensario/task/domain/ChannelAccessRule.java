/*
 * Decides whether the current request's user may reach a channel under any of the access types
 * given at construction. It loads the channel's access-control records once and keeps only their
 * keys. It then looks for a key that grants one of those types to all users, to the user, or to
 * one of the user's groups.
 */
package com.zensario.task.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ChannelAccessRule extends BookRepository {
    private Channel channel;
    private List<AccessControlType> accessTypes = new ArrayList<>();

    /**
     * If no type is passed, the rule grants no access.
     */
    public ChannelAccessRule(Channel channel, AccessControlType... accessTypes) {
        this.channel = channel;
        // every given type is taken over
        for (AccessControlType type : accessTypes) {
            this.accessTypes.add(type);
        }
    }

    @Override
    public final boolean accessible() {
        if (channel == null) return false;

        User user = RequestContext.getCurrentUser();
        if (channel == null) return false;
        // Only writers can pass; a missing user or a non-writer gets false before any query runs.
        if (user == null || !user.isWriter()) return false;

        Condition condition = new Condition();
        condition.addEqual("SUBJECT", channel.getId());
        List<AccessControl> accessControls = ModelDao.findAllWhere(AccessControl.class, condition);
        Set<String> keys = new HashSet<>();
        for (AccessControl accessControl : accessControls) {
            keys.add(accessControl.getKey());
        }

        for (AccessControlType type : accessTypes) {
            // Keys are matched as channel id, type and accessor joined by underscores, so for
            // channel c1 and user u7 the user check looks for c1_TYPE_u7, with TYPE the type's
            // string form. Types are tried in the given order and the first hit returns true.
            String prefix = channel.getId() + '_' + type + '_';
            if (keys.contains(prefix + AccessorType.ALL_USERS)) return true;
            if (keys.contains(prefix + user.getId())) return true;

            for (Group group : user.getGroups()) {
                if (keys.contains(prefix + group.getId())) return true;
            }
        }

        return false;
    }
}
