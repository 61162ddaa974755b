/*
 * Answers whether a user is owner, collaborator or reviewer of one book, and caches each answer
 * per user and type for the life of the instance. Each check asks an access checker first. The
 * collaborator and reviewer checks fall back to the book's access control keys, loaded once, to
 * catch controls granted to all users.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文档权限
 * 
 */
public class BookPermissions {

	/**
	 * Keys combine the user id and the type string; entries are never removed, so later changes to
	 * the controls are not seen by this instance.
	 */
	private Map<String, Boolean> accessCache = new HashMap<>();
	private Book book;
	private Set<String> accessKeys;

	/**
	 * 新建 BookPermissions 实例
	 * 
	 * @param book
	 *            文档
	 */
	public BookPermissions(Book book) {
		this.book = book;
	}

	/**
	 * 是否是持有人
	 * 
	 * @param user
	 *            用户，如果为空，则返回 false
	 * @return 是否是持有人
	 */
	public final boolean isOwner(User user) {
		if (user == null) {
			return false;
		}

		String key = String.format("%s_%s", user.getId(), AccessControlType.BOOK_OWNER.toString());
		if (!accessCache.containsKey(key)) {
			boolean canWrite;
			// Users that are neither writers nor visual are cached as false without asking the
			// checker.
			if (canWrite = user.isWriter() || user.isVisual()) {
				canWrite = new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible(user);
			}
			accessCache.put(key, canWrite);
		}
		return accessCache.get(key);
	}

	/**
	 * 是否是协作者
	 * 
	 * @param user
	 *            用户，如果为空，则返回 false
	 * @return 是否是协作者
	 */
	public final boolean isCollaborator(User user) {
		if (user == null) {
			return false;
		}

		String key = String.format("%s_%s", user.getId(), AccessControlType.BOOK_COLLABORATOR.toString());
		if (!accessCache.containsKey(key)) {
			boolean canWrite;
			if (canWrite = user.isWriter() || user.isVisual()) {
				if (!(canWrite = new BookAccessChecker(book, AccessControlType.BOOK_COLLABORATOR).accessible(user))) {
					// The fallback compares against the keys from getKey, using the book id, the
					// collaborator type and the all-users accessor joined by underscores.
					canWrite = loadAccessKeys()
							.contains(book.getId() + "_" + AccessControlType.BOOK_COLLABORATOR + "_" + AccessorType.ALL_USERS);
				}
			}
			accessCache.put(key, canWrite);
		}
		return accessCache.get(key);
	}

	/**
	 * 是否是评审者
	 * 
	 * @param user
	 *            用户，如果为空，则返回 false
	 * @return 是否是评审者
	 */
	public final boolean isReviewer(User user) {
		if (user == null) {
			return false;
		}

		String key = String.format("%s_%s", user.getId(), AccessControlType.BOOK_REVIEWER.toString());
		if (!accessCache.containsKey(key)) {
			boolean accessible;
			// Unlike the other two checks, the reviewer check does not require the writer or
			// visual role.
			if (!(accessible = new BookAccessChecker(book, AccessControlType.BOOK_REVIEWER).accessible(user))) {
				accessible = loadAccessKeys()
						.contains(book.getId() + "_" + AccessControlType.BOOK_REVIEWER + "_" + AccessorType.ALL_USERS);
			}
			accessCache.put(key, accessible);
		}
		return accessCache.get(key);
	}

	/**
	 * 加载所有访问控制的 Key
	 * 
	 * @return 访问控制的 Key
	 */
	private Set<String> loadAccessKeys() {
		// The keys are loaded on first use and then reused with no refresh.
		if (accessKeys == null) {
			accessKeys = new HashSet<>();

			List<AccessControl> all;
			Condition condition = new Condition();
			condition.addEqual("SUBJECT", book.getId());

			all = ModelDao.findAllWhere(AccessControl.class, condition);
			for (AccessControl access : all) {
				accessKeys.add(access.getKey());
			}
		}
		return accessKeys;
	}
}
