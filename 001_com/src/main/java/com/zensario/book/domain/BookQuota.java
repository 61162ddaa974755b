/*
 * Decides whether the current user may create another document of a given kind by counting their
 * existing Book rows against a per-kind limit. Outside service mode, and for admins, the answer is
 * always yes. Otherwise the limits start at 3 books and 1 visual and are replaced by the user's
 * Account values when their "by_account" preference is "true".
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

/**
 * Quota of the books.
 *
 */
public final class BookQuota {

	private String kind;
	private int bookLimit = 3;
	private int visualLimit = 1;

	public BookQuota() {
		this("book");
	}

	public BookQuota(DocumentType type) {
		// Lowercasing turns DocumentType.VISUAL into "visual", the only kind canCreate counts
		// separately.
		this.kind = type.toString().toLowerCase();
	}

	public BookQuota(String kind) {
		this.kind = kind;
	}

	public final int getBookLimit() {
		return bookLimit;
	}

	public final int getVisualLimit() {
		return visualLimit;
	}

	/**
	 * Indicates whether current user can create 'book' according to their service plan.
	 */
	public final boolean canCreate() {
		if (!AppUtils.isServiceMode()) {
			return true;
		} else {
			User user = RequestContext.getCurrentUser();
			if (user.isAdmin()) {
				return true;
			}

			// The limits are overwritten on this instance, so getBookLimit and getVisualLimit
			// return account values only after canCreate has run for such a user. The Account is
			// looked up by the user's id, and a missing one keeps the defaults.
			if ("true".equals(user.getPreference("by_account"))) {
				Account account = ModelDao.findById(Account.class, user.getId());
				if (account != null) {
					this.bookLimit = account.getNumberOfBook();
					this.visualLimit = account.getNumberOfVisual();
				}
			}

			Condition condition = new Condition();
			condition.equalTo("CREATOR", user.getUserid());
			if ("visual".equals(kind)) {
				condition.equalTo("TYPE", DocumentType.VISUAL);
				// The comparison is strict: with visualLimit 1 and one existing visual, 1 < 1 is
				// false and creation is refused.
				if (ModelDao.countWhere(Book.class, condition) < visualLimit) {
					return true;
				} else {
					return false;
				}
			} else {
				// Every type other than VISUAL counts toward bookLimit, so articles, blogs and the
				// rest share one limit.
				condition.notEqualTo("TYPE", DocumentType.VISUAL);
				if (ModelDao.countWhere(Book.class, condition) < bookLimit) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
