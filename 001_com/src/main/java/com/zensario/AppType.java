/*
 * Defines the application kinds, each with a lowercase id, a capitalized label and a per-user
 * access check.
 */
package com.zensario;

import com.zensario.base.domain.User;

import org.apache.commons.lang3.StringUtils;

public enum AppType {
	BASE,
	BOOK, // book
	BOOK_PLUS, // book+
	VISUAL, // visual
	HOME, // home
	FORUM, // forum
	DRIVE; // drive

	/**
	 * For example, BOOK_PLUS gives "book_plus", which getLabel turns into "Book_plus".
	 */
	public final String getId() {
		return toString().toLowerCase();
	}

	/**
	 * Only BOOK and VISUAL check user flags; every other constant, BOOK_PLUS included, grants
	 * access.
	 */
	public final boolean isRole(final User user) {
		if (BOOK == this && !user.isBookUser()) {
			return false;
		} else if (VISUAL == this && !user.isVisualUser()) {
			return false;
		}

		return true;
	}

	public final String getLabel() {
		return StringUtils.capitalize(getId());
	}
}
