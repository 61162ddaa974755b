/*
 * Persisted user account holding identity, status, a role bit set, locale, time zone and a string
 * preference map. Passwords live in separate Password rows joined by USER_ID and are loaded only
 * during checkPassword. Group membership is loaded lazily from UserGroup rows and cached until
 * applyInsertHook clears it. Roles are combined and tested bitwise through RoleFlag. Locale and
 * time zone fall back to system defaults when unset.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.Association;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@TypeMapping(targetType = UserAfterPersist.class)
@TypeBinding(targetType = UserAfterDelete.class)
public class User extends VersionedModel implements Serializable {

    /**
     * Shared instance built by the no-argument constructor, with every field of this class at its
     * default.
     */
    public static final User ALL_USERS = new User();

    private static final long serialVersionUID = -6269935597160786593L;

    private String userid;
    private String email;
    private String name;
    private UserStatus type;
    private long role;
    private TimeZone timeZone;
    private Locale locale;

    @Association(referencedClass = Password.class, alias = "USER_ID")
    private List passwords;

    private List groups;
    /**
     * Created eagerly and handed out live by getPreferences, so changes made by callers show up
     * here.
     */
    private Map preferences = new HashMap();

    public String getUserid() {
        return userid;
    }

    public final void setValue(String aUserid) {
        userid = aUserid;
    }

    public String getEmail() {
        return email;
    }

    public final void setEmail(String aValue) {
        email = aValue;
    }

    public String getName() {
        return name;
    }

    public final void setName(String aValue) {
        name = aValue;
    }

    public final boolean hasLocale() {
        if (locale != null) {
            return true;
        }
        return false;
    }

    /**
     * Without a stored locale, returns Korean when the JVM user.language starts with "ko" and
     * English otherwise. The choice is not saved, so hasLocale stays false.
     */
    public Locale getLocale() {
        if (locale == null) {
            String systemLanguage = System.getProperty("user.language");
            if (systemLanguage != null && systemLanguage.startsWith("ko")) {
                return Locale.KOREAN;
            }
            return Locale.ENGLISH;
        }
        return locale;
    }

    public final void setLocale(Locale aLocale) {
        locale = aLocale;
    }

    public TimeZone getTimeZone() {
        // Unlike getLocale, stores the JVM default time zone on first read.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public final void setTimeZone(TimeZone aValue) {
        timeZone = aValue;
    }

    public final boolean checkPassword(String aPassword) {
        // Inactive users, including ones with no status set, fail before any password row is read.
        if (!isActive()) {
            return false;
        }

        try {
            // Only the first joined Password row is used, and with none the check fails. The
            // finally block drops the loaded list so password rows are not kept on the user
            // between calls.
            passwords = getJoined(Password.class);
            if (passwords.size() == 0) {
                return false;
            }
            Password password = (Password) passwords.get(0);
            return password.checkPassword(aPassword);
        } finally {
            passwords = null;
        }
    }

    public boolean isActive() {
        if (type == UserStatus.ACTIVE) {
            return true;
        } else {
            return false;
        }
    }

    public final void setStatus(UserStatus aValue) {
        type = aValue;
    }

    public boolean isAdmin() {
        // Each role test delegates to RoleFlag.hasRole on the stored bit set.
        return RoleFlag.hasRole(role, RoleFlag.ADMIN);
    }

    public boolean isEditor() {
        return RoleFlag.hasRole(role, RoleFlag.EDITOR);
    }

    public boolean isWriter() {
        return RoleFlag.hasRole(role, RoleFlag.WRITER);
    }

    public boolean isVisual() {
        return RoleFlag.hasRole(role, RoleFlag.VISUAL);
    }

    public boolean isReader() {
        return RoleFlag.hasRole(role, RoleFlag.READER);
    }

    public boolean isHome() {
        return RoleFlag.hasRole(role, RoleFlag.HOME);
    }

    public final boolean applyCreateHook() {
        return "true".equals(getPreference("by_account"));
    }

    public long getRole() {
        return role;
    }

    public final void setRole(long aValue) {
        role = aValue;
    }

    /**
     * Replaces all roles with the OR of the given flags. With flags of value 1 and 4 the result is
     * 0|1|4 = 5; with no flags it is 0.
     */
    public final void setRoles(RoleFlag... flags) {
        long roles = 0;
        for (RoleFlag each : flags) {
            roles = roles | each.getType();
        }
        role = roles;
    }

    /**
     * ORs the flags into the current set; adding a flag already held changes nothing.
     */
    public final void addRoles(RoleFlag... flags) {
        long roles = this.getRole();
        for (RoleFlag each : flags) {
            roles = roles | each.getType();
        }
        role = roles;
    }

    /**
     * Clears each flag's bits: from 5, removing a flag of value 4 gives 5 & ~4 = 1. Removing a
     * flag that is not held changes nothing.
     */
    public final void removeRoles(RoleFlag... flags) {
        long roles = this.getRole();
        for (RoleFlag each : flags) {
            roles = roles & ~each.getType();
        }
        role = roles;
    }

    public String getRoleDisplay() {
        // Lists the held roles in RoleFlag declaration order as localized labels from keys
        // label.role_<lowercased name>, separated by commas. No roles gives an empty string.
        StringBuilder buffer = new StringBuilder();
        for (RoleFlag each : RoleFlag.values()) {
            if (RoleFlag.hasRole(role, each)) {
                if (buffer.length() > 0) {
                    buffer.append(", ");
                }
                buffer.append(I18n.getText("label.role_" + each.toString().toLowerCase()));
            }
        }
        return buffer.toString();
    }

    public String getGroupDisplay() {
        StringBuilder buffer = new StringBuilder();
        for (Object each : getGroups()) {
            Group group = (Group) each;
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(group.getName());
        }
        return buffer.toString();
    }

    public List getGroups() {
        // Loaded once from the UserGroup rows for this user's id. Groups whose id no longer
        // resolves are skipped, and the list is sorted, so Group must be comparable.
        if (groups == null) {
            groups = new ArrayList();

            WhereCondition condition = new WhereCondition();
            condition.equalTo("USER_ID", getId());
            List userGroups = EntityDao.findByCondition(UserGroup.class, condition);
            for (Iterator i = userGroups.iterator(); i.hasNext();) {
                UserGroup userGroup = (UserGroup) i.next();
                Group group = (Group) EntityDao.findFirstById(Group.class, userGroup.getGroupId());
                if (group != null) {
                    addGroup(group);
                }
            }
            Collections.sort(groups);
        }
        return groups;
    }

    private void addGroup(Group group) {
        if (groups == null) {
            groups = new ArrayList();
        }
        groups.add(group);
    }

    /**
     * Resets the cached groups so the next getGroups reloads them from storage.
     */
    public final void applyInsertHook() {
        this.groups = null;
    }

    public final String getPreference(String aKey) {
        return (String) preferences.get(aKey);
    }

    /**
     * Falls back to aValue only for an absent or null entry; an empty string is returned as is.
     */
    public final String getPreferenceOr(String aKey, String aValue) {
        String value = this.getPreference(aKey);
        if (value == null) {
            return aValue;
        }
        return value;
    }

    private int getIntPreferenceOrZero(String aKey) {
        return getIntPreference(aKey, 0);
    }

    public final int getIntPreference(String aKey, int aValue) {
        String preference = this.getPreference(aKey);
        // isNumeric rejects null, empty and signed values, which return aValue. Digit strings
        // beyond the int range make new Integer throw NumberFormatException.
        if (StringUtils.isNumeric(preference)) {
            return new Integer(preference).intValue();
        } else {
            return aValue;
        }
    }

    public Map getPreferences() {
        return preferences;
    }

    public final void setPreference(String aKey, String aValue) {
        preferences.put(aKey, aValue);
    }

    public final void setIntPreference(String aKey, int aValue) {
        preferences.put(aKey, new Integer(aValue).toString());
    }

    public final void removePreference(String aKey) {
        preferences.remove(aKey);
    }

    public final boolean doUpdate() {
        // True when preference by_oauth or by_ldap is exactly "true".
        if ("true".equals(getPreference("by_oauth")) || "true".equals(getPreference("by_ldap"))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBookUser() {
        if (isWriter() || isEditor()) {
            return true;
        }
        return false;
    }

    public boolean isVisualUser() {
        return isVisual();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
