/*
 * User is a persisted account holding a login id, email, name, status, a role bit set, time zone,
 * locale, last login time and a string preference map. Roles share one long: they are combined by
 * OR and tested through Role.hasRole. Group membership is loaded lazily from UserGroup rows and
 * cached until applyPostSaveAnnotation clears it. The annotations name UserAfterPersist and
 * UserAfterDelete as targets, and those listeners refresh and clear the Users cache. The
 * preference helpers read the map as text, and a flag counts only when it is the exact string
 * "true".
 */
package com.zensario.base.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.HasMany;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortType;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeMapping;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.text.StringEscapeUtils;

@TypeMapping(targetType = UserAfterPersist.class)
@TypeBinding(targetType = UserAfterDelete.class)
public class User extends Model implements Serializable {

    private static final long serialVersionUID = -6269935597160786593L;

    /**
     * A shared instance with no fields set, created once when the class loads.
     */
    public static final User ALL_USERS = new User();

    private String userid;

    private String email;

    private String name;

    private UserStatus type;

    /**
     * Bit set of roles. Each Role's getType value is OR-ed in, so one long holds several roles.
     */
    private long role;

    /**
     * Filled only inside checkPassword and reset to null afterwards, so the list is not held
     * between calls.
     */
    @HasMany(relatedModel = Password.class, keyName = "USER_ID")
    private List<Password> passwords;
    
    private List<Group> groups;

    private TimeZone timeZone;

    private Locale locale;

    private Timestamp lastLoginTime;
    
    private Map<String, String> preferences = new HashMap<>();

