/*
 * Admin-only endpoints for user administration. updateUser changes one user's role and profile;
 * the other methods report recent logins, online users, a writer login count and login records as
 * JSON through writeJson. The recent-login queries share one cutoff: now minus for_minutes
 * minutes, keeping only users whose LAST_LOGIN_TIME is later than that.
 */
package com.zensario.api.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.OnlineUserListener;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.login.Login;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户相关接口类
 */
@Route(path = "/user_api")
public class UserApiController extends RequestController {

    /**
     * 更新用户信息
     */
    @AccessControl2(roles = Role.ADMIN)
    public void updateUser() {

        User user = Users.findByUserid(getParameter("userid"));
        // The role name is upper-cased, so "writer" resolves to WRITER, and a name that is no Role
        // constant makes valueOf throw IllegalArgumentException. toggleRoles below runs only when
        // the user holds the role it names, so it removes that role: a reader set to WRITER loses
        // READER and then gains WRITER.
        Role role = Role.valueOf(StringUtils.upperCase(getParameter("role")));

        // 当前用户是读者，但是改变为作者
        if (Role.WRITER == role && user.isReader()) {
            // 去掉读者角色
            user.toggleRoles(Role.READER);

        } else if (Role.READER == role && user.isWriter()) { // 当前用户是作者，但是改变为读者

            // 去掉作者角色
            user.toggleRoles(Role.WRITER);
        }
        // 添加角色
        user.addRoles(role);

        // 修改用户名
        String name = getParameter("name");

        // Each profile field changes only when its parameter is non-empty, so an omitted or empty
        // value keeps the stored one.
        if (StringUtils.isNotEmpty(name)) {
            user.setName(name);
        }

        // 修改邮箱
        String email = getParameter("email");

        if (StringUtils.isNotEmpty(email)) {
            user.setEmail(email);
        }

        // 修改语言
        String locale = getParameter("locale");

        if (StringUtils.isNotEmpty(locale)) {
            // The code is lower-cased, so "ZH" and "zh" give the same Locale, which carries a
            // language only and no country.
            user.setLocale(new Locale(StringUtils.lowerCase(locale)));
        }

        // 修改时区
        String timeZone = getParameter("time_zone");

        if (StringUtils.isNotEmpty(timeZone)) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a misspelled
            // zone is stored as GMT and not rejected.
            user.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        user.save();
    }

