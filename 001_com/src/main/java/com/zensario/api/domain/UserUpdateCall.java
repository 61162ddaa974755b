/*
 * Updates a user's name and email, plus locale and time zone when given. All fields are validated
 * before the lookup. An unsupported locale adds an error after the fields are set, and the final
 * check then skips the save, so no change is stored.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.util.AppUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class UserUpdateCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        validateParam("userId", true, 30);          // required
        validateParam("name", true, 100);           // required
        validateParam("email", true, 320);          // required
        validateParam("locale", false, 100);        // optional
        validateParam("timeZone", false, 100);      // optional
        
        if (hasErrors())    return;
        
        final User user;
        
        if ((user = Users.findByUserid(param("userId"))) == null) {
            addError(ErrorType.USER_NOT_EXIST);
            return;
        }
        
        // mandatory attributes
        
        user.setName(param("name"));
        user.setEmail(param("email"));
        
        // optional attributes
        
        String locale;
        
        // An unsupported locale blocks the whole save, including the name and email already set on
        // the object.
        if ((locale = param("locale")) != null) {
            if (AppUtils.isSupportedLanguage(locale)) {
                user.setLocale(new Locale(locale));
            } else {
                addError(ErrorType.UNSUPPORTED_LOCALE);
            }
        }
        
        String timeZone;
        
        // An unrecognised time zone ID becomes GMT through `TimeZone.getTimeZone` and is not
        // reported as an error.
        if (StringUtils.isNotBlank(timeZone = param("timeZone"))) {
            user.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        
        if (!hasErrors()) {
            user.save();
        }
    }
}