    public String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public final String getEscapedName(EscapeMode escapeMode) {
        String html = null;

        if (escapeMode == EscapeMode.TRUE && name != null) {
            html = StringEscapeUtils.escapeHtml4(name);
        } else {
            html = name;
        }
        return html;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean hasLocale() {
        return locale != null;
    }

    /**
     * With no stored locale, this falls back on the JVM's user.language property. A code starting
     * with "ko" gives Korean; any other code, or none, gives English. The fallback is not stored.
     */
    public Locale getLocale() {
        if (this.locale == null) {
            String code = System.getProperty("user.language");

            if (code != null && code.startsWith("ko")) {
                return Locale.KOREAN;
            }

            return Locale.ENGLISH;
        }

        return locale;
    }

    public final void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Unlike getLocale, this stores the default time zone on first use.
     */
    public TimeZone getTimeZone() {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        return timeZone;
    }

    public final void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public ZoneId getZoneId() {
        return getTimeZone().toZoneId();
    }

    public Timestamp getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Returns -1 when the user has never logged in.
     */
    public long getLastLoginTimeInMillis() {
        if (lastLoginTime == null) {
            return -1l;
        }

        return lastLoginTime.getTime();
    }

    /**
     * Stamps the current time and saves the whole record at once.
     */
    public final void recordLogin() {
        lastLoginTime = new Timestamp(System.currentTimeMillis());
        save();
    }

    /**
     * Inactive users fail before any password is loaded. Otherwise the first related Password
     * decides, and a user with none fails. The finally drops the loaded list even when matching
     * throws.
     */
    public final boolean checkPassword(String password) {
        if (!isActive())
            return false;

        try {
            this.passwords = this.getRelatedList(Password.class);

            if (this.passwords.size() == 0) {
                return false;
            }

            Password passwordObj = this.passwords.get(0);

            return passwordObj.matches(password);
        } finally {
            this.passwords = null;
        }
    }

    public boolean isActive() {
        return type == UserStatus.ACTIVE;
    }

    public final void setType(UserStatus type) {
        this.type = type;
    }

    public final boolean hasRole(Role role) {
        return Role.hasRole(this.role, role);
    }

    public boolean isAdmin() {
        return hasRole(Role.ADMIN);
    }

    public boolean isEditor() {
        return hasRole(Role.EDITOR);
    }

    public boolean isTranslator() {
        return hasRole(Role.TRANSLATOR);
    }

    public boolean isWriter() {
        return hasRole(Role.WRITER);
    }

    public boolean isVisual() {
        return hasRole(Role.VISUAL);
    }

    public boolean isReader() {
        return hasRole(Role.READER);
    }

    public boolean isHome() {
        return hasRole(Role.HOME);
    }

    /**
     * True only when the by_account preference is exactly "true"; applyCreateHook forwards here.
     */
    public final boolean applyPreSaveAnnotation() {
        return "true".equals(this.getPreference("by_account"));
    }

    public long getRole() {
        return role;
    }

    public final void setRole(long role) {
        this.role = role;
    }

    /**
     * Replaces all roles with the OR of the given types: types 1 and 4 give 5, and no arguments
     * give 0.
     */
    public final void setRoles(Role... roles) {
        long dwRole = 0;

        for (Role t : roles) {
            dwRole |= t.getType();
        }

        this.role = dwRole;
    }

    /**
     * Keeps the existing roles; OR leaves a role that is already present unchanged.
     */
    public final void addRoles(Role... roles) {
        long dwRole = this.getRole();

        for (Role t : roles) {
            dwRole |= t.getType();
        }

        this.role = dwRole;
    }

    /**
     * Lists role names in Role.values() order, separated by commas; a user with no roles gives an
     * empty string.
     */
    public String getRoleDisplay() {
        StringBuilder roleLabel = new StringBuilder();

        for (Role role : Role.values()) {
            if (Role.hasRole(this.role, role)) {
                if (roleLabel.length() > 0) {
                    roleLabel.append(", ");
                }

                roleLabel.append(role.getName());
            }
        }

        return roleLabel.toString();
    }

    /**
     * Group names are HTML-escaped before they are joined with commas.
     */
    public String getGroupDisplay() {
        StringBuilder sb = new StringBuilder();

        for (Group t : this.getGroups()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(t.getEscapedName(EscapeMode.TRUE));
        }

        return sb.toString();
    }

    /**
     * Loads the UserGroup rows for this user's model id and resolves each group by id, skipping
     * ids with no Group. It then sorts by Group's natural order and caches the list until
     * applyPostSaveAnnotation or applyInsertHook resets it.
     */
    public List<Group> getGroups() {
        if (this.groups == null) {
            final List<Group> tempGroups = new ArrayList<>();
            final Condition condition = new Condition();
            condition.addEqual("USER_ID", this.getId());
            List<UserGroup> userGroupList = ModelDao.findAllWhere(UserGroup.class, condition);

            for (UserGroup userGroup : userGroupList) {
                Group group = ModelDao.findById(Group.class, userGroup.getGroupId());

                if (group != null) {
                    tempGroups.add(group);
                }
            }

            Collections.sort(tempGroups);

            this.groups = tempGroups;
        }

        return this.groups;
    }

    public final void applyPostSaveAnnotation() {
        this.groups = null;
    }

    public final String getPreference(String name) {
        return preferences.get(name);
    }

    public final String getPreference(String name, String defaultValue) {
        String value = null;

        if ((value = getPreference(name)) == null) {
            return defaultValue;
        }

        return value;
    }

    public final boolean isPreferenceEnabled(String name) {
        return "true".equals(this.getPreference(name));
    }

    /**
     * Only a string of plain digits is parsed. Null, empty, signed or decimal text gives
     * defaultValue, and digits beyond int range make Integer throw NumberFormatException.
     */
    public final int getIntPreference(String name, int defaultValue) {
        String value = this.getPreference(name);

        if (StringUtils.isNumeric(value)) {
            return new Integer(value);
        }

        return defaultValue;
    }

    /**
     * The stored text is upper-cased to match a SortType constant; text that matches none throws
     * IllegalArgumentException.
     */
    public final SortType getSortPreference(String name, SortType defaultSortType) {
        String value = null;

        if ((value = this.getPreference(name)) == null) {
            return defaultSortType;
        }

        return SortType.valueOf(value.toUpperCase());
    }

    /**
     * Returns the live map, so changes made through it alter this user's preferences.
     */
    public Map<String, String> getPreferences() {
        return preferences;
    }

    public final void setPreference(String name, String value) {
        preferences.put(name, value);
    }

    public final void setIntPreference(String name, int value) {
        preferences.put(name, Integer.valueOf(value).toString());
    }

    public final void removePreference(String name) {
        preferences.remove(name);
    }

    /**
     * True when any of by_oauth, by_ldap or by_third_party is exactly "true"; Users.login sets
     * by_third_party.
     */
    public final boolean incrementVersion() {
        if ("true".equals(this.getPreference("by_oauth")) || "true".equals(this.getPreference("by_ldap"))
                || "true".equals(this.getPreference("by_third_party"))) {
            return true;
        }

        return false;
    }

    public boolean isBookUser() {
        return this.isWriter() || this.isEditor();
    }

    public boolean isVisualUser() {
        return this.isVisual();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Toggles only the first given role.
     */
    public final void toggleRoles(Role... roles) {
        // XOR flips the first role's bit; an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        long dwRole = this.getRole();

        dwRole ^= roles[0].getType();

        this.role = dwRole;
    }

    public final JsonObject toJson() {
        JsonObject tg = new JsonObject();
        tg.put("id", this.getId());
        tg.put("userId", userid);
        tg.put("name", name);
        tg.put("email", email);
        tg.put("locale", getLocale().toString());
        tg.put("timeZone", getTimeZone().getID());
        
        // Only these four roles are reported, in this fixed order, even when other role bits are
        // set.
        tg.putArray("roles", t->{
            if (this.isAdmin()) {
                t.add(Role.ADMIN);
            }
            
            if (this.isWriter()) {
                t.add(Role.WRITER);
            }
            
            if (this.isEditor()) {
                t.add(Role.EDITOR);
            }
            
            if (this.isReader()) {
                t.add(Role.READER);
            }
        });

        return tg;
    }

    /*
     * The same members under the names that other callers use
     */

    public final void setValue(String userid) {
        setUserid(userid);
    }

    public final void setStatus(UserStatus type) {
        setType(type);
    }

    public final boolean applyCreateHook() {
        return applyPreSaveAnnotation();
    }

    public final void applyInsertHook() {
        applyPostSaveAnnotation();
    }

    public final void addRole(Role role) {
        addRoles(role);
    }

    /**
     * Clears each given role's bits with AND NOT: removing type 4 from role 5 leaves 1.
     */
    public final void removeRoles(Role... roles) {
        long dwRole = this.getRole();

        for (Role t : roles) {
            dwRole &= ~t.getType();
        }

        this.role = dwRole;
    }

    public final String getPreferenceOr(String name, String defaultValue) {
        return getPreference(name, defaultValue);
    }

    public final String getSetting(String name) {
        return getPreference(name);
    }

    /**
     * Adds the password as the user's new password element.
     */
    public final void setPassword(Password password) {
        addElement(password);
    }
}
