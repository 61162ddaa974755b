/*
 * Static helpers over AccessControl rows. Each works through a WhereCondition handed to EntityDao,
 * or through MailAccessControl.hasRule. addAccessor and addSubject delete rows whose ACCESSOR or
 * SUBJECT column equals a model's id. addRule deletes rows matching a type, subject and accessor,
 * and hasRule reports whether any row matches a subject, accessor and type.
 */
package com.zensario.model;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.SubjectType;
import com.zensario.base.tool.mail.MailAccessControl;

import java.util.List;

public final class AccessControls
{
    /**
     * Deletes, rather than adds, the rows whose ACCESSOR equals this model's id.
     */
    public static void addAccessor(VersionedModel versionedmodel)
    {
        WhereCondition wherecondition;
        (wherecondition = new WhereCondition()).equalTo("ACCESSOR", versionedmodel.getId());
        EntityDao.deleteWhere(AccessControl.class, wherecondition);
    }

    public static void addSubject(VersionedModel versionedmodel)
    {
        WhereCondition wherecondition;
        (wherecondition = new WhereCondition()).equalTo("SUBJECT", versionedmodel.getId());
        EntityDao.deleteWhere(AccessControl.class, wherecondition);
    }

    /**
     * Deletes the rows whose TYPE, SUBJECT and ACCESSOR equal the given type, the model's id and
     * the subject type.
     */
    private static void addRule(AccessControlType accesscontroltype, VersionedModel versionedmodel, SubjectType subjecttype)
    {
        WhereCondition wherecondition;
        (wherecondition = new WhereCondition()).equalTo("TYPE", accesscontroltype);
        wherecondition.equalTo("SUBJECT", versionedmodel.getId());
        wherecondition.equalTo("ACCESSOR", subjecttype);
        EntityDao.deleteWhere(AccessControl.class, wherecondition);
    }

    private static boolean checkRule(VersionedModel versionedmodel, SubjectType subjecttype, AccessControlType accesscontroltype)
    {
        // The subject type's toString value is passed as the accessor.
        return MailAccessControl.hasRule(versionedmodel.getId(), subjecttype.toString(), accesscontroltype);
    }

    private static boolean checkRuleBetween(VersionedModel versionedmodel, VersionedModel versionedmodel1, AccessControlType accesscontroltype)
    {
        // A null on either side returns false without querying.
        if(versionedmodel != null && versionedmodel1 != null)
            return MailAccessControl.hasRule(versionedmodel.getId(), versionedmodel1.getId(), accesscontroltype);
        else
            return false;
    }

    public static boolean hasRule(String s, String s1, AccessControlType accesscontroltype)
    {
        WhereCondition wherecondition;
        (wherecondition = new WhereCondition()).equalTo("SUBJECT", s);
        wherecondition.equalTo("ACCESSOR", s1);
        wherecondition.equalTo("TYPE", accesscontroltype);
        List list;
        // One or more matching rows give true; an empty result gives false.
        if((list = EntityDao.findByCondition(AccessControl.class, wherecondition)).size() > 0)
            return true;
        else
            return false;
    }
}
