/*
 * Persisted grant that links a subject id to an accessor through an AccessControlType. The for*
 * helpers all route through assign, which fills the three fields and returns the same object for
 * chaining. The accessor is a user id, a group id, or the marker string of SubjectType.ALL_USERS
 * or PROJECT_MEMBERS, and getAccessorInfo resolves it in that order for display. hasOwnerAccess
 * queries stored grants through EntityDao.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AccessControl extends VersionedModel
{
    /**
     * Loads the BOOK_OWNER grants whose SUBJECT equals the user id and returns true at the first
     * one that qualifies. A project-members grant qualifies whenever tempProjectId is not blank;
     * any other grant qualifies when its accessor loads as a User. No grants, or none that
     * qualify, gives false.
     */
    public static boolean hasOwnerAccess(String tempUserId, String tempProjectId)
    {
        WhereCondition condition;
        (condition = new WhereCondition()).equalTo("SUBJECT", tempUserId);
        condition.equalTo("TYPE", AccessControlType.BOOK_OWNER);
        List accessControls = EntityDao.findByCondition(AccessControl.class, condition);
        if(accessControls.isEmpty())
            return false;
        AccessControl accessControl;
        for(Iterator iterator = accessControls.iterator(); iterator.hasNext();)
        {
            if ((accessControl = (AccessControl)iterator.next()).isProjectMembers())
            {
                if (StringUtils.isNotBlank(tempProjectId))
                    return true;
            } else
            {
                User user;
                if ((user = (User)EntityDao.findFirstById(User.class, accessControl.getAccessor())) != null)
                    return true;
            }
        }

        return false;
    }

    /**
     * Takes the accessor from RequestContext.getUser(), and the entity's id becomes the subject.
     */
    public final AccessControl forCurrentUser(AccessControlType tempType, VersionedModel tempEntity)
    {
        return forUser(tempType, tempEntity, RequestContext.getUser());
    }

    public final AccessControl forUser(AccessControlType tempType, VersionedModel tempEntity, User tempUser)
    {
        return assign(tempType, tempEntity.getId(), tempUser.getId());
    }

    private AccessControl forGroup(AccessControlType tempType, VersionedModel tempEntity, Group tempGroup)
    {
        return assign(tempType, tempEntity.getId(), tempGroup.getId());
    }

    private AccessControl forAccessorKind(AccessControlType tempType, VersionedModel tempEntity, SubjectType tempValue)
    {
        return assign(tempType, tempEntity.getId(), tempValue.toString());
    }

    public final AccessControl forAccessorId(AccessControlType tempType, VersionedModel tempEntity, String tempAccessorId)
    {
        return assign(tempType, tempEntity.getId(), tempAccessorId);
    }

    /**
     * Mutates and returns this object rather than a new one, so chained calls all configure the
     * same grant.
     */
    public final AccessControl assign(AccessControlType tempType, String tempSubject, String tempAccessor)
    {
        type = tempType;
        subject = tempSubject;
        accessor = tempAccessor;
        return this;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getAccessor()
    {
        return accessor;
    }

    /**
     * Uses the same subject_TYPE_accessor layout as AccessControlType.buildKey; for example,
     * subject "b1", BOOK_OWNER and accessor "u7" give "b1_BOOK_OWNER_u7".
     */
    public String getKey()
    {
        return (new StringBuilder()).append(subject).append("_").append(type).append("_").append(accessor).toString();
    }

    /**
     * Replaces only the accessor; the type and subject stay as assigned.
     */
    public final void setValue(String tempValue)
    {
        accessor = tempValue;
    }

    /**
     * Checks the two SubjectType markers first, then a user id, then a group id; an accessor that
     * matches none of them yields null, so callers must handle null.
     */
    public AccessControlEntry getAccessorInfo()
    {
        if(isAllUsers())
            return new AccessControlEntry(SubjectType.ALL_USERS, I18n.getText("label.all_users"), type);
        if(isProjectMembers())
            return new AccessControlEntry(SubjectType.PROJECT_MEMBERS, I18n.getText("label.project_members"), type);
        User user;
        if((user = (User)EntityDao.findFirstById(User.class, accessor)) != null)
            return new AccessControlEntry(SubjectType.USER, user.getName(), type);
        Group group;
        if((group = (Group)EntityDao.findFirstById(Group.class, accessor)) != null)
            return new AccessControlEntry(SubjectType.GROUP, group.getName(), type);
        else
            return null;
    }

    public boolean isAllUsers()
    {
        // True only when the accessor holds exactly the marker string of SubjectType.ALL_USERS; a
        // null accessor gives false.
        return SubjectType.ALL_USERS.toString().equals(accessor);
    }

    public boolean isProjectMembers()
    {
        return SubjectType.PROJECT_MEMBERS.toString().equals(accessor);
    }

    public AccessControlType getType()
    {
        return type;
    }

    private static final long serialVersionUID = 4836934520939223287L;
    private AccessControlType type;
    private String subject;
    private String accessor;
}
