/*
 * Checks a proposed publishing link and returns a message key for the first rule it breaks, or
 * "ok". Rules are tested in a fixed order: no space, no backslash, no leading "/", no leading "r/"
 * or "R/", then uniqueness among stored publishings. For the uniqueness test, the link is prefixed
 * with the current user id when SystemSettings.userIdContained is set.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.util.AppUtils;

public final class LinkValidator {


	public final String validateLink(final String link) {
		// A null book id makes any stored publishing with this link count as a clash.
		return validateLinkForBook(link, null);
	}

	public final String validateLinkForBook(final String link, final String bookId) {

		if (link.contains(" ")) {
			return "message.invalid_document_link";
		} else if (link.contains("\\")) {
			return "message.backslash_is_not_allowed";
		} else if (link.startsWith("/")) {
			return "message.slash_is_not_allowed_for_start_position";
		} else if (link.startsWith("r/") || link.startsWith("R/")) {
			return "message.r_slash_is_not_allowed_for_start_position";
		} else if (!isLinkUniqueForBook(link, bookId)) {
			return "message.is_not_unique_document_link";
		} else {
			return "ok";
		}
	}

	private boolean isLinkUniqueForBook(final String link, final String bookId) {
		Publishing publishing;
		if ((publishing = PublishingRepository.findByLink(LinkValidator.withSitePrefix(link))) != null) {
			// A link already in use passes only when it belongs to the same book, so a book can
			// keep its own link; with a null bookId it always fails.
			return ((bookId != null) && (bookId.equals(publishing.getBookId())));
		} else {
			return true;
		}
	}

	private static String withSitePrefix(final String link) {
		if (SystemSettings.userIdContained.getBoolean()) {
			return AppUtils.getCurrentUserId() + "/" + link;
		} else {
			return link;
		}
	}

}
