/*
 * Persisted remember-me token tied to a user id, with the login type that issued it, defaulting to
 * RABBITZ. UserCache.logout finds a token through the cookie named by REMEMBER_ME_COOKIE_NAME and
 * deletes it. deleteByUser removes all tokens for a user.
 */
package com.zensario.base.domain;

import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

public class UserToken extends VersionedModel {

    private static final long serialVersionUID = -7992839110011596546L;

    public static final String REMEMBER_ME_COOKIE_NAME = "RMCN";
    public static final String SEPERATOR = "#";

    public static void deleteByUser(User aUser) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("USER_ID", aUser.getId());
        EntityDao.deleteWhere(UserToken.class, condition);
    }

    private String userId;
    private String token;
    private LoginType type = LoginType.RABBITZ;

    public UserToken() {
    }

    public UserToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * Returns the stored user id.
     */
    public String getName() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the token string.
     */
    public final void setValue(String aValue) {
        token = aValue;
    }

    public LoginType getType() {
        return type;
    }

    public final void setType(LoginType aValue) {
        type = aValue;
    }
}
