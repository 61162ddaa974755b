/*
 * Tests signing on and off, password rules, login history, user administration, profile changes
 * and sign-up over the HTTP endpoints the pages call. It also covers per-user favorites, watches,
 * preferences and sign-on through an LDAP directory. Results are checked in the answers, through
 * Users, and by direct SQL. All tests share one app and the fixture's one session. Tests that sign
 * in as another user sign back in as WebAppFixture.USERID in a finally block, and tests that
 * switch a preference on switch it off again. login() both signs in and fails the test when the
 * answer reports an error.
 */
package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.base.domain.Users;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: signing on and off, the password rules, the login history and the user
 * administration, over HTTP as the login page, the profile page and the user pages call them.
 */
class SignonJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /**
     * A refused login is recognised by an error field in the body, as the wrong-password test
     * shows, so the body is checked rather than the status.
     */
    private static HttpResponse<String> login(String userid, String password) throws Exception
    {
        HttpResponse<String> login = WebAppFixture.post("/r/signon/login", "userid", userid, "password", password);
        assertFalse(login.body().contains("error"), login.body());
        return login;
    }

    @Test
    void aWrongPasswordIsRefusedAndLogoutEndsTheSession() throws Exception
    {
        // A wrong password and an unknown user id are answered alike, with an error field in the
        // body.
        HttpResponse<String> wrong = WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", "not-it");
        assertTrue(wrong.body().contains("\"error\""), wrong.body());
        HttpResponse<String> unknown = WebAppFixture.post("/r/signon/login", "userid", "nobody", "password", "not-it");
        assertTrue(unknown.body().contains("\"error\""), unknown.body());

        // /r/logout answers with a redirect, after which a protected page shows the login form
        // instead of its content.
        assertEquals(302, WebAppFixture.get("/r/logout").statusCode());
        assertTrue(WebAppFixture.get("/r/user/list").body().contains("login_form"));
        // the session that the login page opened goes on under a new id
        String session = login(WebAppFixture.USERID, WebAppFixture.PASSWORD).headers().firstValue("Set-Cookie").orElse("");
        assertTrue(session.startsWith("JSESSIONIDR="), session);
        assertFalse(WebAppFixture.get("/r/user/list").body().contains("login_form"));
    }

    @Test
    void thePathToGoToAfterLoginIsKeptOnceAndLogoutGoesHome() throws Exception
    {
        // The stored path is handed out once: the first read returns it, and the second falls back
        // to /!, the shell's root.
        WebAppFixture.post("/r/signon/set_path", "path", "/r/my_profile");
        assertEquals("{\"result\": \"/r/my_profile\"}", WebAppFixture.get("/r/signon/get_redirect_path").headers().firstValue("X-JSON").orElse(""));
        assertEquals("{\"result\": \"/!\"}", WebAppFixture.get("/r/signon/get_redirect_path").headers().firstValue("X-JSON").orElse(""));
        WebAppFixture.ok(WebAppFixture.get("/r/signon/pop_up_login_success"));
        try
        {
            // /r/signon/logout redirects to /, and the finally block signs the admin back in
            // whether or not the checks pass.
            HttpResponse<String> logout = WebAppFixture.get("/r/signon/logout");
            assertEquals("/", logout.headers().firstValue("Location").orElse(""), logout.body());
            assertTrue(WebAppFixture.get("/r/user/list").body().contains("login_form"));
        }
        finally
        {
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void theModalLoginGoesToTheCommentLoginWithoutOAuth() throws Exception
    {
        // The modal login does not show a page itself; it redirects to the login page with
        // login_type=comment.
        HttpResponse<String> modal = WebAppFixture.get("/r/signon/modal");
        assertEquals(302, modal.statusCode());
        assertTrue(modal.headers().firstValue("Location").orElse("").contains("/r/signon/login?login_type=comment"));
        assertTrue(WebAppFixture.get("/r/signon/after_modal_login").body().contains("after-login"));
    }

    @Test
    void passwordComplexityIsCheckedOnlyWhenTheGeneralPreferenceAsksForIt() throws Exception
    {
        // With complexity off, even a one-letter password is accepted.
        assertTrue(WebAppFixture.get("/r/password/is_complex_password?password=a").body().contains("\"ok\""));
        generalPreference("true");
        try
        {
            // With the rule on, Abcdef-12345 passes, while the eleven lower-case letters and the
            // six-character Abc-12 are both refused. Neither length alone nor a mix of characters
            // alone is enough.
            assertTrue(WebAppFixture.get("/r/password/is_complex_password?password=Abcdef-12345").body().contains("\"ok\""));
            assertTrue(WebAppFixture.get("/r/password/is_complex_password?password=abcdefghijk").body().contains("is_not_complex"));
            assertTrue(WebAppFixture.get("/r/password/is_complex_password?password=Abc-12").body().contains("is_not_complex"));
            // A user created with a weak password is refused: no send_to header, the form returned
            // with a message, and the userid still free.
            HttpResponse<String> weak = WebAppFixture.post("/r/user/create", "user[userid]", "weak1", "user[name]", "Weak",
                    "user[email]", "weak1@localhost", "role_type", "1", "password[password]", "abc");
            assertFalse(weak.headers().firstValue("send_to").isPresent());
            // the form comes back with the translated message next to the password field
            assertTrue(Pattern.compile("id=\"user_password\"[^>]*/><span class=\"invalid\">[^<.]+</span>").matcher(weak.body()).find(), weak.body());
            assertTrue(Users.isUseridAvailable("weak1"));
        }
        finally
        {
            generalPreference("false");
        }
    }

    private static void generalPreference(String useComplexPassword) throws Exception
    {
        // Besides the complexity flag, the form also saves a fixed title and allows sign-up. A
        // successful save answers send_to /r/preference/general.
        HttpResponse<String> saved = WebAppFixture.post("/r/preference/update_general_preference", "title", "Books",
                "allow_account_signup", "true", "use_complex_password", useComplexPassword);
        assertEquals("/r/preference/general", saved.headers().firstValue("send_to").orElse(""), saved.body());
    }

    @Test
    void theLoginHistoryListsTheLogins() throws Exception
    {
        String page = WebAppFixture.get("/r/login_history").body();
        // The history page carries the grid and the date fields that the search form posts.
        assertTrue(page.contains("login_history_grid") && page.contains("name=\"start_date\"") && page.contains("name=\"end_date\""), page);
        String history = WebAppFixture.post("/r/login_history/search", "start_date", "2000-01-01", "end_date", "2999-12-31").body();
        assertTrue(history.contains("\"userid\"") && history.contains(WebAppFixture.USERID), history);
        // A date range that ends in 2000 finds none of the admin's logins, while the wide range
        // above does.
        assertFalse(WebAppFixture.post("/r/login_history/search", "start_date", "2000-01-01", "end_date", "2000-01-02").body().contains(WebAppFixture.USERID));
    }

    @Test
    void anAdminCreatesUpdatesAndRemovesAUser() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/user/list").body().contains(WebAppFixture.USERID));
        // is_unique gives no X-JSON header for a free userid, and invalid_userid for one
        // containing a space (a%20b).
        assertFalse(WebAppFixture.get("/r/user/is_unique/writer1").headers().firstValue("X-JSON").isPresent());
        assertTrue(WebAppFixture.get("/r/user/is_unique/a%20b").headers().firstValue("X-JSON").orElse("").contains("invalid_userid"));

        // without a book licence no writer can be added
        WebAppFixture.post("/r/user/create", "user[userid]", "writer1", "user[name]", "Writer",
                "user[email]", "writer1@localhost", "role_type", "4", "password[password]", "Writer-pass-1");
        // role_type 4 is refused here, so writer1 stays free, while role_type 1 in the next
        // request is accepted.
        assertTrue(Users.isUseridAvailable("writer1"));
        HttpResponse<String> created = WebAppFixture.post("/r/user/create", "user[userid]", "writer1", "user[name]", "Writer",
                "user[email]", "writer1@localhost", "role_type", "1", "password[password]", "Writer-pass-1");
        // A created user is answered with send_to back to the list.
        assertEquals("/r/user/list", created.headers().firstValue("send_to").orElse(""), created.body());
        assertTrue(WebAppFixture.get("/r/user/is_unique/writer1").headers().firstValue("X-JSON").orElse("").contains("is_not_unique_userid"));
        String id = Users.findUser("writer1").getId();
        assertTrue(WebAppFixture.get("/r/user/view/" + id).body().contains("writer1@localhost"));
        String descending = WebAppFixture.post("/r/user/sort", "sort_mode", "desc", "sort_column", "USERID").body();
        // The > and < around each userid match it as the whole text of an element. Descending puts
        // writer1 before the admin's userid, and ascending after it.
        assertTrue(descending.indexOf(">writer1<") < descending.indexOf(">" + WebAppFixture.USERID + "<"), descending);
        String ascending = WebAppFixture.post("/r/user/sort", "sort_mode", "asc", "sort_column", "USERID").body();
        assertTrue(ascending.indexOf(">writer1<") > ascending.indexOf(">" + WebAppFixture.USERID + "<"), ascending);
        assertTrue(WebAppFixture.get("/r/user/search?keyword=writer&filter=ADMIN").body().contains("writer1"));
        assertTrue(WebAppFixture.get("/r/user/page/1").body().contains(">writer1<"));

        // The update form changes the name and e-mail address; the test reads the new name back
        // through Users.
        WebAppFixture.post("/r/user/update/" + id, "user[name]", "Writer Two", "user[email]", "w2@localhost", "role_type", "1",
                "user[locale]", "en", "user[time_zone]", "UTC");
        assertEquals("Writer Two", Users.findUser("writer1").getName());
        WebAppFixture.post("/r/user/update_password/" + id, "password[password]", "Writer-pass-2");
        // The password change is checked through the stored user's checkPassword rather than by
        // logging in.
        assertTrue(Users.findUser("writer1").checkPassword("Writer-pass-2"));
        // a change made in the database outside the program reaches the user cache when it is reloaded
        String database = new java.io.File(WebAppFixture.home(), "data/db/database").getAbsolutePath();
        // The row is changed through a separate JDBC connection to the same embedded Derby
        // database. findById keeps answering the cached name until load_user_cache is called.
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:derby:" + database, "DATABASE", "");
             java.sql.PreparedStatement rename = connection.prepareStatement("UPDATE R_USER SET R_NAME = ? WHERE R_ID = ?"))
        {
            rename.setString(1, "Writer Three");
            rename.setString(2, id);
            rename.executeUpdate();
        }
        assertEquals("Writer Two", Users.findById("writer1").getName());
        WebAppFixture.ok(WebAppFixture.get("/r/user/load_user_cache"));
        assertEquals("Writer Three", Users.findById("writer1").getName());

        // Removing the user answers send_to back to the list and frees the userid.
        assertEquals("/r/user/list", WebAppFixture.post("/r/user/remove/" + id).headers().firstValue("send_to").orElse(""));
        assertTrue(Users.isUseridAvailable("writer1"));
    }

    @Test
    void aUserWithoutTheAdminRoleIsRefusedTheAdministration() throws Exception
    {
        // No role_type is sent, and the user made this way is answered 401 on the user list and on
        // the general preference form.
        WebAppFixture.post("/r/user/create", "user[userid]", "plain1", "user[name]", "Plain",
                "user[email]", "plain1@localhost", "password[password]", "Plain-pass-1");
        assertFalse(Users.isUseridAvailable("plain1"));
        login("plain1", "Plain-pass-1");
        try
        {
            assertTrue(WebAppFixture.get("/r/my_profile").body().contains("plain1"));
            assertEquals(401, WebAppFixture.get("/r/user/list").statusCode());
            assertEquals(401, WebAppFixture.post("/r/preference/update_general_preference", "title", "x").statusCode());
        }
        finally
        {
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void passwordsAreStoredSaltedAndAnOldDigestStillLogsIn() throws Exception
    {
        // Two users get the same password, so their stored values can be compared with each other.
        for (String userid : new String[] {"salt1", "salt2"})
        {
            WebAppFixture.post("/r/user/create", "user[userid]", userid, "user[name]", "Salt",
                    "user[email]", userid + "@localhost", "password[password]", "Salt-pass-1");
        }
        String stored = "SELECT P.R_PASSWORD FROM R_PASSWORD P JOIN R_USER U ON P.R_USER_ID = U.R_ID WHERE U.R_USERID = ?";
        String first = WebAppFixture.query(stored, "salt1");
        // The unsalted upper-case hex SHA-256 of the password. The stored value must differ from
        // it, and the two users' stored values must differ from each other.
        String sha256 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest("Salt-pass-1".getBytes()));
        assertNotEquals(sha256, first);
        assertNotEquals(first, WebAppFixture.query(stored, "salt2"));
        // a bare digest stored before passwords were salted still logs in
        String database = new java.io.File(WebAppFixture.home(), "data/db/database").getAbsolutePath();
        // The bare digest is written straight into R_PASSWORD for salt2, changing exactly one row.
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:derby:" + database, "DATABASE", "");
             java.sql.PreparedStatement old = connection.prepareStatement(
                     "UPDATE R_PASSWORD SET R_PASSWORD = ? WHERE R_USER_ID = (SELECT R_ID FROM R_USER WHERE R_USERID = ?)"))
        {
            old.setString(1, sha256);
            old.setString(2, "salt2");
            assertEquals(1, old.executeUpdate());
        }
        try
        {
            // Both the salted value of salt1 and the bare digest of salt2 must accept the same
            // password.
            login("salt1", "Salt-pass-1");
            login("salt2", "Salt-pass-1");
        }
        finally
        {
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void anAdminCannotRemoveHimself() throws Exception
    {
        String id = Users.findUser(WebAppFixture.USERID).getId();
        // Removing the signed-in admin's own account answers 500 and leaves the account in place.
        assertEquals(500, WebAppFixture.post("/r/user/remove/" + id).statusCode());
        assertNotNull(Users.findUser(WebAppFixture.USERID));
    }

    @Test
    void myProfileChangesTheNameAndThePassword() throws Exception
    {
        assertTrue(WebAppFixture.get("/r/my_profile").body().contains(WebAppFixture.USERID));
        assertTrue(WebAppFixture.get("/r/my_profile/update_password").body().contains("name=\"new_password\""));
        // A wrong current password gets no send_to header, and the current password field comes
        // back marked invalid.
        HttpResponse<String> wrong = WebAppFixture.post("/r/my_profile/update_password", "current_password", "not-it",
                "new_password", "Admin-secret-2");
        assertFalse(wrong.headers().firstValue("send_to").isPresent());
        assertTrue(Pattern.compile("id=\"current_password\"[^>]*/><span class=\"invalid\">[^<.]+</span>").matcher(wrong.body()).find(), wrong.body());
        HttpResponse<String> changed = WebAppFixture.post("/r/my_profile/update_password", "current_password", WebAppFixture.PASSWORD,
                "new_password", "Admin-secret-2");
        assertEquals("/r/my_profile", changed.headers().firstValue("send_to").orElse(""), changed.body());
        assertTrue(Users.findUser(WebAppFixture.USERID).checkPassword("Admin-secret-2"));
        // The password is set back at once, so later login() calls with WebAppFixture.PASSWORD
        // still work.
        WebAppFixture.post("/r/my_profile/update_password", "current_password", "Admin-secret-2", "new_password", WebAppFixture.PASSWORD);
        assertTrue(Users.findUser(WebAppFixture.USERID).checkPassword(WebAppFixture.PASSWORD));
    }

    @Test
    void signupCreatesAnAccountThatLogsIn() throws Exception
    {
        // An invalid e-mail address is not redirected and answers 200, while a valid sign-up
        // answers 302.
        HttpResponse<String> bad = WebAppFixture.post("/r/signup/create_account", "account[email]", "not-a-mail",
                "account[name]", "Reader", "account[password]", "Reader-pass-1", "account[retype_password]", "Reader-pass-1");
        assertEquals(200, bad.statusCode());
        HttpResponse<String> created = WebAppFixture.post("/r/signup/create_account", "account[email]", "reader@example.com",
                "account[name]", "Reader", "account[password]", "Reader-pass-1", "account[retype_password]", "Reader-pass-1");
        assertEquals(302, created.statusCode(), created.body());
        // The redirect carries the new account's userid, which is its e-mail address, URL-encoded.
        assertTrue(created.headers().firstValue("Location").orElse("").contains("userid=reader%40example.com"));
        String sha256 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest("Reader-pass-1".getBytes()));
        // Sign-up accounts are likewise not stored as the bare SHA-256 of the password.
        assertNotEquals(sha256, WebAppFixture.query("SELECT R_PASSWORD FROM R_ACCOUNT WHERE R_EMAIL = ?", "reader@example.com"));
        try
        {
            assertTrue(WebAppFixture.post("/r/signon/login", "userid", "reader@example.com", "password", "wrong-1")
                    .body().contains("\"error\""));
            login("reader@example.com", "Reader-pass-1");
        }
        finally
        {
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
        }
    }

    @Test
    void favoritesWatchesPreferencesAndNotificationsOfTheUser() throws Exception
    {
        // Starring and watching each answer with the new state and read back the same way; both
        // are undone so the subject b1 ends as it began.
        assertTrue(WebAppFixture.get("/r/favorite/get/book/b1").body().contains("\"not_starred\""));
        assertTrue(WebAppFixture.post("/r/favorite/star/book/b1").body().contains("\"starred\""));
        assertTrue(WebAppFixture.get("/r/favorite/get/book/b1").body().contains("\"starred\""));
        assertTrue(WebAppFixture.post("/r/favorite/unstar/book/b1").body().contains("\"not_starred\""));

        assertTrue(WebAppFixture.get("/r/watch/get/book/b1").body().contains("\"not_watched\""));
        assertTrue(WebAppFixture.post("/r/watch/watch/book/b1").body().contains("\"watched\""));
        assertTrue(WebAppFixture.get("/r/watch/get/book/b1").body().contains("\"watched\""));
        assertTrue(WebAppFixture.post("/r/watch/unwatch/book/b1").body().contains("\"not_watched\""));

        // The user preferences for the two history dates become the dates shown on the login
        // history page, and removing them drops them again.
        WebAppFixture.post("/r/user_preference/set/login_history_start_date/2001-02-03");
        WebAppFixture.post("/r/user_preference/set/login_history_end_date/2001-02-04");
        assertTrue(WebAppFixture.get("/r/login_history").body().contains("2001-02-03"));
        WebAppFixture.post("/r/user_preference/remove/login_history_start_date");
        WebAppFixture.post("/r/user_preference/remove/login_history_end_date");
        assertFalse(WebAppFixture.get("/r/login_history").body().contains("2001-02-03"));

        // With nothing unread the count is 0, given as a string in the X-JSON header.
        assertEquals("{\"count\": \"0\"}", WebAppFixture.get("/r/notification/get_not_read_count").headers().firstValue("X-JSON").orElse(""));
        assertEquals(200, WebAppFixture.get("/r/notification/get_panel").statusCode());
        assertEquals(200, WebAppFixture.post("/r/notification/mark_all_as_read").statusCode());
    }

    @Test
    void anLdapUserLogsInWithTheDirectorysPassword() throws Exception
    {
        // An in-memory directory on a free port (0), with schema checking turned off by the null
        // schema. It holds one admin bind identity and one user, ldap1, whose userPassword is the
        // password to check.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "ldap-admin");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        config.setSchema(null);
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.add("dn: uid=ldap1,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ldap1", "cn: Ldap One",
                "sn: One", "displayName: Ldap One", "mail: ldap1@example.com", "userPassword: Ldap-pass-1");
        ldap.startListening();
        try
        {
            // The saved preferences point the app at the directory through the port it actually
            // listens on.
            WebAppFixture.post("/r/preference/save", "ENABLE_LDAP", "true", "LDAP_HOST", "localhost",
                    "LDAP_PORT", String.valueOf(ldap.getListenPort()), "LDAP_PRINCIPAL", "cn=admin,dc=example,dc=com",
                    "LDAP_CREDENTIALS", "ldap-admin", "LDAP_BASEDN", "dc=example,dc=com");
            // A wrong password is refused. The right one logs ldap1 in, and the local user then
            // carries the directory's mail address.
            assertTrue(WebAppFixture.post("/r/signon/login", "userid", "ldap1", "password", "wrong-1").body().contains("\"error\""));
            login("ldap1", "Ldap-pass-1");
            assertEquals("ldap1@example.com", Users.findUser("ldap1").getEmail());
        }
        finally
        {
            // The admin signs in again before LDAP is switched off, because saving preferences
            // needs admin rights, as the 401 test shows. shutDown(true) also closes open
            // connections to the directory.
            login(WebAppFixture.USERID, WebAppFixture.PASSWORD);
            WebAppFixture.post("/r/preference/save", "ENABLE_LDAP", "false");
            ldap.shutDown(true);
        }
    }
}
