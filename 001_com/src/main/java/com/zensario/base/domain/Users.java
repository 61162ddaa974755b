/*
 * Users keeps one in-memory map from login id to User. reload fills it, and the User listeners
 * keep it in step through put and remove. Some lookups read the map, while findByUserid and its
 * forwarder findUser query storage. login puts a found user into the session; logout ends the
 * session and removes the remember-me token and cookie.
 */
package com.zensario.base.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class Users {

    /**
     * Volatile, so a map that reload swaps in is seen by all threads; the synchronized wrapper
     * guards single operations.
     */
    private static volatile Map<String, User> users = Collections.synchronizedMap(new HashMap<>());

    private Users() {
    }

    public static User findByUserid(String userid) {
        if (StringUtils.isBlank(userid)) {
            return null;
        }

        Condition condition = new Condition();
        condition.addEqual("USERID", userid);

        List<User> list = ModelDao.findAllWhere(User.class, condition);

        if (list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    public static boolean isUseridAvailable(String userid) {
        return findByUserid(userid) == null;
    }

    /**
     * Marks the user with by_third_party, which User.incrementVersion reports, before storing the
     * user in the session.
     */
    public static boolean login(HttpServletRequest request, String input) {
        User user = findByUserid(input);

        if (user == null) {
            return false;
        }

        user.setPreference("by_third_party", "true");
        request.getSession().setAttribute("user", user);

        return true;
    }

    public static void logout(HttpServletRequest request, HttpServletResponse response) {
        request.getSession().invalidate();

        Cookie cookie = AppHelper.getCookie(request, UserToken.REMEMBER_ME_COOKIE_NAME);

        if (cookie != null) {
            UserToken userToken = AppHelper.findUserToken(cookie);

            if (userToken != null) {
                userToken.delete();
            }

            AppHelper.removeCookie(response, cookie);
        }
    }

    public static String getEscapedNameById(String userId) {
        User user = users.get(userId);

        if (user != null) {
            return user.getEscapedName(EscapeMode.TRUE);
        }

        return null;
    }

    /**
     * A snapshot list; later changes to the cache don't affect it.
     */
    public static List<User> getAll() {
        return new ArrayList<>(users.values());
    }

    public static Iterator<User> iterator() {
        return getAll().iterator();
    }

    /**
     * Looks up by userid first, then by model id.
     */
    public static User findById(String userId) {
        // A model id that is not also a key is found by a linear scan over a snapshot, so that
        // fallback costs one pass over all users.
        if (userId == null) {
            return null;
        }

        User user = users.get(userId);

        if (user == null) {
            for (User user2 : getAll()) {
                if (userId.equals(user2.getId())) {
                    return user2;
                }
            }
        }

        return user;
    }

    public static void put(String userid, User user) {
        users.put(userid, user);
    }

    public static void remove(String userid) {
        users.remove(userid);
    }

    /**
     * Under Tomcat the existing map is filled in place, so entries absent from storage remain.
     * Otherwise a fresh map is filled and then swapped in, and readers see the old map until the
     * swap.
     */
    public static void reload() {
        Map<String, User> target = AppUtils.isTomcatDeployed() ? users : Collections.synchronizedMap(new HashMap<>());

        List<User> list = ModelDao.findAll(User.class);

        for (User user : list) {
            target.put(user.getUserid(), user);
        }

        users = target;
    }

    /**
     * An empty map counts as not loaded.
     */
    public static boolean isLoaded() {
        return users != null && !users.isEmpty();
    }

    /*
     * The same members under the names that other callers use
     */

    public static User findUser(String userid) {
        return findByUserid(userid);
    }

    public static Iterator<User> iterator2() {
        return iterator();
    }

    public static Iterator<User> iterateUsers() {
        return iterator();
    }

    /**
     * Reads only the cache; unlike findUser, it never queries storage.
     */
    public static User getUser(String userid) {
        return users.get(userid);
    }

    public static String getUserName(String userid) {
        User user = users.get(userid);
        return user != null ? user.getName() : null;
    }

    public static void putUser(String userid, User user) {
        put(userid, user);
    }

    public static void removeUser(String userid) {
        remove(userid);
    }

    public static boolean isCurrentWriter(HttpServletRequest request, HttpServletResponse response) {
        User user = AppHelper.getLoginUser(request, response);
        return user != null && user.isWriter();
    }
}
