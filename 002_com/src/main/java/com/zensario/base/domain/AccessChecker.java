/*
 * Decides whether a user may sign in under per-product user limits. For each product flag the user
 * carries, canAccess lets the user through if the stored copy already holds that product's role,
 * or if the count from countUsers is still below the license's user limit.
 */
package com.zensario.base.domain;

import com.zensario.AppType;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AccessChecker {
	public static void handleRequest(final HttpServletRequest request, final HttpServletResponse response) {
		LicenseManager.showUserLimitPage(request, response);
	}

	/**
	 * A user flagged for both book and visual must pass both checks, and a user with neither flag
	 * is let through.
	 */
	public final boolean canAccess(final User user) {
		if (user == null) {
			return false;
		}

		// Check user limit.
		if (user.isBookUser()) {
			if (hasAccess(user, AppType.BOOK) || isWithinLimit(AppType.BOOK)) {
				// OK
			} else {
				return false;
			}
		}
		if (user.isVisualUser()) {
			if (hasAccess(user, AppType.VISUAL) || isWithinLimit(AppType.VISUAL)) {
				// OK
			} else {
				return false;
			}
		}
		return true;
	}

	private static boolean hasAccess(final User user, final AppType product) {
		// The user is looked up again by userid, so the role test reads the saved roles rather
		// than the in-memory object.
		final User persisted = Users.getUser(user.getUserid());
		if (persisted == null) {
			return false;
		}
		return product.isRole(persisted);
	}

	public final boolean isWithinLimit(final AppType product) {
		final License license = AppRegistry.getModuleRoot(product.getId());
		if (license == null) {
			return false;
		}
		// The comparison is strict: with a limit of 5 and 5 users counted, no further user fits.
		return (countUsers(product) < license.getUserLimit()) ? true : false;
	}

	public static int countUsers(final AppType product) {
		int count = 0;
		for (final Iterator iterator = Users.iterateUsers(); iterator.hasNext();) {
			final User user = (User) iterator.next();
			if (user.applyCreateHook()) {
				continue;
			}
			if (product.isRole(user)) {
				count++;
			}
		}
		return count;
	}
}
