/*
 * Creates a user from request input in guarded phases. First it validates the fields, the userId
 * format and availability, password complexity, role names and group ids, collecting every error
 * before the first stop. It then builds the user with locale, time zone and roles, stops again on
 * any locale error, and checks the license against the finished user. Only after the insert does
 * it set the password and write the group links.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserGroup;
import com.zensario.base.domain.UserStatus;
import com.zensario.base.domain.Users;
import com.zensario.json.JsonArray;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.topic.TopicUtils;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class UserCreateCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        validateParam("userId", true, 30);          // required
        validateParam("name", true, 100);           // required
        validateParam("email", true, 320);          // required
        validateParam("locale", false, 100);        // optional
        validateParam("timeZone", false, 100);      // optional
        
        String userId;
        
        // A null userId was already reported as missing. When present, the format and availability
        // checks both run, so one id can add two errors.
        if ((userId = param("userId")) != null) {
            if (!AppUtils.isValidName(userId)) {
                addError(ErrorType.INVALID_USER_ID, "userId");
            }
            if (!Users.isUseridAvailable(userId)) {
                addError(ErrorType.USER_ID_CONFLICT);
            }
        }
        
        // validate complexity
        String rawPassword;
        
        // The password is optional. When it is given, any complexity result other than "ok" adds
        // an error without a message.
        if (StringUtils.isNotBlank(rawPassword = param("password"))) {
            if (!StringUtils.equals(new TopicUtils().checkComplexity(rawPassword), "ok")) {
                addError(ErrorType.INVALID_PARAMETER);
            }
        }
        
        // roles
        List<Role> roles = new ArrayList<>();
        
        JsonArray rolesArray;
        
        if ((rolesArray = getArray("roles")) != null) {
            // `Role.valueOf` throws for a name that is not an enum constant. The catch turns each
            // bad name into its own error and lets the loop go on, so every invalid role is
            // reported.
            rolesArray.forEachString(role -> {
                try {
                    roles.add(Role.valueOf(role));
                } catch (Exception e) {
                    e.printStackTrace();
                    addError(ErrorType.INVALID_PARAMETER, "role:" + role);
                }
            });
        }
        
        // groups
        Map<String, Group> groupMap = new HashMap<>();
        
        JsonArray groupsArray;
        
        if ((groupsArray = getArray("groups")) != null) {
            groupsArray.forEachString(groupId -> {
                // The map key drops repeated group ids, so ["g1","g1"] yields one link. Each
                // unknown id adds its own GROUP_NOT_EXIST error.
                if (groupMap.containsKey(groupId)) return;
                Group group;
                if ((group = AppHelper.findGroupByGroupId(groupId)) != null) {
                    groupMap.put(groupId, group);
                    return;
                }
                addError(ErrorType.GROUP_NOT_EXIST, "group:" + groupId);
            });
        }
        
        List<Group> groups = new ArrayList<>(groupMap.values());
        
        // First gate: any field, role or group error stops the call before a user object is built.
        if (hasErrors()) return;
        
        final User user = new User();
        
        // mandatory attributes
        
        user.setType(UserStatus.ACTIVE);
        user.setUserid(userId);
        user.setName(param("name"));
        user.setEmail(param("email"));
        
        // optional attributes
        
        String locale;
        
        // An unsupported locale adds an error here, after validation, so the second `hasErrors`
        // check is what stops the insert.
        if ((locale = param("locale")) != null) {
            if (AppUtils.isSupportedLanguage(locale)) {
                user.setLocale(new Locale(locale));
            } else {
                addError(ErrorType.UNSUPPORTED_LOCALE);
            }
        }
        
        String timeZone;
        
        // `TimeZone.getTimeZone` returns GMT for an ID it does not recognise, so an unknown time
        // zone is stored as GMT instead of being rejected.
        if (StringUtils.isNotBlank(timeZone = param("timeZone"))) {
            user.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        
        // update roles
        
        if (!roles.isEmpty()) {
            roles.forEach(role -> user.addRoles(role));
        }
        
        if (hasErrors()) return;
        
        // The license check sees the user with its roles already applied, so roles that push past
        // the license stop the insert.
        AppLicenseChecker checker = new AppLicenseChecker();
        
        if (!checker.isAllowed(user)) {
            addError(ErrorType.USER_LICENSE_EXCEEDED);
            return;
        }

        // The password and group links are written only after this insert, so a call rejected
        // earlier leaves no partial data.
        user.insert();
        
        // set password if password is available
        
        if (StringUtils.isNotBlank(rawPassword)) {
            Password password = new Password();
            password.setPassword(rawPassword);
            user.setPassword(password);
        }
        
        // user groups
        
        groups.forEach(group -> new UserGroup(user, group).insert());
    }
}
