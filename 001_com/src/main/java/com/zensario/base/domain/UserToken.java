/*
 * A persisted token row that links a user key to a token string, with a login type that defaults
 * to RABBITZ. deleteByUser removes every row for a user.
 */
package com.zensario.base.domain;

import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

public class UserToken extends Model {

    private static final long serialVersionUID = -7992839110011596546L;

    /**
     * Cookie name that Users.logout looks up before it deletes the matching token.
     */
    public static final String REMEMBER_ME_COOKIE_NAME = "RMCN";

    public static final String SEPERATOR = "#";

    private String userId;

    private String token;

    /**
     * Rows are matched by the user's model id in the USER_ID column.
     */
    public static void deleteByUser(User user) {
        final Condition condition = new Condition();
        condition.addEqual("USER_ID", user.getId());

        ModelDao.deleteWhere(UserToken.class, condition);
    }

    private LoginType type = LoginType.RABBITZ;

    public UserToken() {

    }

    public UserToken(String userId, String token) {
        super();
        this.userId = userId;
        this.token = token;
    }

    public String getName() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public LoginType getType() {
        return type;
    }

    public final void setType(LoginType type) {
        this.type = type;
    }

}
