/*
 * Decides whether a user may use the book and visual apps under their licenses. A user who already
 * holds an app's role passes. One without it needs a free seat: seats are counted by scanning
 * every loaded user for the role and comparing the total with the license's user limit. hasAppRole
 * reads the user again from Users by id before checking the role.
 */
package com.zensario.base.domain;

import com.zensario.AppType;
import com.zensario.base.license.License;
import com.zensario.util.AppUtils;

import java.util.Iterator;

public final class AppLicenseChecker {

    public final boolean isAllowed(User bookUser) {
        if (bookUser == null)
            return false;

        // Example: with a limit of 5 and 5 role holders counted, hasAvailableLicense is false, so
        // a book user without the BOOK role is refused.
        if (bookUser.isBookUser() && !hasAppRole(bookUser, AppType.BOOK)
            && !hasAvailableLicense(AppType.BOOK)) {
            return false;
        }

        if (bookUser.isVisualUser() && !hasAppRole(bookUser, AppType.VISUAL)
            && !hasAvailableLicense(AppType.VISUAL)) {
            return false;
        }

        return true;
    }

    private static boolean hasAppRole(User bookUser, AppType appType) {
        User u = Users.findById(bookUser.getUserid());

        if (u == null)
            return false;

        return appType.isRole(u);
    }

    public final boolean hasAvailableLicense(AppType appType) {
        License license = AppRegistry.getLicense(appType.getId());
        if (license == null)
            return false;

        if (countActiveUsers(appType) >= license.getUserLimit())
            return false;

        return true;
    }

    public final boolean isWithinLicenseLimit(AppType appType) {
        License license = AppRegistry.getLicense(appType.getId());
        if (license == null)
            return false;

        // Uses >, so a count equal to the limit passes here while hasAvailableLicense reports no
        // free seat: a limit of 5 with 5 users gives true.
        if (countActiveUsers(appType) > license.getUserLimit())
            return false;

        return true;
    }

    public static int countActiveUsers(AppType appType) {
        if (AppUtils.isTomcatLicensed() && !Users.isLoaded()) {
            Users.reload();
        }

        int count = 0;
        for (Iterator<User> ite = Users.iterator2(); ite.hasNext();) {
            User u = ite.next();
            // Users for which applyPreSaveAnnotation() returns true are not counted.
            if (u.applyPreSaveAnnotation()) {
                continue;
            }

            if (appType.isRole(u)) {
                count++;
            }
        }

        return count;
    }

}
