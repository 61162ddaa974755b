/*
 * Static in-memory map from userid to User, plus request helpers for user lookup and logout.
 * reload empties the map and fills it with every stored user, while putUser and removeUser keep
 * single entries current. getUser, getUserName and iterateUsers read only from the map.
 * findByUserid and notExists query storage on each call unless the userid is blank.
 */
package com.zensario.base.domain;

import com.zensario.base.BookSupport;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class UserCache {

    private static Map cache = new HashMap();

    private UserCache() {
    }

    public static User findByUserid(String userid) {
        // Blank userids return null without a query; if several rows share the userid, the first
        // one returned is used.
        if (StringUtils.isBlank(userid)) {
            return null;
        }

        WhereCondition condition = new WhereCondition();
        condition.equalTo("USERID", userid);
        List users = EntityDao.findByCondition(User.class, condition);
        return users.isEmpty() ? null : (User) users.get(0);
    }

    public static boolean notExists(String userid) {
        if (findByUserid(userid) == null) {
            return true;
        }
        return false;
    }

    private static boolean exists(String userid) {
        if (findByUserid(userid) != null) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentWriter(HttpServletRequest request, HttpServletResponse response) {
        User user = BookSupport.getCurrentUser(request, response);
        if (user != null && user.isWriter()) {
            return true;
        }
        return false;
    }

    public static void logout(HttpServletRequest request, HttpServletResponse response) {
        // Invalidates the session first. If a remember-me cookie is present, the matching stored
        // UserToken is deleted when one is found, and the cookie is expired.
        request.getSession().invalidate();

        Cookie cookie = BookSupport.findCookie(request, UserToken.REMEMBER_ME_COOKIE_NAME);
        if (cookie != null) {
            UserToken userToken = BookSupport.findUserToken(cookie);
            if (userToken != null) {
                userToken.delete();
            }
            BookSupport.expireCookie(response, cookie);
        }
    }

    public static String getUserName(String userid) {
        User user = (User) cache.get(userid);
        if (user != null) {
            return user.getName();
        }
        return null;
    }

    public static Iterator iterateUsers() {
        return cache.values().iterator();
    }

    public static User getUser(String userid) {
        return (User) cache.get(userid);
    }

    public static void putUser(String userid, User actor) {
        cache.put(userid, actor);
    }

    public static void removeUser(String userid) {
        cache.remove(userid);
    }

    /**
     * When two users share a userid, the later one overwrites the earlier one in the map.
     */
    public static void reload() {
        resetCache();

        List users = EntityDao.findAll(User.class);
        for (Iterator i = users.iterator(); i.hasNext();) {
            User each = (User) i.next();
            putUser(each.getUserid(), each);
        }
    }

    private static void resetCache() {
        // Outside a servlet container a new map replaces the old one; inside one, the same map
        // object is emptied in place.
        if (!AppEnvironment.isServletContainer()) {
            cache = new HashMap();
        } else {
            cache.clear();
        }
    }
}
