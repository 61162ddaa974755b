package com.zensario.base.domain;

import com.zensario.Product;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AccessChecker {
	public static void handleRequest(final HttpServletRequest request, final HttpServletResponse response) {
		LicenseManager.sendExceedUserLimit(request, response);
	}

	public final boolean canAccess(final User user) {
		// A null user is denied. A book or visual user passes when the cached copy already has
		// that product, or while the product is under its user limit. A user of both products must
		// pass both checks.
		if (user == null) {
			return false;
		}

		// Check user limit.
		if (user.isBookUser()) {
			if (hasAccess(user, Product.BOOK) || isWithinLimit(Product.BOOK)) {
				// OK
			} else {
				return false;
			}
		}
		if (user.isVisualUser()) {
			if (hasAccess(user, Product.VISUAL) || isWithinLimit(Product.VISUAL)) {
				// OK
			} else {
				return false;
			}
		}
		return true;
	}

	private static boolean hasAccess(final User user, final Product product) {
		final User persisted = UserCache.getUser(user.getUserid());
		if (persisted == null) {
			return false;
		}
		return product.canAccess(persisted);
	}

	public final boolean isWithinLimit(final Product product) {
		// False without a license. Otherwise true only while the count is strictly below the
		// limit, for example 9 of 10.
		final License license = ModuleRegistry.getModuleRoot(product.getLowerName());
		if (license == null) {
			return false;
		}
		return (countUsers(product) < license.getUserLimit()) ? true : false;
	}

	public static int countUsers(final Product product) {
		int count = 0;
		// Users for whom applyCreateHook returns true are not counted.
		for (final Iterator iterator = UserCache.iterateUsers(); iterator.hasNext();) {
			final User user = (User) iterator.next();
			if (user.applyCreateHook()) {
				continue;
			}
			if (product.canAccess(user)) {
				count++;
			}
		}
		return count;
	}
}