    /**
     * 获取给定分钟内登录系统的用户
     */
    @AccessControl2(roles = Role.ADMIN)
    public void getUsersWithLastLoginTime() {

        // A missing or non-numeric for_minutes makes Long.valueOf throw NumberFormatException. The
        // cutoff is computed in long milliseconds; for example, for_minutes=30 gives now minus
        // 1,800,000 ms.
        Long forMinutes = Long.valueOf(getParameter("for_minutes"));
        // 最后登录时间
        Long lastLoginTime = System.currentTimeMillis() - forMinutes * 60 * 1000;
        // 创建出查询条件
        Condition condition = new Condition();
        // 登录时间大于给定时间
        condition.addGreaterThan("LAST_LOGIN_TIME", new Timestamp(lastLoginTime));
        // 按最后登录时间排序
        SortOrder sortOrder = new SortOrder("LAST_LOGIN_TIME");
        List<User> users = ModelDao.findAllSorted(User.class, condition, sortOrder);
        // 获取用户的角色
        String role = getParameter("role");

        // Role filtering happens in memory after the query. WRITER keeps only writers, READER
        // drops writers and so keeps every non-writer, and any other or missing role keeps the
        // whole list.
        if (StringUtils.equalsIgnoreCase("WRITER", role)) {
            // 移除不为作者的用户
            for (int i = 0; i < users.size(); i++) {
                if (!users.get(i).isWriter()) {
                    // After remove(i) the next user shifts into slot i, so i is stepped back to
                    // test that user instead of skipping it.
                    users.remove(i);
                    i--;
                }
            }
        } else if (StringUtils.equalsIgnoreCase("READER", role)) {
            // 移除非读者用户
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isWriter()) {
                    users.remove(i);
                    i--;
                }
            }
        }

        String countStr = getParameter("counts");

        if (StringUtils.isNotEmpty(countStr)) {

            // counts caps the length without failing on short lists: counts=5 with 3 matching
            // users keeps all 3, taken from the front of the sorted list.
            Integer count = Integer.valueOf(countStr);
            // 取出count个有效数据
            users = users.subList(0, Math.min(count, users.size()));
        }

        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();

        json.put("users", array);
        // 遍历根据给定时间获取的用户
        for (User user : users) {

            JsonObject object = new JsonObject();
            object.put("userid", user.getUserid());
            object.put("last_login_time", user.getLastLoginTimeInMillis());

            // Any user who is not a writer is labelled READER, whatever other roles that user
            // holds.
            String r = "READER";

            if (user.isWriter()) {
                r = "WRITER";
            }

            object.put("role", r);
            array.add(object);
        }

        writeJson(json);
    }

    /**
     * 获取在线用户列表
     */
    @AccessControl2(roles = Role.ADMIN)
    public void getActiveUsers() {

        // 创建在线用户列表
        JsonObject result = new JsonObject();
        // Only user IDs are listed, taken from OnlineUserListener's current online set; no
        // database query is made.
        JsonArray activeUsers = new JsonArray();
        result.put("active_users", activeUsers);
        // 遍历当前在线用户列表
        for (User user : OnlineUserListener.getOnlineUsers()) {
            // 将用户ID保存起来
            activeUsers.add(user.getUserid());
        }

        writeJson(result);
    }

    /**
     * 获取给定时间段内的作者登陆总量
     */
    @AccessControl2(roles = Role.ADMIN)
    public void getLogonCountOfWriter() {

        Long forMinutes = Long.valueOf(getParameter("for_minutes"));
        // 最后登录时间
        Long lastLoginTime = System.currentTimeMillis() - forMinutes * 60 * 1000;
        // 创建出查询条件
        Condition condition = new Condition();
        // 获取登录时间内的相关数据
        condition.addGreaterThan("LAST_LOGIN_TIME", new Timestamp(lastLoginTime));
        // 获取当前登录时间内所有数据
        List<User> users = ModelDao.findAllWhere(User.class, condition);
        // Users are counted, not login events, so each writer whose last login falls in the window
        // adds one, however often that writer logged in.
        int logonCount = 0;

        for (User writer : users) {
            // 如果是作者，则登陆数量+1
            if (writer.isWriter()) {
                logonCount++;
            }
        }

        // 创建出json对象
        JsonObject result = new JsonObject();
        result.put("logon_count", logonCount);

        writeJson(result);
    }

    /**
     * 获取一段时间内用户的登陆信息列表
     */
    @AccessControl2(roles = Role.ADMIN)
    public void getLoginList() {
        // 创建出查询条件
        Condition condition = new Condition();
        Timestamp start = null;
        // 获取大于等于给定时间的相关数据
        try {
            // start_time and end_time are epoch milliseconds. A missing or non-numeric value
            // throws NumberFormatException, which is caught, so the range falls back to today's
            // start and tomorrow's start.
            start = new Timestamp(Long.valueOf(getParameter("start_time")));

        } catch (NumberFormatException e) {
            start = AppUtils.getTodayStart();
        }

        Timestamp end = null;
        // 获取小于等于给定时间的相关数据
        try {
            end = new Timestamp(Long.valueOf(getParameter("end_time")));

        } catch (NumberFormatException e) {
            end = AppUtils.getTomorrowStart();
        }

        // Both bounds are inclusive, so a login stamped exactly at end_time is listed.
        condition.addGreaterOrEqual("CREATE_TIME", start);
        condition.addLessOrEqual("CREATE_TIME", end);
        // 获取排序模式
        String sqlByOrder = StringUtils.upperCase(getParameter("order_by"));
        SortOrder sortOrder = null;

        // order_by was upper-cased, so "asc" sorts ascending; any other value, or none, sorts
        // newest first.
        if (StringUtils.equals("ASC", sqlByOrder)) {
            // 顺序
            sortOrder = new SortOrder("CREATE_TIME", SortType.ASC);

        } else {
            // 逆序
            sortOrder = new SortOrder("CREATE_TIME", SortType.DESC);
        }
        // 获取给定时间内的登陆记录，并用给定顺序排序
        List<Login> logins = ModelDao.findAllSorted(Login.class, condition, sortOrder);
        // 创建出json对象
        JsonObject result = new JsonObject();
        JsonArray loginList = new JsonArray();
        result.put("login_list", loginList);
        // 遍历所有符合条件的记录
        for (Login train : logins) {

            JsonObject object = new JsonObject();
            object.put("userid", train.getUserid());
            object.put("login_time", train.getCreateTimeInMillis());
            object.put("role", train.getRole());
            loginList.add(object);
        }

        writeJson(result);
    }
}
