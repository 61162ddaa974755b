/*
 * MailAccessControl pairs a mail address with a personal name, which MailSender turns into BCC
 * addresses. Its static helpers query or delete AccessControl records through ModelDao, filtering
 * with a Condition on the SUBJECT, ACCESSOR and TYPE columns.
 */
package com.zensario.base.tool.mail;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class MailAccessControl {
    private String address;
    private String personalName;

    public MailAccessControl(String address, String personalName) {
        this.address = address;
        this.personalName = personalName;
    }

    public final InternetAddress toInternetAddress() throws UnsupportedEncodingException {
        // The personal name is encoded as UTF-8 so non-ASCII display names survive in the header.
        return new InternetAddress(address, personalName, "UTF-8");
    }

    public MailAccessControl() {
    }

    /**
     * Deletes all access rules of the given accessor.
     */
    public static void addAccessor(Model accessor) {
        Condition wc = new Condition();
        wc.equalTo("ACCESSOR", accessor.getId());
        ModelDao.deleteWhere(AccessControl.class, wc);
    }

    /**
     * Deletes all access rules of the given subject.
     */
    public static void addSubject(Model subject) {
        Condition wc = new Condition();
        wc.equalTo("SUBJECT", subject.getId());
        ModelDao.deleteWhere(AccessControl.class, wc);
    }

    /**
     * Deletes the access rules matching type, subject and accessor.
     */
    private static void insertRule(AccessControlType type,
                                   Model subject,
                                   AccessorType accessor) {
        Condition wc = new Condition();
        wc.equalTo("TYPE", type);
        wc.equalTo("SUBJECT", subject.getId());
        wc.equalTo("ACCESSOR", accessor);
        ModelDao.deleteWhere(AccessControl.class, wc);
    }

    private static boolean hasRuleForAccessor(Model subject, AccessorType accessor, AccessControlType type) {
        // The accessor type's string form is matched against the ACCESSOR column in place of a
        // model id.
        return hasRule(subject.getId(), accessor.toString(), type);
    }

    private static boolean hasRuleForUsers(Model subject, Model accessor, AccessControlType type) {
        boolean hasRule = false;
        // Returns false without querying when either model is null.
        if (subject != null && accessor != null) {
            hasRule = hasRule(subject.getId(), accessor.getId(), type);
        }
        return hasRule;
    }

    public static boolean hasRule(
            String subjectId, String accessorId, AccessControlType type) {
        Condition wc = new Condition();
        wc.equalTo("SUBJECT", subjectId);
        wc.equalTo("ACCESSOR", accessorId);
        wc.equalTo("TYPE", type);
        // Returns true when at least one matching record exists; duplicates do not change the
        // result.
        List acls = ModelDao.findAllWhere(AccessControl.class, wc);
        if (acls.size() > 0)  {
            return true;
        }
        return false;
    }

}
